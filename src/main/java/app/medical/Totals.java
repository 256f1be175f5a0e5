/*
 * Holds eight text totals that callers set and read back; it does no parsing or arithmetic on
 * them.
 */
package app.medical;

public class Totals {

    /**
     * The transports field is read back through getTransport(), without the s, and set through
     * setTransport.
     */
    private String operations, medicines, transports, spa, others, capitations, fees, summary;

    /**
     * Every field starts as an empty string, so a getter returns null only after null is passed in
     * by a setter or the other constructor.
     */
    public Totals() {
        this("", "", "", "", "", "", "", "");
    }

    /**
     * Arguments are stored in the order given; the third, transport, goes into transports.
     */
    public Totals(String operations, String medicines, String transport, String spa, String others,
                    String capitations, String fees, String summary) {
        this.operations = operations;
        this.medicines = medicines;
        this.transports = transport;
        this.spa = spa;
        this.others = others;
        this.capitations = capitations;
        this.fees = fees;
        this.summary = summary;
    }

    public void setOperations(String operations) {
        this.operations = operations;
    }

    public void setMedicines(String medicines) {
        this.medicines = medicines;
    }

    public void setTransport(String transports) {
        this.transports = transports;
    }

    public void setSpa(String spa) {
        this.spa = spa;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    /**
     * The Capitation accessors use the singular, like the Transport ones, while the field is
     * plural.
     */
    public void setCapitation(String capitations) {
        this.capitations = capitations;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getOperations() { return operations; }

    public String getMedicines() { return medicines; }

    public String getTransport() { return transports; }

    public String getSpa() { return spa; }

    public String getOthers() { return others; }

    public String getCapitation() { return capitations; }

    public String getFees() { return fees; }

    public String getSummary() { return summary; }
}
