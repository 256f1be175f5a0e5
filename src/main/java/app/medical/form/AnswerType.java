package app.medical.form;

/**
 * Result of an examination (ZRESULT row).
 */
public class AnswerType extends LookupRow {
    /**
     * The reminder scheduler compares results by id, as with id 2.
     */
    public AnswerType(long id, String code, String name) {
        super(id, code, name);
    }

    /**
     * The name is what a spinner shows for the item.
     */
    @Override
    public String toString() {
        return getName();
    }
}
