package app.medical.form;

/**
 * Sex a plan applies to, code "M", "F" or "O" for all (ZSEX row).
 */
public class Level {
    private long id;
    private String code;
    private String name;

    public Level(long id, String code, String name) {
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
