package app.medical.form;

/**
 * Sex a plan applies to, code "M", "F" or "O" for all (ZSEX row).
 */
public class Level extends LookupRow {
    /**
     * Compared by id. The shared "O" row is found by its code.
     */
    public Level(long id, String code, String name) {
        super(id, code, name);
    }
}
