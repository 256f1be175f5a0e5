package app.health.store;

import app.medical.Referral;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Process-wide registry of referrals kept in three separate lists; the getters hand out the live
 * lists, so callers' edits change the registry itself.
 */
public class ItemRegistry2 {

	private final List<Referral> primaryItems = new ArrayList<Referral>();
	private final List<Referral> tertiaryItems = new ArrayList<Referral>();
	private final List<Referral> secondaryItems = new ArrayList<Referral>();
	private boolean dirty = false;
	private static ItemRegistry2 instance;

	private ItemRegistry2() {
	}

	/**
	 * Lazy creation without synchronization, so two threads calling this at once could each build
	 * an instance.
	 */
	public static ItemRegistry2 getInstance() {
		if (instance == null) {
			instance = new ItemRegistry2();
		}
		return instance;
	}

	public void addPrimaryItem(Referral item) {
		primaryItems.add(item);
	}

	public void addTertiaryItem(Referral item) {
		tertiaryItems.add(item);
	}

	public void addSecondaryItem(Referral item) {
		secondaryItems.add(item);
	}

	/**
	 * Empties every list and resets the dirty flag, so nothing counts as changed after a clear.
	 */
	public void clearAll() {
		primaryItems.clear();
		secondaryItems.clear();
		tertiaryItems.clear();
		dirty = false;
	}

	public List<Referral> getPrimaryItems() {
		return primaryItems;
	}

	public List<Referral> getTertiaryItems() {
		return tertiaryItems;
	}

	public List<Referral> getSecondaryItems() {
		return secondaryItems;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public int countItems() {
		return primaryItems.size() + secondaryItems.size() + tertiaryItems.size();
	}

	/**
	 * Each list is sorted newest first; a referral with a null date throws NullPointerException.
	 */
	public void sortAll() {
		Collections.sort(primaryItems, new Comparator<Referral>() {
			public int compare(Referral r1, Referral r2) {
				return (r2.getDate().compareTo(r1.getDate()));
			}
		});
		Collections.sort(secondaryItems, new Comparator<Referral>() {
			public int compare(Referral r1, Referral r2) {
				return (r2.getDate().compareTo(r1.getDate()));
			}
		});
		Collections.sort(tertiaryItems, new Comparator<Referral>() {
			public int compare(Referral r1, Referral r2) {
				return (r2.getDate().compareTo(r1.getDate()));
			}
		});
	}

}
