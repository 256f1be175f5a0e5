/*
 * Holds one insurance period with an employer code and name, a type string and begin and end
 * dates. It shows the begin date and the type as its two display lines.
 */
package torbetra.android.healthcard.model;

import torbetra.android.healthcard.interfaces.ITwoLineAdapterable;
import torbetra.android.healthcard.utils.Utils;

import java.util.Date;

public class Insurance implements ITwoLineAdapterable {

	/**
	 * Same dd.MM.yyyy pattern that the other model classes use for their first line.
	 */
	private final static String DATE_FORMAT = "dd.MM.yyyy";
	
	private String employer;
	private String employerName;
	private String type;
	private Date beginDate;
	private Date endDate;
	
	/**
	 * The strings start empty, and both dates start null until they are set.
	 */
	public Insurance(){
		this("", "", "", null, null);
	}
	
	public Insurance(String employer, String employerName, String type, Date beginDate, Date endDate) {
		this.employer = employer;
		this.employerName = employerName;
		this.type = type;
		this.beginDate = beginDate;
		this.endDate = endDate;
	}

	public String getEmployer() {
		return employer;
	}

	public String getEmployerName() {
		return employerName;
	}

	public String getType() {
		return type;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEmployer(String employer) {
		this.employer = employer;
	}

	public void setEmployerName(String employerName) {
		this.employerName = employerName;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Override
	public String getFirstLine() {
		// Only beginDate is formatted; endDate and the employer fields appear on neither display
		// line.
		return Utils.formatDateTime(this.beginDate, DATE_FORMAT);
	}

	@Override
	public String getSecondLine() {
		return this.type;
	}
}
