/*
 * Holds an institution's id, name and code; toString returns the name.
 */
package app.medical;

public class Institution {
    private long id;
    private String name, code;

    public Institution() {
        // The default id is -1 and the name and code are empty strings.
        this(-1,"","");
    }

    public Institution(long id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The code can be changed here but is not returned by any method in this class.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
