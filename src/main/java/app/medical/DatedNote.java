/*
 * Records a debit or credit amount as text together with start, end, last and next dates, and
 * shows itself in a list as the start date over a line saying what is owed or paid. getLabel
 * formats the start date as day.month.year through AppUtils, and getDetail picks the amount by
 * whether credit is empty.
 */
package app.medical;

import app.contract.Listable;
import app.helper.AppUtils;
import java.util.Date;

public class DatedNote implements Listable {
    private Date nextDate;
    private String debit;
    private Date endDate;
    /**
     * No constructor sets this, so it stays null until setDescription.
     */
    private String description;
    private Date startDate;
    private String credit;
    private Date lastDate;

    public DatedNote() {
        // The default has empty debit and credit strings and no dates, so getDetail reads "Má
        // dáti: " with nothing after it.
        this("", "", null, null, null, null);
    }

    public DatedNote(String debit, String credit, Date startDate, Date endDate, Date lastDate, Date nextDate) {
        this.debit = debit;
        this.credit = credit;
        this.startDate = startDate;
        this.endDate = endDate;
        this.lastDate = lastDate;
        this.nextDate = nextDate;
    }

    @Override
    public String getLabel() {
        return AppUtils.formatDate(this.startDate, "dd.MM.yyyy");
    }

    @Override
    public String getDetail() {
        StringBuilder prefix;
        String value;

        // Throws NullPointerException if credit is null; the no-argument constructor sets it to "".
        if (this.credit.equals("")) {
            // An empty credit (nothing paid) shows the amount owed after "Má dáti: "; any other value
            // is shown after "Dal: ".
            prefix = new StringBuilder();
            prefix.append("Má dáti: ");
            value = this.debit;
        } else {
            prefix = new StringBuilder();
            prefix.append("Dal: ");
            value = this.credit;
        }
        // Example: debit "500" with credit "" gives "Má dáti: 500"; credit "300" gives "Dal: 300"
        // whatever the debit. A null debit in the first case appends "null".
        prefix.append(value);
        return prefix.toString();
    }

    public Date getNextDate() {
        return this.nextDate;
    }

    public String getDebit() {
        return this.debit;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public String getCredit() {
        return this.credit;
    }

    public Date getLastDate() {
        return this.lastDate;
    }

    public String getDescription() {
        return this.description;
    }

    public void setNextDate(Date date) {
        this.nextDate = date;
    }

    public void setDebit(String value) {
        this.debit = value;
    }

    public void setEndDate(Date date) {
        this.endDate = date;
    }

    public void setStartDate(Date date) {
        this.startDate = date;
    }

    public void setCredit(String value) {
        this.credit = value;
    }

    public void setLastDate(Date date) {
        this.lastDate = date;
    }

    public void setDescription(String value) {
        this.description = value;
    }
}
