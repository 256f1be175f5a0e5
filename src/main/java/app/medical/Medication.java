/*
 * Holds one medication with a name, a dosage text, an optional validity range and an active flag.
 * It can be cloned and shown as a list entry. The label falls back to a fixed placeholder when the
 * name is empty, and the detail text is built only from parts that are present.
 */
package app.medical;

import app.contract.Listable;
import app.helper.AppUtils;

import java.util.Date;

public class Medication implements Cloneable, Listable {
    private boolean active;
    private String dosage, name;
    private Date validFrom, validTo;

    public Medication() {
        // The default has an empty name and dosage, no dates and the inactive state, so its label
        // is the placeholder.
        this("",null,null,"",false);
    }

    /**
     * Parameter order is name, validFrom, validTo, dosage, active.
     */
    public Medication(String name, Date validFrom, Date validTo, String dosage, boolean active) {
        this.active =active;
        this.name = name;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.dosage = dosage;
    }

    protected Object clone() throws CloneNotSupportedException {
        // Shallow copy: the validFrom and validTo Date objects are shared with the original, so
        // mutating one in place affects both copies.
        return super.clone();
    }

    @Override
    public String getLabel() {
        // A null name throws here, because equals is called on the name itself.
        return name.equals("") ? "<Nenastaveno>" : name;
    }

    @Override
    public String getDetail() {
        // Each part is left out when it is empty or null. With dosage "1-0-1", a validFrom date
        // and a null validTo, the result is "Dávkování: 1-0-1, od " plus the date, then ", ",
        // which keeps the trailing separator. A null dosage throws.
        return  ((dosage.equals("") ? "" : "Dávkování: " + dosage + ", ")) +
                ((validFrom==null ? "" : "od " + AppUtils.formatDate(validFrom,"dd. MM. yyyy") + ", ")) +
                ((validTo==null ? "" : "do " + AppUtils.formatDate(validTo,"dd. MM. yyyy")));
    }

    public String getDosage() {
        return dosage;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public String getName() {
        return name;
    }

    public Date getValidTo() {
        return validTo;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }
}
