package app.medical.form;

/**
 * Whether a planned check-up or vaccination is mandatory (ZMANDATORYTYPE row).
 */
public class MandatoryType extends LookupRow {
    /**
     * Adds nothing to the common id, code and name.
     */
    public MandatoryType(long id, String code, String name) {
        super(id, code, name);
    }
}
