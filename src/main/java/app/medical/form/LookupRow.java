package app.medical.form;

/**
 * One row of a diary lookup table: id, code and name.
 */
public abstract class LookupRow {
    /**
     * Set only in the constructor, with no setters, so a row never changes after creation.
     */
    private long id;
    private String code;
    private String name;

    protected LookupRow(long id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public long getId() {
        return this.id;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }
}
