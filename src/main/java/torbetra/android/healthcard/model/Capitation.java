/*
 * Holds one capitation entry with its date, icp, expertise, facility and amount, and shows the
 * dated amount and the facility as its two display lines.
 */
package torbetra.android.healthcard.model;

import torbetra.android.healthcard.interfaces.ITwoLineAdapterable;
import torbetra.android.healthcard.utils.Utils;

import java.util.Date;

/**
 * Trieda preddstavuje zaznam v zozname kapitacii k praktickemu lekarovi.
 */
public class Capitation implements ITwoLineAdapterable{

	private Date date;
	
	/**
	 * The text fields start empty, while date stays null until setDate is called.
	 */
	private String icp = "";
	private String expertise = "";
	private String facility = "";
	private String amount = "";
	
	public Capitation(){}
	
	public void setDate(Date date){
		this.date = date;
	}
	
	public void setIcp(String icp){
		this.icp = icp;
	}
	
	public void setExpertise(String exp){
		this.expertise = exp;
	}
	
	public void setFacility(String facility){
		this.facility = facility;
	}
	
	public void setAmount(String amount){
		this.amount = amount;
	}
	
	public Date getDate(){return date;}
	public String getIcp(){return icp;}
	public String getExpertise(){return expertise;}
	public String getFacility(){return facility;}
	public String getAmount(){return amount;}
	
	@Override
	public String getFirstLine() {
		return Utils.formatDateTime(date, "dd.MM.yyyy")+" - "+ this.amount + " K\u010d";
	}

	@Override
	public String getSecondLine() {
		return facility;
	}
}
