/*
 * Keeps one shared, lazily created store of the current payments, medical entries, coded texts and
 * documents, together with totals, a counter, a status text and active and paused flags. Callers
 * add items one at a time, may call sortAllLists to put them in display order, and then read them
 * back either as live lists or as filtered copies built on each call. clearLists and resetCounters
 * each reset a different part of the state, so a full reset needs both plus explicit setTotals and
 * setPaused calls.
 */
package app.health.store;

import app.medical.CodedText;
import app.medical.Document;
import app.medical.MedicalEntry;
import app.medical.Medication;
import app.medical.Payment;
import app.medical.Totals;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * In-memory application state with lists of payments, medical entries,
 * coded texts and documents.
 */
public class AppState {

	/**
	 * Payments and documents are handed out directly by getCapitations and getFees, so anything
	 * added to or removed from those returned lists changes this state.
	 */
	private final List<Payment> payments = new ArrayList<Payment>();
	private final List<MedicalEntry> medicalEntries = new ArrayList<MedicalEntry>();
	private final List<CodedText> codedTexts = new ArrayList<CodedText>();
	private final List<Document> documents = new ArrayList<Document>();
	/**
	 * Starts as an empty Totals rather than null; only setTotals replaces it, and neither reset
	 * method touches it.
	 */
	private Totals totals = new Totals();
	private int count = 0;
	private boolean active = false;
	private boolean paused = false;
	private String statusText = "";

	private static AppState instance;

	private AppState() {}

	/**
	 * Synchronized so that two simultaneous first calls cannot create two instances; every later
	 * call returns the same object.
	 */
	public static synchronized AppState getInstance() {
		if (instance == null) {
			instance = new AppState();
		}
		return instance;
	}

	public void addPayment(Payment entry) {
		payments.add(entry);
	}

	public void addMedicalEntry(MedicalEntry entry) {
		medicalEntries.add(entry);
	}

	public void addDocument(Document document) {
		documents.add(document);
	}

	public void addCodedText(CodedText codedText) {
		codedTexts.add(codedText);
	}

	/**
	 * Resets active but leaves the counter, status text, paused flag and totals untouched.
	 */
	public void clearLists() {
		payments.clear();
		medicalEntries.clear();
		codedTexts.clear();
		documents.clear();
		active = false;
	}

	/**
	 * Clears the counter and status text but leaves the lists, flags and totals as they are.
	 */
	public void resetCounters() {
		count = 0;
		statusText = "";
	}

	public List<Payment> getCapitations() {
		return payments;
	}

	/**
	 * Returns the i-th entry, counting from zero, among entries of the given type in current list
	 * order. The local count shadows the count field and counts only matching entries: for types
	 * A, B, A, getEntry(1, A) returns the third element. Returns null when i is negative or there
	 * are too few matches.
	 */
	public MedicalEntry getEntry(int i, MedicalEntry.EntryType type) {
		int count = 0;

		for (MedicalEntry entry : medicalEntries) {
			if (entry.getType() == type) {
				if (count == i) {
					return entry;
				}
				count++;
			}
		}
		return null;
	}

	/**
	 * Builds a new list on each call, so changing the result does not change the stored entries.
	 */
	public List<MedicalEntry> getEntries(MedicalEntry.EntryType type) {
		List<MedicalEntry> entries = new ArrayList<MedicalEntry>();

		for (MedicalEntry entry : medicalEntries) {
			if (entry.getType() == type) {
				entries.add(entry);
			}
		}
		return entries;
	}

	public List<Document> getFees() {
		return documents;
	}

	/**
	 * Keeps only MEDICINES entries, in list order, dropping an entry if an earlier kept entry has
	 * the same description or if it matches one of the given prescriptions. With an empty
	 * prescription list, only the description check applies.
	 */
	public List<MedicalEntry> getUniqueMedicineEntries(List<Medication> prescriptions) {
		List<MedicalEntry> merged = new ArrayList<MedicalEntry>();
		boolean duplicate;

		for (MedicalEntry entry : medicalEntries) {
			if (entry.getType() == MedicalEntry.EntryType.MEDICINES) {
				duplicate = false;
				// Comparison is by full description, so the first entry with a given description
				// is kept and later ones are dropped.
				for (MedicalEntry checker : merged) {
					if (entry.getDescription().equals(checker.getDescription())) {
						duplicate = true;
					}
				}
				if (!duplicate) {
					for (Medication prescription : prescriptions) {
						String name = prescription.getName();
						String desc = entry.getDescription();
						// Both sides are cut to at most 20 characters, so a 25-character
						// description matches a prescription name that shares its first 20
						// characters; the prescription's valid-from date must also equal the entry
						// date.
						if (desc.length() > 20) {
							desc = desc.substring(0, 20);
						}
						if (name.length() > 20) {
							name = name.substring(0, 20);
						}
						if (name.equals(desc) && prescription.getValidFrom().equals(entry.getDate())) {
							duplicate = true;
						}
					}
				}
				if (!duplicate) {
					merged.add(entry);
				}
			}
		}
		return merged;
	}

	public List<CodedText> getCodedTexts(CodedText.Category category) {
		List<CodedText> limitedList = new ArrayList<CodedText>();
		for (CodedText data : codedTexts) {
			if (data.getType() == category) {
				limitedList.add(data);
			}
		}
		return limitedList;
	}

	public int getCount() {
		return count;
	}

	public Totals getTotals() {
		return totals;
	}

	public String getStatusText() {
		return statusText;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTotals(Totals totals) {
		this.totals = totals;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	/**
	 * Entries, payments and documents are ordered newest date first, and coded texts
	 * alphabetically by text. Collections.sort is stable, so items that compare equal keep their
	 * insertion order.
	 */
	public void sortAllLists() {
		Collections.sort(medicalEntries, new Comparator<MedicalEntry>() {
			@Override
			public int compare(MedicalEntry e1, MedicalEntry e2) {
				return (e2.getDate().compareTo(e1.getDate()));
			}
		});
		Collections.sort(payments, new Comparator<Payment>() {
			@Override
			public int compare(Payment p1, Payment p2) {
				return (p2.getDate().compareTo(p1.getDate()));
			}
		});
		Collections.sort(codedTexts, new Comparator<CodedText>() {
			@Override
			public int compare(CodedText d1, CodedText d2) {
				return (d1.getText().compareTo(d2.getText()));
			}
		});
		Collections.sort(documents, new Comparator<Document>() {
			@Override
			public int compare(Document d1, Document d2) {
				return (d2.getDate().compareTo(d1.getDate()));
			}
		});
	}

}
