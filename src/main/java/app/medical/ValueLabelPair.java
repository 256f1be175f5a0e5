/*
 * Holds a mutable label and value string pair that can be cloned; toString shows only the value.
 */
package app.medical;

public class ValueLabelPair implements Cloneable {
    private String value, label;

    public ValueLabelPair() {
        this("","");
    }

    /**
     * Takes label first, then value, the reverse of the field declaration order.
     */
    public ValueLabelPair(String label, String value) {
        this.value = value;
        this.label = label;
    }

    protected Object clone() throws CloneNotSupportedException {
        // Shallow copy; both copies share the same String objects, which cannot change, so setters
        // on one do not affect the other.
        return super.clone();
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
