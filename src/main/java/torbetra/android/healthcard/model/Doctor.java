/*
 * Holds one practitioner's contact, address and identification data plus up to three Surgery
 * slots, and builds a combined opening-hours text from those slots. Slots are set and read by the
 * position strings "1" to "3". getSurgeryString returns a stored text when one is set, and
 * otherwise falls back to getOpeningHoursString, which merges the slots' open-time lists into one
 * newline-joined string. equals compares id alone.
 */
package torbetra.android.healthcard.model;

import app.medical.Institution;
import torbetra.android.healthcard.interfaces.ITwoLineAdapterable;

import java.util.ArrayList;
import java.util.List;

/**
 * Trieda praktický lekár
 */
public class Doctor implements ITwoLineAdapterable {
	
	private long id;
	private String name;
	private String phone;
	private String organizationIdentificationNumber;
	private String workplaceIdentificationNumber;
	private Institution expertise;
	private String expertiseString;
	private String street;
	private String city;
	private String zipCode;
	/**
	 * These slots are filled through setSurgery by position, and any of them may stay null;
	 * getOpeningHoursString handles each combination of null slots.
	 */
	private Surgery surgery1, surgery2, surgery3;
	private String surgeryString;
	
	/*
	 * Flag ktorý určuje či je obvodny lekár získaný zo služby
	 */
	private int fromService = 0;
	
	private String createDate;
	
	public Doctor(long id, String name, String phone, String identNum, String workNum, String expStr, String street, String city, String zipCode){
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.organizationIdentificationNumber = identNum;
		this.workplaceIdentificationNumber = workNum;
		this.expertiseString = expStr;
		this.street = street;
		this.city = city;
		this.zipCode = zipCode;
	}
	
