package app.medical.form;

/**
 * State of a health-diary event (ZSTATE row).
 */
public class Condition extends LookupRow {
    public Condition(long id, String code, String name) {
        super(id, code, name);
    }

    /**
     * Same value as getId.
     */
    public long getValue() {
        // Exists beside getId; both return the same id.
        return getId();
    }
}
