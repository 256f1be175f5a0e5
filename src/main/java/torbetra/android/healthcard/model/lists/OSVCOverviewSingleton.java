/*
 * Holds text values for a single overview record, plus a change date and a loaded flag, in one
 * shared instance. Callers fill the fields through setters; isEmpty tests whether all values are
 * blank, and clear blanks them. The loaded flag is independent of the values and changes only
 * through setLoaded or clear.
 */
package torbetra.android.healthcard.model.lists;

import java.util.Date;

public class OSVCOverviewSingleton {
	/**
	 * Built on the first getInstance call; the constructor leaves every string field null rather
	 * than empty.
	 */
	private static OSVCOverviewSingleton _instance = null;
	
	private String recordType;
	private String year;
	private String incomes;
	private String spendings;
	private String diference;
	private String reduction;
	private String calculatedMaxBaseOverlap;
	private String calculatedBaseSummary;
	private String employeesCalculatedBase;
	/**
	 * The accessors getOsvcCalculatedBase and setOsvcCalculatedBase read and write this field, and
	 * the Zpmv pair uses zpmvCalsulatedBase.
	 */
	private String osvcCalsulatedBase;
	private String zpmvCalsulatedBase;
	private String deposites;
	private String premiumForZpmv;
	private String overpaymentArrear;
	private String newDeposites;
	private Date changeDate;
	
	/**
	 * No value setter touches this flag, so it must be set explicitly after loading.
	 */
	private boolean loaded;
	
	private OSVCOverviewSingleton(){
		loaded = false;
	}
	public static OSVCOverviewSingleton getInstance() {
		if(_instance == null) {
			_instance = new OSVCOverviewSingleton();
		}
		return _instance;
	}

	public String getRecordType() {
		return recordType;
	}

	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}
	
	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getIncomes() {
		return incomes;
	}

	public void setIncomes(String incomes) {
		this.incomes = incomes;
	}

	public String getSpendings() {
		return spendings;
	}

	public void setSpendings(String spendings) {
		this.spendings = spendings;
	}

	public String getDiference() {
		return diference;
	}

	public void setDiference(String diference) {
		this.diference = diference;
	}

	public String getReduction() {
		return reduction;
	}

	public void setReduction(String reduction) {
		this.reduction = reduction;
	}

	public String getEmployeesCalculatedBase() {
		return employeesCalculatedBase;
	}

	public void setEmployeesCalculatedBase(String employeesCalculatedBase) {
		this.employeesCalculatedBase = employeesCalculatedBase;
	}

	public String getOsvcCalculatedBase() {
		return osvcCalsulatedBase;
	}

	public void setOsvcCalculatedBase(String osvcCalsulatedBase) {
		this.osvcCalsulatedBase = osvcCalsulatedBase;
	}

	public String getCalculatedMaxBaseOverlap() {
		return calculatedMaxBaseOverlap;
	}

	public void setCalculatedMaxBaseOverlap(String calculatedMaxBaseOverlap) {
		this.calculatedMaxBaseOverlap = calculatedMaxBaseOverlap;
	}

	public String getCalculatedBaseSummary() {
		return calculatedBaseSummary;
	}

	public void setCalculatedBaseSummary(String calculatedBaseSummary) {
		this.calculatedBaseSummary = calculatedBaseSummary;
	}

	public String getZpmvCalculatedBase() {
		return zpmvCalsulatedBase;
	}

	public void setZpmvCalculatedBase(String zpmvCalsulatedBase) {
		this.zpmvCalsulatedBase = zpmvCalsulatedBase;
	}

	public String getDeposites() {
		return deposites;
	}

	public void setDeposites(String deposites) {
		this.deposites = deposites;
	}

	public String getPremiumForZpmv() {
		return premiumForZpmv;
	}

	public void setPremiumForZpmv(String premiumForZpmv) {
		this.premiumForZpmv = premiumForZpmv;
	}

	public String getOverpaymentArrear() {
		return overpaymentArrear;
	}

	public void setOverpaymentArrear(String overpaymentArrear) {
		this.overpaymentArrear = overpaymentArrear;
	}

	public String getNewDeposites() {
		return newDeposites;
	}

	public void setNewDeposites(String newDeposites) {
		this.newDeposites = newDeposites;
	}

	public Date getChangeDate() {
		return changeDate;
	}

	public void setChangeDate(Date changeDate) {
		this.changeDate = changeDate;
	}
	
	/**
	 * Returns true only when every string field is the empty string and changeDate is null, which
	 * is the state clear leaves behind.
	 */
	public boolean isEmpty(){
		
		// Joining the fields gives an empty result only if each one is empty; a single non-empty
		// value, for example incomes of 100, makes the whole string non-empty.
		String cont = recordType + year + incomes + spendings + diference + reduction
					+ employeesCalculatedBase + osvcCalsulatedBase + calculatedMaxBaseOverlap
					+ calculatedBaseSummary + zpmvCalsulatedBase + deposites + premiumForZpmv
					+ overpaymentArrear + newDeposites;
		
		if (!cont.equals("")){
			
			return false;
			
		}else{
			
			// With all text blank, a set change date alone is enough to count as not empty.
			if(changeDate != null){
				
				return false;
				
			}
		
			return true;
			
		}
	}
	
	/**
	 * Sets fields to empty strings, not null, so isEmpty reports true right afterwards.
	 */
	public void clear(){
		recordType = "";
		year = "";
		incomes = "";
		spendings = "";
		diference = "";
		reduction = "";
		employeesCalculatedBase = "";
		osvcCalsulatedBase = "";
		calculatedMaxBaseOverlap = "";
		calculatedBaseSummary = "";
		zpmvCalsulatedBase = "";
		deposites = "";
		premiumForZpmv = "";
		overpaymentArrear = "";
		newDeposites = "";
		changeDate = null;
		loaded = false;
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
