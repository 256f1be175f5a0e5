package app.health.store;

import java.util.Date;

/**
 * Global data for filling the profile form.
 */
public class ProfileData {
    /**
     * Fields start as null; only clearAll sets the text fields to empty strings, so callers may
     * see either.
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
    private boolean flagged = false;
    // Yearly statement of the self-employed (OSVČ), filled by TaxRecordParser.
    private String recordType, year, income, expenses, difference, deduction, vzZam, vzOsvc, presahMaxVz,
            vz, vzZp, advances, annualInsurance, newAdvance;
    private Date changeDate;

    private static ProfileData instance = null;

    private ProfileData() {
    }

    /**
     * Lazy creation is not synchronized, so concurrent first calls may create two instances.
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
     * Resets every field: text to empty strings, the birth date to null and the flag to false.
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
        recordType = year = income = expenses = difference = deduction = vzZam = vzOsvc = presahMaxVz = "";
        vz = vzZp = advances = annualInsurance = newAdvance = "";
        changeDate = null;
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

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getExpenses() {
        return expenses;
    }

    public void setExpenses(String expenses) {
        this.expenses = expenses;
    }

    public String getDifference() {
        return difference;
    }

    public void setDifference(String difference) {
        this.difference = difference;
    }

    public String getDeduction() {
        return deduction;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public String getVzZam() {
        return vzZam;
    }

    public void setVzZam(String vzZam) {
        this.vzZam = vzZam;
    }

    public String getVzOsvc() {
        return vzOsvc;
    }

    public void setVzOsvc(String vzOsvc) {
        this.vzOsvc = vzOsvc;
    }

    public String getPresahMaxVz() {
        return presahMaxVz;
    }

    public void setPresahMaxVz(String presahMaxVz) {
        this.presahMaxVz = presahMaxVz;
    }

    public String getVz() {
        return vz;
    }

    public void setVz(String vz) {
        this.vz = vz;
    }

    public String getVzZp() {
        return vzZp;
    }

    public void setVzZp(String vzZp) {
        this.vzZp = vzZp;
    }

    public String getAdvances() {
        return advances;
    }

    public void setAdvances(String advances) {
        this.advances = advances;
    }

    public String getAnnualInsurance() {
        return annualInsurance;
    }

    public void setAnnualInsurance(String annualInsurance) {
        this.annualInsurance = annualInsurance;
    }

    public String getNewAdvance() {
        return newAdvance;
    }

    public void setNewAdvance(String newAdvance) {
        this.newAdvance = newAdvance;
    }

    public Date getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(Date changeDate) {
        this.changeDate = changeDate;
    }
}
