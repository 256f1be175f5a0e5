package app.medical;

/**
 * Plain holder of a person's insurance card (pass) fields; every field starts as null, and the id
 * starts as 0.
 */
public class PersonDetails {
    /**
     * The id can be set but has no getter in this class.
     */
    private long id;
    private String firstName;
    private String lastName;
    private String birthDate;
    private String birthNumber;
    private String institutionCode;
    private String cardNumber;
    private String cardType;
    private String validTo;
    /**
     * The care is a free-text field with both a getter and a setter, like the other card fields.
     */
    private String care;
    private String country;

    public String getBirthDate() {
        return this.birthDate;
    }

    public String getCare() {
        return this.care;
    }

    public String getInstitutionCode() {
        return this.institutionCode;
    }

    public String getCountry() {
        return this.country;
    }

    public String getValidTo() {
        return this.validTo;
    }

    public String getBirthNumber() {
        return this.birthNumber;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getCardNumber() {
        return this.cardNumber;
    }

    public String getCardType() {
        return this.cardType;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setCare(String care) {
        this.care = care;
    }

    public void setInstitutionCode(String institutionCode) {
        this.institutionCode = institutionCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setBirthNumber(String birthNumber) {
        this.birthNumber = birthNumber;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
