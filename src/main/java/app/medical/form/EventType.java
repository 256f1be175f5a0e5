package app.medical.form;

/**
 * Type of a health-diary event (ZEVENTTYPE row).
 */
public class EventType {
    private long id;
    private String code;
    private String name;

    public EventType(long id, String code, String name) {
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
