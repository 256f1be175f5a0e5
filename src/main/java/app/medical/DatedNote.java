package app.medical;

import app.contract.Listable;
import app.helper.AppUtils;
import java.util.Date;

public class DatedNote implements Listable {
    private Date nextDate;
    private String childInfo;
    private Date endDate;
    private String description;
    private Date startDate;
    private String since;
    private Date lastDate;

    public DatedNote() {
        // Description is not set by any constructor and stays null until setDescription is called.
        this("", "", null, null, null, null);
    }

    public DatedNote(String childInfo, String since, Date startDate, Date endDate, Date lastDate, Date nextDate) {
        this.childInfo = childInfo;
        this.since = since;
        this.startDate = startDate;
        this.endDate = endDate;
        this.lastDate = lastDate;
        this.nextDate = nextDate;
    }

    @Override
    public String getLabel() {
        // The label is the start date as dd.MM.yyyy; startDate is null after the no-argument
        // constructor.
        return AppUtils.formatDate(this.startDate, "dd.MM.yyyy");
    }

    @Override
    public String getDetail() {
        StringBuilder prefix;
        String value;

        // Throws NullPointerException if since is null; the no-argument constructor sets it to "".
        if (this.since.equals("")) {
            // An empty since (nothing paid) shows the amount owed after "Má dáti: "; any other value
            // is shown after "Dal: ".
            prefix = new StringBuilder();
            prefix.append("Má dáti: ");
            value = this.childInfo;
        } else {
            prefix = new StringBuilder();
            prefix.append("Dal: ");
            value = this.since;
        }
        prefix.append(value);
        return prefix.toString();
    }

    public Date getNextDate() {
        return this.nextDate;
    }

    public String getChildInfo() {
        return this.childInfo;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public String getSince() {
        return this.since;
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

    public void setChildInfo(String value) {
        this.childInfo = value;
    }

    public void setEndDate(Date date) {
        this.endDate = date;
    }

    public void setStartDate(Date date) {
        this.startDate = date;
    }

    public void setSince(String value) {
        this.since = value;
    }

    public void setLastDate(Date date) {
        this.lastDate = date;
    }

    public void setDescription(String value) {
        this.description = value;
    }
}
