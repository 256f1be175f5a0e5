package app.medical.form;

/**
 * Type of a health-diary event (ZEVENTTYPE row).
 */
public class EventType extends LookupRow {
    /**
     * Handed to insertEvent for every reminder that is created.
     */
    public EventType(long id, String code, String name) {
        super(id, code, name);
    }
}
