/*
 * Holds one fee entry with its facility, item name, amount, additional payment, fee, date and a
 * state string. It shows the date and the name as its two display lines. Values are kept as the
 * strings they were given, with no parsing.
 */
package torbetra.android.healthcard.model;

import torbetra.android.healthcard.interfaces.ITwoLineAdapterable;
import torbetra.android.healthcard.utils.Utils;

import java.util.Date;

public class FeeOverview implements ITwoLineAdapterable {

	private static final String DATE_FORMAT = "dd.MM.yyyy";
	/**
	 * state is not a constructor argument, so it stays null until setState is called, unlike the
	 * other strings.
	 */
	private String state, facility, name;
	private String amount, additionalPayment, fee;
	private Date date;
	
	/**
	 * Every string except state starts empty, and date starts null.
	 */
	public FeeOverview() {
		this("", "", "", "", "", null);
	}
	
	public FeeOverview(String facility, String name, String amount, String additionalAmount, String fee, Date date) {
		this.facility = facility;
		this.name = name;
		this.amount = amount;
		this.additionalPayment = additionalAmount;
		this.fee = fee;
		this.date = date;
	}
	
	public String getFacility() {
		return this.facility;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getAmount() {
		return this.amount;
	}
	
	public String getAdditionalPayment() {
		return this.additionalPayment;
	}
	
	public String getFee() {
		return this.fee;
	}
	
	public Date getDate() {
		return this.date;
	}
	
	public void setFacility(String facility) {
		this.facility = facility;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	public void setAdditionalPayment(String payment) {
		this.additionalPayment = payment;
	}
	
	public void setFee(String fee) {
		this.fee = fee;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}
	
	public void setState(String state) {
		this.state = state;
	}
	
	public String getState(){
		return state;
	}

	@Override
	public String getFirstLine() {
		return Utils.formatDateTime(this.date, DATE_FORMAT);
	}

	@Override
	public String getSecondLine() {
		return this.name;
	}

}
