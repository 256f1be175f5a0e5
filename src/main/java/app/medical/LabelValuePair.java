/*
 * Holds a mutable label and value string pair that can be copied with clone; toString shows only
 * the value.
 */
package app.medical;

public class LabelValuePair implements Cloneable {
    private String label,value;

    public LabelValuePair() {
        this("","");
    }

    /**
     * Takes label first, then value.
     */
    public LabelValuePair(String label, String value) {
        this.label = label;
        this.value = value;
    }

    protected Object clone() throws CloneNotSupportedException {
        // Shallow copy; the copy shares the same String objects, which cannot change, so edits
        // through setters affect only one pair.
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
