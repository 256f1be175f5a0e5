/*
 * A medicine entry with a name, dosage, optional start and end dates and a current flag. It can be
 * cloned for the deep copy of the card and supplies two display lines for list views. The name and
 * dosage are compared with equals in those lines, so they must be non-null there.
 */
package torbetra.android.healthcard.model;

import torbetra.android.healthcard.interfaces.ITwoLineAdapterable;
import torbetra.android.healthcard.utils.Utils;

import java.util.Date;

public class Medicine implements Cloneable, ITwoLineAdapterable {

    private String name;
    private String dosage;
    private Date fromDate;
    private Date toDate;
    /**
     * Kept only through the constructor and the setter. The display lines do not read it.
     */
    private boolean current = false;

    public Medicine() {
        // Starts with an empty name and dosage, no dates and current set to false.
        this("", null, null,"", false);
    }

    public Medicine(String name, Date fromDate, Date toDate, String dosage, boolean current)
    {
        this.current = current;
        this.name = name;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.dosage = dosage;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setDosage(String dosage)
    {
        this.dosage = dosage;
    }

    public void setFromDate(Date dateFrom)
    {
        this.fromDate = dateFrom;
    }

    public void setToDate(Date toDate)
    {
        this.toDate = toDate;
    }

    public String getName()
    {
        return name;
    }

    public String getDosage()
    {
        return dosage;
    }

    public Date getFromDate()
    {
        return fromDate;
    }

    public Date getToDate()
    {
        return toDate;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    /**
     * Object.clone copies the fields one for one, so the copy shares its fromDate and toDate
     * objects with the original.
     */
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String getFirstLine() {
        // An empty name is shown as a fixed placeholder text instead of a blank line.
        return name.equals("")?"<Nenastaveno>":name;
    }

    @Override
    public String getSecondLine() {
        // Joins dosage, start and end, each part skipped when empty or null, with dates in day.
        // month. year form. For dosage "5 mg" and both dates null the result is "5 mg, ", keeping
        // the trailing separator.
        return (dosage.equals("")?"":(dosage+", ")) +
                        (fromDate==null?"":("od " + Utils.formatDateTime(fromDate,"dd. MM. yyyy")+", ")) +
                        (toDate==null?"":("do " + Utils.formatDateTime(toDate,"dd. MM. yyyy")));
    }
}
