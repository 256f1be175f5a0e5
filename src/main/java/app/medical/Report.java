/*
 * Holds one report: patient, doctor and institution names, both as single strings and as split
 * arrays; up to two contacts; three identifier parts; diagnosis and summary text; two kinds of
 * pair lists; two medication lists; four dates; and four status flags. The constructor fills every
 * list and array so the add and set-parts methods can write at once. clone builds a deeper copy,
 * so edits to the copy's dates, lists, pairs, medications and arrays do not reach the original.
 * Getters return the live internal lists and arrays, so callers that change them change the
 * report.
 */
package app.medical;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Report implements Cloneable  {
    /**
     * These strings start empty, except id, which stays null until setId is called.
     */
    private String id,
            doctorName,
            institutionName,
            diagnosisText,
            patientLastName,
            patientFirstName,
            summary;
    /**
     * The constructor gives each name and contact array two slots and identifiers three; the
     * set-parts methods write into these exact slots.
     */
    private String[] patientName, doctorNames, institutionNames, identifiers, primaryContact, secondaryContact;
    /**
     * Both pair lists keep entries in insertion order, and duplicates are allowed.
     */
    private List<ValueLabelPair> valueLabelPairs;
    private List<LabelValuePair> labelValuePairs;
    private List<Medication> medications, secondaryMedications;
    /**
     * All four dates start null and are optional.
     */
    private Date createdDate, startDate, endDate, reviewDate;
    private boolean signed, approved, archived, printed;

    public Report() {
        valueLabelPairs=new ArrayList<>();
        labelValuePairs=new ArrayList<>();
        medications=new ArrayList<>();
        secondaryMedications=new ArrayList<>();
        patientName = new String[2];
        doctorNames = new String[2];
        institutionNames = new String[2];
        primaryContact = new String[2];
        secondaryContact = new String[2];
        identifiers = new String[3];
        patientLastName="";
        patientFirstName="";
        doctorName="";
        institutionName ="";
        diagnosisText="";
        summary="";
        signed =false;
        printed=false;
        approved=false;
        archived=false;
        createdDate =null;
        startDate=null;
        endDate=null;
        reviewDate=null;
    }

    public Date getStartDate() { return startDate; }

    public String getInstitutionName() { return institutionName; }

    public void setCreatedDate(Date createdDate) { this.createdDate = createdDate; }

    public void setLabelValuePairs(List<LabelValuePair> labelValuePairs) { this.labelValuePairs = labelValuePairs; }

    public void setSummary(String summary) { this.summary = summary; }

    public void setValueLabelPairs(List<ValueLabelPair> valueLabelPairs) { this.valueLabelPairs = valueLabelPairs; }

    /**
     * Writes into the current identifiers array, so it needs at least three slots; after
     * setIdentifiers with a shorter array, this throws ArrayIndexOutOfBoundsException.
     */
    public void setIdentifierParts(String part01, String part02, String part03) {
        this.identifiers[0] = part01;
        this.identifiers[1] = part02;
        this.identifiers[2] = part03;
    }

    /**
     * Stores the caller's array itself, so later changes by the caller show through here.
     */
    public void setIdentifiers(String[] identifiers) { this.identifiers = identifiers; }

    /**
     * Needs institutionNames to have at least two slots.
     */
    public void setInstitutionNameParts(String part01, String part02) {
        this.institutionNames[0] = part01;
        this.institutionNames[1] = part02;
    }

    public void setInstitutionNames(String[] institutionNames) { this.institutionNames = institutionNames; }

    public void setId(String id) { this.id = id; }

    public void setSigned(boolean signed) { this.signed = signed; }

    /**
     * Slot 0 holds the first name and slot 1 the last name; doctorNames uses the same layout.
     */
    public void setPatientNameParts(String firstName, String lastName){
        this.patientName[0] = firstName;
        this.patientName[1] = lastName;
    }

    public void setPatientName(String[] patientName) { this.patientName = patientName; }

    /**
     * Index 1 fills the primary contact and 2 the secondary one; any other index changes nothing.
     */
    public void setContactParts(int index, String part01, String part02) {
        switch (index) {
            case 1:
                this.primaryContact[0] = part01;
                this.primaryContact[1] = part02;
                break;
            case 2:
                this.secondaryContact[0] = part01;
                this.secondaryContact[1] = part02;
                break;
        }
    }

    /**
     * Same index rule as setContactParts, but this replaces the whole array reference.
     */
    public void setContact(int index, String[] contact) {
        switch (index) {
            case 1:
                this.primaryContact = contact;
                break;
            case 2:
                this.secondaryContact = contact;
                break;
        }
    }

    public void setDiagnosisText(String diagnosisText) { this.diagnosisText = diagnosisText; }

    public void setApproved(boolean approved) { this.approved = approved; }

    /**
     * Replaces the list with the caller's own; addSecondaryMedication then adds to that list and
     * throws if it does not support add.
     */
    public void setSecondaryMedications(List<Medication> secondaryMedications) { this.secondaryMedications = secondaryMedications; }

    public void setMedications(List<Medication> medications) { this.medications = medications; }

    public void setArchived(boolean archived) { this.archived = archived; }

    public void setDoctorName(String doctorName) { this.doctorName = doctorName; }

    public void setDoctorNameParts(String firstName, String lastName) {
        this.doctorNames[0] = firstName;
        this.doctorNames[1] = lastName;
    }

    public void setDoctorNames(String[] doctorNames) { this.doctorNames = doctorNames; }

    public void setEndDate(Date endDate) { this.endDate = endDate; }

    public void setPrinted(boolean printed) { this.printed = printed; }

    /**
     * Adds to whatever list is current, which after setLabelValuePairs may be the caller's list.
     */
    public void addLabelValuePair(LabelValuePair labelValuePair) { this.labelValuePairs.add(labelValuePair); }

    public void setPatientLastName(String patientLastName) { this.patientLastName = patientLastName; }

    public void addValueLabelPair(ValueLabelPair valueLabelPair) { this.valueLabelPairs.add(valueLabelPair); }

    public void setPatientFirstName(String patientFirstName) { this.patientFirstName = patientFirstName; }

    public void addSecondaryMedication(Medication secondaryMedication) { this.secondaryMedications.add(secondaryMedication); }

    public void setReviewDate(Date reviewDate) { this.reviewDate = reviewDate; }

    public void setStartDate(Date startDate) { this.startDate = startDate; }

    public void setInstitutionName(String institutionName) { this.institutionName = institutionName; }

    /**
     * super.clone copies every field by reference, so each mutable field is then swapped for a
     * fresh copy. Dates are cloned with their nulls kept, and the four lists are rebuilt from
     * cloned elements. Without this, the copy and the original would share dates, pairs,
     * medications and arrays. String fields and the strings inside arrays stay shared, which is
     * harmless because they cannot change. A null list or array, or a null element in a list,
     * throws here.
     */
    public Object clone() throws CloneNotSupportedException {
        Report newReport = (Report) super.clone();
        newReport.setCreatedDate((createdDate!=null)?(Date) createdDate.clone():null);
        newReport.setStartDate((startDate!=null)?(Date) startDate.clone():null);
        newReport.setEndDate((endDate!=null)?(Date) endDate.clone():null);
        newReport.setReviewDate((reviewDate!=null)?(Date) reviewDate.clone():null);
        List<ValueLabelPair> newValueLabelPairs = new ArrayList<>();
        for (ValueLabelPair valueLabelPair : valueLabelPairs)
            newValueLabelPairs.add((ValueLabelPair) valueLabelPair.clone());
        newReport.setValueLabelPairs(newValueLabelPairs);
        List<LabelValuePair> newLabelValuePairs = new ArrayList<>();
        for (LabelValuePair labelValuePair : labelValuePairs)
            newLabelValuePairs.add((LabelValuePair) labelValuePair.clone());
        newReport.setLabelValuePairs(newLabelValuePairs);
        List<Medication> newSecondaryMedications = new ArrayList<>();
        for (Medication medication : secondaryMedications)
            newSecondaryMedications.add((Medication) medication.clone());
        newReport.setSecondaryMedications(newSecondaryMedications);
        List<Medication> newMedications = new ArrayList<>();
        for (Medication medication : medications)
            newMedications.add((Medication) medication.clone());
        newReport.setMedications(newMedications);
        // Array clones are one level deep; the copy gets new arrays holding the same strings.
        newReport.setPatientName(patientName.clone());
        newReport.setDoctorNames(doctorNames.clone());
        newReport.setInstitutionNames(institutionNames.clone());
        // Goes through setContact with indexes 1 and 2, which matches the two stored contacts.
        newReport.setContact(1,primaryContact.clone());
        newReport.setContact(2,secondaryContact.clone());
        newReport.setIdentifiers(identifiers.clone());
        return newReport;
    }

    public void addMedication(Medication medication) { this.medications.add(medication); }

    public Date getCreatedDate() {
        return createdDate;
    }

    public List<LabelValuePair> getLabelValuePairs() {
        return labelValuePairs;
    }

    public String getSummary() {
        return summary;
    }

    public List<ValueLabelPair> getValueLabelPairs() {
        return valueLabelPairs;
    }

    public String[] getIdentifiers() {
        return identifiers;
    }

    public String[] getInstitutionNames() {
        return institutionNames;
    }

    public String getId() {
        return id;
    }

    public boolean isSigned() {
        return signed;
    }

    public String[] getPatientName() {
        return patientName;
    }

    /**
     * An index other than 1 or 2 gets a new two-slot array of empty strings, so writes to it are
     * not kept in the report.
     */
    public String[] getContact(int index) {
        switch (index) {
            case 1: return primaryContact;
            case 2: return secondaryContact;
            default: return new String[] {"",""};
        }
    }

    public String getDiagnosisText() {
        return diagnosisText;
    }

    public boolean isApproved() {
        return approved;
    }

    public List<Medication> getSecondaryMedications() {
        return secondaryMedications;
    }

    public List<Medication> getMedications() {
        return medications;
    }

    public boolean isArchived() {
        return archived;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String[] getDoctorNames() {
        return doctorNames;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean isPrinted() {
        return printed;
    }

    public String getPatientLastName() {
        return patientLastName;
    }

    public String getPatientFirstName() {
        return patientFirstName;
    }

    public Date getReviewDate() {
        return reviewDate;
    }
}
