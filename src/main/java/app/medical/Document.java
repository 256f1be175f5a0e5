/*
 * Holds one document record with a date, amount, doctor, title, reference, note, description and
 * category, and exposes it as a list entry. The label joins the formatted date and the amount with
 * a currency suffix. The description serves as the detail line.
 */
package app.medical;

import app.contract.Listable;
import app.helper.AppUtils;

import java.util.Date;

public class Document implements Listable {

    /**
     * Category is not part of either constructor, so it stays null until setCategory is called.
     */
    private String category, description, doctor, amount, note, title, reference;
    private Date date;

    public Document() {
        // The default has a null date and empty strings, so getLabel passes a null date to
        // AppUtils.formatDate.
        this(null,"","","","","","");
    }

    /**
     * Parameter order is date, reference, title, amount, note, doctor, description, which does not
     * match the field declaration order.
     */
    public Document(Date date, String reference, String title, String amount, String note, String doctor, String description) {
        this.date = date;
        this.reference = reference;
        this.title = title;
        this.amount = amount;
        this.note = note;
        this.doctor = doctor;
        this.description = description;
    }

    @Override
    public String getLabel() {
        // For an amount of "250" this gives the formatted date, then " - 250 Kč"; the amount
        // string is used as it stands, with no number parsing.
        return AppUtils.formatDate(date, "dd.MM.yyyy") + " - " + amount + " Kč";
    }

    @Override
    public String getDetail() {
        return description;
    }

    public String getReference() {
        return reference;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }

    public Date getDate() {
        return date;
    }

    public String getDoctor() {
        return doctor;
    }

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {return category;}

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(String category) {this.category=category;}
}
