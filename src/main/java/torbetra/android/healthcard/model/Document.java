/*
 * Holds one record of a given DocumentType with its date, contracting partner, code, name, amount,
 * cost sum and car field. It shows a dated cost line and the name as its two display lines. Every
 * field is a plain getter/setter pair with no validation.
 */
package torbetra.android.healthcard.model;

import torbetra.android.healthcard.interfaces.ITwoLineAdapterable;
import torbetra.android.healthcard.utils.Utils;

import java.util.Date;

public class Document implements ITwoLineAdapterable {
	
	private DocumentType type;
	private Date date;
	private String contractingPartner;
	private String code;
	private String name;
	private String amount;
	private String costSum;
	private String car;
	
	public enum DocumentType {
		SPA, MEDICAL_TREATMENT, SUMMARY_DOCUMENT, WRONG_RECORD, TRANSPORT, MEDICINES;
	}
	
	/**
	 * Pattern for day, month and four-digit year, used only by getFirstLine.
	 */
	private static final String FORMAT = "dd.MM.yyyy";
	
	/**
	 * Leaves type and date null while the strings start empty, so getFirstLine formats a null date
	 * until setDate is called.
	 */
	public Document() {
		this(null, null, "", "", "", "", "", "");
	}
	
	public Document(DocumentType type, Date date, String partner, String code, String name, String amount, String costSum, String car) {
		this.type = type;
		this.date = date;
		this.contractingPartner = partner;
		this.code = code;
		this.name = name;
		this.amount = amount;
		this.costSum = costSum;
		this.car = car;
	}
	
	public void setDocumentType(DocumentType type) {
		this.type = type;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}
	
	public void setContractingPartner(String partner) {
		this.contractingPartner = partner;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	public void setCostSummary(String cost) {
		this.costSum = cost;
	}
	
	public void setCar(String car) {
		this.car = car;
	}
	
	public DocumentType getDocumentType() {
		return this.type;
	}
	
	public Date getDate() {
		return this.date;
	}
	
	public String getContractingPartner() {
		return this.contractingPartner;
	}
	
	public String getCode() {
		return this.code;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getAmount() {
		return this.amount;
	}
	
	public String getCostSummary() {
		return this.costSum;
	}
	
	public String getCar() {
		return this.car;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
	
	@Override
	public String getFirstLine() {
		// Uses costSum, not amount: a costSum of "120" gives the formatted date, then " - 120" and
		// the currency suffix.
		return Utils.formatDateTime(this.date, FORMAT)+" - "+costSum + " K\u010d";
	}

	@Override
	public String getSecondLine() {
		return this.name;
	}

}
