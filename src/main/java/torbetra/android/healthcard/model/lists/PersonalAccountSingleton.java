/*
 * Keeps the personal account data of one shared instance: capitations, documents, partners, fees
 * and a totals summary, with flags for whether the account and medicine data are loaded, and a
 * selected period and title. Callers add items, then sortAll orders them for display; type queries
 * and the medicine selection read the stored documents in that order.
 */
package torbetra.android.healthcard.model.lists;

import torbetra.android.healthcard.model.Capitation;
import torbetra.android.healthcard.model.Document;
import torbetra.android.healthcard.model.Document.DocumentType;
import torbetra.android.healthcard.model.Medicine;
import torbetra.android.healthcard.model.Partner;
import torbetra.android.healthcard.model.Partner.PartnerType;
import app.medical.Totals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PersonalAccountSingleton {
	private static PersonalAccountSingleton _instance = null;
	
	private List<Capitation> capitations;
	private List<Document> documents;
	private List<Partner> partners;
	private List<app.medical.Document> fees;
	/**
	 * Starts as a new Totals, so getSummary is not null unless a caller sets null.
	 */
	private Totals summary;
	
	private boolean loaded;
	/**
	 * Separate from loaded and not reset by clear.
	 */
	private boolean medicineLoaded;
	
	private int selectedPeriod;
	private String title;
	
	private PersonalAccountSingleton(){
		capitations = new ArrayList<Capitation>();
		documents = new ArrayList<Document>();
		partners = new ArrayList<Partner>();
		fees = new ArrayList<app.medical.Document>();
		summary = new Totals();
		
		loaded = false;
		medicineLoaded = false;
		
		selectedPeriod = 0;
		title = "";
	}
	public static synchronized PersonalAccountSingleton getInstance() {
		if(_instance == null) {
			_instance = new PersonalAccountSingleton();
		}
		return _instance;
	}
	
	public void addCapitation(Capitation capitation){
		this.capitations.add(capitation);
	}
	public void addDocument(Document document){
		this.documents.add(document);
	}
	public void addPartner(Partner partner){
		this.partners.add(partner);
	}
	public void addFee(app.medical.Document fee){
		this.fees.add(fee);
	}
	
	public void clearCapitations(){
		capitations.clear();
	}
	public void clearDocuments(){
		documents.clear();
	}
	public void clearPartners(){
		partners.clear();
	}
	public void clearFees(){
		fees.clear();
	}
	
	/**
	 * Empties the four lists and resets loaded, but leaves summary, medicineLoaded, period and
	 * title as they were.
	 */
	public void clear(){
		capitations.clear();
		documents.clear();
		partners.clear();
		fees.clear();
		loaded = false;
	}
	public void clearTitle(){
		selectedPeriod = 0;
		title = "";
	}
	
	public List<Capitation> getCapitations() {
		return capitations;
	}
	
	public List<Document> getDocuments() {
		return documents;
	}
	
	public List<Partner> getPartners() {
		return partners;
	}
	
	public List<app.medical.Document> getFees() {
		return fees;
	}
	
	public void setSummary(Totals summary) {
		this.summary = summary;
	}
	
	public Totals getSummary() {
		return summary;
	}
	
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	/**
	 * Documents, capitations and fees go newest first by comparing dates in reverse; partners go
	 * by facility in ascending order. Each item needs a non-null date or facility for its list.
	 */
	public void sortAll(){
		
		Collections.sort(this.documents, new Comparator<Document>() {
		    public int compare(Document o1, Document o2) {
		        return o2.getDate().compareTo(o1.getDate());
		    }
		});
		Collections.sort(this.capitations, new Comparator<Capitation>() {
		    public int compare(Capitation o1, Capitation o2) {
		        return o2.getDate().compareTo(o1.getDate());
		    }
		});
		Collections.sort(this.partners, new Comparator<Partner>() {
		    public int compare(Partner o1, Partner o2) {
		        return o1.getFacility().compareTo(o2.getFacility());
		    }
		});
		Collections.sort(this.fees, new Comparator<app.medical.Document>() {
		    public int compare(app.medical.Document o1, app.medical.Document o2) {
		        return o2.getDate().compareTo(o1.getDate());
		    }
		});
	}
	
	/**
	 * Returns medicine documents, at most one per full name, that have no matching entry in
	 * medList; a match means the first 20 characters of both names agree and the medicine's from
	 * date equals the document date.
	 */
	public List<Document> getMedicineDocumentsForSelect(List<Medicine> medList){
		
		List<Document> medDocuments = new ArrayList<Document>();
		
		boolean alreadyListed = false;
		for (Document doc: this.documents){
			if (doc.getDocumentType() == DocumentType.MEDICINES){
				
				alreadyListed = false;
				
				// Only documents already kept are checked, so a document dropped for a medicine
				// match does not stop a later one with the same name, say with another date, from
				// being kept.
				for (Document listedDoc: medDocuments){
					if (doc.getName().equals(listedDoc.getName())){
						
						alreadyListed = true;
						
					}
				}
				
				if (!alreadyListed){
					for (Medicine med: medList){
						String nmed = med.getName();
						String ndoc = doc.getName();
						
						// For example, names of 25 and 22 characters that share their first 20
						// compare as equal here.
						if (ndoc.length() > 20){
							ndoc = ndoc.substring(0, 20);
						}
						
						if (nmed.length() > 20){
							nmed = nmed.substring(0, 20);
						}
						
						if (nmed.equals(ndoc) 
							&& med.getFromDate().equals(doc.getDate())){
							
							alreadyListed = true;
							
						}
					}
				 }
				 
				 if (!alreadyListed){
					 medDocuments.add(doc);
				 }
			}
		}
		
		return medDocuments;
	}
	/**
	 * id is a zero-based position counted only among documents of the given type, in current list
	 * order. For example, types A, B, A, A with type A and id 2 return the fourth document; the
	 * result is null if there are fewer.
	 */
	public Document getDocumentByIdType(int id, DocumentType type){
		int typeIndex = 0;
		for (Document doc: this.documents){
			if (doc.getDocumentType() == type){
				if (typeIndex == id){
					return doc;
				}
				
				typeIndex++;
			}
		}
		
		return null;
	}
	
	public List<Document> getDocumentsByType(DocumentType type){
		
		List<Document> docList = new ArrayList<Document>();
		
		for (Document doc: this.documents){
			if (doc.getDocumentType() == type){
				docList.add(doc);
			}
		}
		
		return docList;
	}
	/**
	 * Filters by partner type into a new list, keeping stored order.
	 */
	public List<Partner> getPartnersByType(PartnerType pt){
		
		List<Partner> prtList = new ArrayList<Partner>();
		
		for (Partner prt: this.partners){
			if (prt.getPartnerType() == pt){
				prtList.add(prt);
			}
		}
		
		return prtList;
	}
	
	public int getSelectedPeriod() {
		return selectedPeriod;
	}
	public void setSelectedPeriod(int selectedPeriod) {
		this.selectedPeriod = selectedPeriod;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public boolean isMedicineLoaded() {
		return medicineLoaded;
	}
	public void setMedicineLoaded(boolean medicineLoaded) {
		this.medicineLoaded = medicineLoaded;
	}
}
