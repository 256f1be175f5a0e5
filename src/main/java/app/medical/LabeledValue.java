/*
 * Holds a key, a value and a note as strings, all empty by default.
 */
package app.medical;

public class LabeledValue {
    private String key;
    private String value;
    private String note;

    public LabeledValue() {
        this("", "", "");
    }

    public LabeledValue(String key, String value, String note) {
        this.key = key;
        this.value = value;
        this.note = note;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Example: key "Po", value "8", note "12" and suffix "X" give {"Po", "X: 8 - 12"}; a null
     * field is written as "null".
     */
    public String[] formatWithLabel(String suffix) {
        return new String[]{key, suffix + ": " + value + " - " + note};
    }

    public String getNote() {
        return note;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
