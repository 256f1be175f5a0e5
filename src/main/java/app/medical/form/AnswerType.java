package app.medical.form;

/**
 * Result of an examination (ZRESULT row).
 */
public class AnswerType {
    private long id;
    private String code;
    private String name;

    public AnswerType(long id, String code, String name) {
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

    /**
     * The name is what a spinner shows for the item.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
