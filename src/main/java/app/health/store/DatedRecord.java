package app.health.store;

import java.util.Date;

/**
 * Minimal record with a code, a name and a date.
 */
public class DatedRecord {
	private String code;
	private String name;
	private Date date;

    /**
     * The code is write-only here; no getter exposes it.
     */
    public String getName() {
		return name;
	}

	public Date getDate() {
		return date;
	}

	public void setName(String value) {
		name = value;
	}

	public void setDate(Date value) {
		date = value;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Returns the name, so a record with no name shows as null in lists.
	 */
	public String toString() {
    	return name;
    }
}
