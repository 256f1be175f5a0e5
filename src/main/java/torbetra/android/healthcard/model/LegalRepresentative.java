package torbetra.android.healthcard.model;

import torbetra.android.healthcard.utils.Utils;

/**
 * Trieda reprezenuje zákonného zástupcu
 */
public class LegalRepresentative {

	private String identNumber;

	private String name;

	private String lastName;

	private String birthName;

	private String titleInfront;

	private String titleAfter;
	
	private String birthDate;
	
	private boolean isUser;
	
	public LegalRepresentative() {
		this("", "", "", "", "", "", "", false);
	}

	public LegalRepresentative(String identNumber, String name, String lastName,
			String birthName, String titleInfront, String titleAfter, String birthdate, boolean isUser) {
		this.identNumber = identNumber;
		this.name = name;
		this.lastName = lastName;
		this.birthName = birthName;
		this.titleInfront = titleInfront;
		this.titleAfter = titleAfter;
		this.birthDate = birthdate;
		this.isUser = isUser;
	}

	/**
	 * @return the identNumber
	 */
	public String getIdentNumber() {
		return identNumber;
	}

	/**
	 * @param identNumber
	 *            the identNumber to set
	 */
	public void setIdentNumber(String identNumber) {
		this.identNumber = identNumber;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @param lastName
	 *            the lastName to set
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * @return the birthName
	 */
	public String getBirthName() {
		return birthName;
	}

	/**
	 * @param birthName
	 *            the birthName to set
	 */
	public void setBirthName(String birthName) {
		this.birthName = birthName;
	}

	/**
	 * @return the titleInfront
	 */
	public String getTitleInfront() {
		return titleInfront;
	}

	/**
	 * @param titleInfront
	 *            the titleInfront to set
	 */
	public void setTitleInfront(String titleInfront) {
		this.titleInfront = titleInfront;
	}

	/**
	 * @return the titleAfter
	 */
	public String getTitleAfter() {
		return titleAfter;
	}

	/**
	 * @param titleAfter
	 *            the titleAfter to set
	 */
	public void setTitleAfter(String titleAfter) {
		this.titleAfter = titleAfter;
	}
	
	/**
	 * @return the birth date
	 */
	public String getBirthDate() {
		return birthDate;
	}

	/**
	 * @param birthDate the birth date to set
	 */
	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	/**
	 * @return is current user or not
	 */
	public boolean isUser() {
		return isUser;
	}

	/**
	 * @param isUser - the flag is current user to set
	 */
	public void setUser(boolean isUser) {
		this.isUser = isUser;
	}

	@Override
	public String toString() {
		// For the current user only the first name is shown. Anyone else is shown as the first
		// name, the last name and the year taken from the ident number, for example "Ján Novák
		// (1980)", where the year comes from Utils.getYearFromIdent.
		return isUser ? name : (name + " " + lastName + " (" + Utils.getYearFromIdent(identNumber) + ")"); 
	}
}
