package app.medical.form;

/**
 * Whether a planned check-up or vaccination is mandatory (ZMANDATORYTYPE row).
 */
public class MandatoryType {
    private long id;
    private String code;
    private String name;

    public MandatoryType(long id, String code, String name) {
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
