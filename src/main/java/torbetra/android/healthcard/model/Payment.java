/*
 * A payment record with a debit amount, a paid amount and several dates. It renders as two list
 * lines: the formatted month, then either the paid amount or the amount still owed.
 */
package torbetra.android.healthcard.model;

import torbetra.android.healthcard.interfaces.ITwoLineAdapterable;
import torbetra.android.healthcard.utils.Utils;

import java.util.Date;

public class Payment implements ITwoLineAdapterable {

    private final static String PAID = "Dal", HAVE_TO_PAY = "Má dáti", DATE_FORMAT = "dd.MM.yyyy";
    private Date month, clearedPayd, fromDate, toDate;
    private String type, debit, payd;

    public Payment() {
        // Debit and paid amount start empty, every date is null, and type is not set, so getType
        // returns null until setType is called.
        this("", "", null, null, null, null);
    }

    public Payment(String debit, String payd, Date month, Date fromDate, Date toDate, Date clearedPayd)
    {
        this.debit = debit;
        this.payd = payd;
        this.month = month;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.clearedPayd = clearedPayd;
    }

    public String getType(){ return type; }

    public String getDebit(){ return debit; }

    public String getPayd() { return payd; }

    public Date getMonth() { return month; }

    public Date getFromDate() { return fromDate; }

    public Date getToDate() { return toDate; }

    public Date getClearedPayd() { return clearedPayd; }

    public void setType(String type) { this.type = type; }

    public void setDebit(String debit) { this.debit = debit;}

    public void setPayd(String payd) { this.payd = payd; }

    public void setMonth(Date month) { this.month = month; }

    public void setFromDate(Date fromDate) { this.fromDate = fromDate; }

    public void setToDate(Date toDate) { this.toDate = toDate; }

    public void setClearedPayd(Date clearedPayd) { this.clearedPayd = clearedPayd; }

    @Override
    public String getFirstLine() {
        // Formats the month date with the day.month.year pattern through Utils.formatDateTime.
        return Utils.formatDateTime(this.month, DATE_FORMAT);
    }

    @Override
    public String getSecondLine() {
        // An empty paid amount means the line shows the debit. For payd "" and debit "500" it
        // yields the owed-amount prefix followed by 500. Any non-empty payd is shown with the paid
        // prefix, and the debit is then ignored.
        return payd.equals("")?"Má dáti: "+debit:"Dal: "+payd;
    }
}
