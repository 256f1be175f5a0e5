/*
 * Holds Referral items in three lists behind one instance that getInstance creates on first use.
 * Callers append items with the add methods, reorder them with sortAll, and empty every list with
 * clearAll. Only setDirty and clearAll change the dirty flag.
 */
package app.health.store;

import app.medical.Referral;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Process-wide registry of regulatory fees kept in three separate lists (counted, uncounted and
 * overpaid); the getters hand out the live lists, so callers' edits change the registry itself.
 */
public class FeeRegistry {

	private final List<Referral> countedFees = new ArrayList<Referral>();
	private final List<Referral> overpayments = new ArrayList<Referral>();
	private final List<Referral> uncountedFees = new ArrayList<Referral>();
	private boolean dirty = false;
	/**
	 * Stays null until the first getInstance call, then is reused for every later call.
	 */
	private static FeeRegistry instance;

	private FeeRegistry() {
	}

	public static FeeRegistry getInstance() {
		if (instance == null) {
			instance = new FeeRegistry();
		}
		return instance;
	}

	public void addCountedFee(Referral item) {
		countedFees.add(item);
	}

	public void addOverpayment(Referral item) {
		overpayments.add(item);
	}

	public void addUncountedFee(Referral item) {
		uncountedFees.add(item);
	}

	public void clearAll() {
		countedFees.clear();
		uncountedFees.clear();
		overpayments.clear();
		// Resetting the flag here makes a full clear leave the registry clean.
		dirty = false;
	}

	public List<Referral> getCountedFees() {
		return countedFees;
	}

	public List<Referral> getOverpayments() {
		return overpayments;
	}

	public List<Referral> getUncountedFees() {
		return uncountedFees;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public int countItems() {
		// Counts duplicates once per add; for example, 2 counted, 1 uncounted and 0 overpaid items
		// give 3.
		return countedFees.size() + uncountedFees.size() + overpayments.size();
	}

	public void sortAll() {
		Collections.sort(countedFees, new Comparator<Referral>() {
			public int compare(Referral r1, Referral r2) {
				// Comparing r2 to r1 puts the latest date first, and the stable sort keeps equal
				// dates in insertion order.
				return (r2.getDate().compareTo(r1.getDate()));
			}
		});
		Collections.sort(uncountedFees, new Comparator<Referral>() {
			public int compare(Referral r1, Referral r2) {
				return (r2.getDate().compareTo(r1.getDate()));
			}
		});
		Collections.sort(overpayments, new Comparator<Referral>() {
			public int compare(Referral r1, Referral r2) {
				return (r2.getDate().compareTo(r1.getDate()));
			}
		});
	}

}