	/**
	 * Starts with id -1 and empty strings, so equals treats any two default-built doctors as equal
	 * because it compares only id.
	 */
	public Doctor(){
		this(-1, "", "", "", "", "", "", "", "");
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setPhone(String phone){
		this.phone = phone;
	}
	
	public void setOrganizationIdentificationNumber(String number){
		this.organizationIdentificationNumber = number;
	}
	
	public void setWorkplaceIdentificationNumber(String workNumber){
		this.workplaceIdentificationNumber = workNumber;
	}
	
	public void setExpertiseString(String expertise){
		this.expertiseString = expertise;
	}
	
	public void setStreet(String street){
		this.street = street;
	}
		
	public void setCity(String city){
		this.city = city;
	}
	
	public void setZipCode(String zipCode){
		this.zipCode = zipCode;
	}
	
	/**
	 * Only "1", "2" and "3" select a slot, and any other string is ignored without error; pos must
	 * be non-null because equalsIgnoreCase is called on it.
	 */
	public void setSurgery(Surgery surgery, String pos){
		if(pos.equalsIgnoreCase("1"))
			this.surgery1 = surgery;
		else if(pos.equalsIgnoreCase("2"))
			this.surgery2 = surgery;
		else if(pos.equalsIgnoreCase("3"))
			this.surgery3 = surgery;
	}
	
	public String getName(){
		return name;
	}
	
	public String getPhone(){
		return phone;
	}
	
	public String getOrganizationIdentificationNumber() {
		return organizationIdentificationNumber;
	}

	public String getWorkplaceIdentificationNumber() {
		return workplaceIdentificationNumber;
	}

	public String getExpertiseString() {
		return expertiseString;
	}

	public String getStreet() {
		return street;
	}

	public String getCity() {
		return city;
	}

	public String getZipCode(){
		return zipCode;
	}
	
	/**
	 * Mirrors setSurgery: an unknown position returns null, the same as an empty slot, so callers
	 * cannot tell the two apart.
	 */
	public Surgery getSurgery(String pos){
		if(pos.equalsIgnoreCase("1"))
			return surgery1;
		else if(pos.equalsIgnoreCase("2"))
			return surgery2;
		else if(pos.equalsIgnoreCase("3"))
			return surgery3;
		
		return null;
	}
	
	public int getFromService() {
		return fromService;
	}

	public void setFromService(int fromService) {
		this.fromService = fromService;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Institution getExpertise() {
		return expertise;
	}

	public void setExpertise(Institution expertise) {
		this.expertise = expertise;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	@Override
	public String toString(){
		return name;
	}
	
	@Override
	public String getFirstLine() {
		return name;
	}

	@Override
	public String getSecondLine() {
		return city;
	}
	
	/**
	 * Both null and "" count as unset, so setting an empty string brings back the computed opening
	 * hours.
	 */
	public String getSurgeryString() {
		if(surgeryString == null)
			return getOpeningHoursString();
		
		if(surgeryString.equals(""))
			return getOpeningHoursString();
		
		return surgeryString;
	}

	public void setSurgeryString(String surgeryString) {
		this.surgeryString = surgeryString;
	}
	
	// Funkcia poskladá súhrnný reťazec otváracích hodín z otváracích hodín jednotlivých ambulancii
	private String getOpeningHoursString(){
		
		// The highest-numbered non-null slot becomes the base list, and num records which slot
		// that was; with no slot set, the list stays empty and the result is "".
		List<String> openTimes = new ArrayList<String>();
		List<String> openTimes1 = new ArrayList<String>();
		List<String> openTimes2 = new ArrayList<String>();
		int num = 0;
		if(surgery3 != null){
			openTimes = surgery3.getOpenTimesString("3");
			num = 3;
		}else if(surgery2 != null){
			openTimes = surgery2.getOpenTimesString("2");
			num = 2;
		}else if(surgery1 != null){
			openTimes = surgery1.getOpenTimesString("1");
			num = 1;
		}
		
		String hours = "";
		if(openTimes == null)
			return hours;
		else{
			// Sets num to the number of lists to merge, counting the base list. For example, with
			// only slots 3 and 1 set, openTimes1 gets slot 1 and num becomes 2, so the loop below
			// merges one extra list.
			if(num > 1){
				if(num == 3){
					if(surgery2 == null)
						if(surgery1 == null)
							num = 1;
						else{
							openTimes1 = surgery1.getOpenTimesString("1");
							num = 2;
						}
					else{
						openTimes1 = surgery2.getOpenTimesString("2");
						if(surgery1 != null)
							openTimes2 = surgery1.getOpenTimesString("1");
						else
							num = 2;
					}
				}else if(num == 2){
					if(surgery1 == null)
						num = 1;
					else
						openTimes1 = surgery1.getOpenTimesString("1");
				}
				
				// Runs num-1 times, merging openTimes1 first and then openTimes2 into the base
				// list.
				for(int i=0; i<num-1; i++){
					List<String> time = new ArrayList<String>();
					if(i == 0)
						time = openTimes1;
					else if(i == 1)
						time = openTimes2;
					
					// Each list is read as key/value pairs, with the key at an even index and its
					// value at the next odd index, so every list must have an even length.
					for(int j=0; j<time.size(); j++){					
						if(j == 0 || j%2 == 0){
							// When a key matches, its value is inserted right after the matching
							// entry. When the key is not found by the last entry, the pair is
							// appended instead. If openTimes is empty, the pair is added to it.
							if(openTimes.isEmpty()){
								openTimes.addAll(time.subList(j, j+2));
								continue;
							}
							// Example: the base list [Mon, 8-12] and the pair (Mon, 13-15) give
							// [Mon, 13-15, 8-12]; a later pair (Tue, 8-10) finds no match and
							// gives [Mon, 13-15, 8-12, Tue, 8-10]. The key is compared with every
							// entry, values included.
							for(int k=0; k<openTimes.size(); k++){									
								if(openTimes.get(k).equalsIgnoreCase(time.get(j))){
									openTimes.add(k+1, time.get(j+1));
									break;
								}else if(k == openTimes.size()-1){
									openTimes.add(time.get(j));
									openTimes.add(time.get(j+1));
									break;
								}
							}
						}
					}
				}					
			}
			
			// Joins the entries with newlines and adds none after the last, so [Mon, 8-12] becomes
			// Mon and 8-12 on two lines.
			for(int i=0; i<openTimes.size(); i++){
				if(i == openTimes.size()-1){
					hours += openTimes.get(i);
					return hours;
				}else
					hours += openTimes.get(i)+"\n";
			}
			
			return hours;
		}
	}
	
	@Override
	public boolean equals(Object o) {
		// Only id is compared, so two doctors with different names but the same id are equal.
		if(o instanceof Doctor)
			if(this.id == ((Doctor) o).getId())
				return true;
			
		return false;
	}

	
}
