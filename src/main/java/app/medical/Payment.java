/*
 * Holds one payment with a reference, an amount, a description, a note and a date, shown as a list
 * entry. The label joins the formatted date and the amount with a currency suffix; the note serves
 * as the detail.
 */
package app.medical;

import app.contract.Listable;
import app.helper.AppUtils;

import java.util.Date;

public class Payment implements Listable {
    private String reference, amount, description, note;
    private Date date;

    /**
     * The strings start empty, but date is left null until setDate is called.
     */
    public Payment() {
        reference = "";
        description = "";
        note = "";
        amount = "";
    }

    @Override
    public String getLabel() {
        // An amount of "1200" yields the formatted date, then " - 1200 Kč".
        return AppUtils.formatDate(date, "dd.MM.yyyy") + " - " + amount + " Kč";
    }

    @Override
    public String getDetail() {
        // Detail shows the note; the description is reachable only through getDescription.
        return note;
    }

    public String getAmount() {
        return amount;
    }

    public Date getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getNote() {
        return note;
    }

    public String getReference() {
        return reference;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
