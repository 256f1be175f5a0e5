/*
 * Holds one shared, lazily created set of personal, address, contact and insurance fields plus a
 * flagged marker, used to fill a profile form. Values are stored and returned as given, with no
 * validation or formatting. Before clearAll runs, each string field is null, and after it each one
 * is empty, so callers that test for missing values must handle both.
 */
package app.health.store;

import java.util.Date;

/**
 * Global data for filling the profile form.
 */
public class ProfileData {
    /**
     * The occupation field has no setter in this class, so getOccupation returns null before
     * clearAll and an empty string after it.
     */
    private String lastName;
    private String firstName;
    private String middleName;
    private String nationalId;
    private String city;
    private String street;
    private String zipCode;
    private String phone;
    private String email;
    private String insuranceNumber;
    private String doctorCode;
    private String country;
    private String title;
    private String occupation;
    private String gender;
    private Date birthDate;
    /**
     * Starts false and is reset to false by clearAll.
     */
    private boolean flagged = false;

    private static ProfileData instance = null;

    private ProfileData() {
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static ProfileData getInstance() {
        if (instance == null) {
            instance = new ProfileData();
        }
        return instance;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setNationalId(String nationalId) {
        this.nationalId = nationalId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    /**
     * Resets to empty strings rather than null, so getters return "" afterwards. For example,
     * after setLastName(null) and then clearAll, getLastName returns "". birthDate becomes null
     * because a Date has no empty value, and flagged goes back to false.
     */
    public void clearAll() {
        lastName = "";
        firstName = "";
        middleName = "";
        nationalId = "";
        city = "";
        street = "";
        zipCode = "";
        phone = "";
        email = "";
        insuranceNumber = "";
        doctorCode = "";
        country = "";
        title = "";
        occupation = "";
        gender = "";
        birthDate = null;
        flagged = false;
    }

    public String getInsuranceNumber() {
        return insuranceNumber;
    }

    public String getEmail() {
        return email;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getGender() {
        return gender;
    }

    public String getPhone() {
        return phone;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getTitle() {
        return title;
    }

    public String getLastName() {
        return lastName;
    }

    public String getStreet() {
        return street;
    }

    public String getNationalId() {
        return nationalId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setInsuranceNumber(String insuranceNumber) {
        this.insuranceNumber = insuranceNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Stores the caller's Date object itself, so later changes the caller makes to it show through
     * getBirthDate.
     */
    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }
}
