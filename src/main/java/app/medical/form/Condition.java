package app.medical.form;

/**
 * State of a health-diary event (ZSTATE row).
 */
public class Condition {
    private long id;
    private String code;
    private String name;

    public Condition(long id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public long getId() {
        return this.id;
    }

    /**
     * Same value as getId.
     */
    public long getValue() {
        return this.id;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }
}
