/*
 * Holds one medical entry with a type from the nested enum, a date, a doctor, a title, a
 * description, a note, an amount and a reference. It serves as a list entry whose label is the
 * formatted date plus the amount with a currency suffix, and whose detail is the description.
 * toString also returns the description.
 */
package app.medical;

import app.contract.Listable;
import app.helper.AppUtils;

import java.util.Date;

public class MedicalEntry implements Listable {
    /**
     * Null in the default instance, as is the date.
     */
    private EntryType type;
    private Date date;
    /**
     * Reference is set only through the full constructor and has no accessor here.
     */
    private String doctor, title, description, note, amount, reference;

    public MedicalEntry() {
        this(null,null,"","","","","","");
    }

    /**
     * Parameter order is type, date, doctor, title, description, note, amount, reference.
     */
    public MedicalEntry(EntryType type, Date date, String doctor, String title, String description, String note, String amount, String reference) {
        this.type = type;
        this.date = date;
        this.doctor = doctor;
        this.title = title;
        this.description = description;
        this.note = note;
        this.amount = amount;
        this.reference = reference;
    }

    @Override
    public String getLabel() {
        // Same format as the other dated entries: formatted date, " - ", the amount string as
        // given, then " Kč".
        return AppUtils.formatDate(date, "dd.MM.yyyy") + " - " + amount + " Kč";
    }

    @Override
    public String getDetail() {
        return description;
    }

    public String getNote() {
        return note;
    }

    public String getTitle() {
        return title;
    }

    public String getDoctor() {
        return doctor;
    }

    public String getAmount() {
        return amount;
    }

    public Date getDate() {
        return date;
    }

    public EntryType getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setType(EntryType type){
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }

    /**
     * The six entry kinds; the type field may also be null.
     */
    public enum EntryType {
        SPA, MEDICAL_TREATMENT, SUMMARY_DOCUMENT, WRONG_RECORD, TRANSPORT, MEDICINES
    }

}
