/*
 * Holds one plan: its id, a period in months, a firstNecessary value, its event, sex and mandatory
 * types, a name, and the Schema entries that belong to it. Schema objects point back to their
 * Plan, but addSchema only appends here, so the back link has to be set on the Schema separately.
 */
package torbetra.android.healthcard.model.diary;

import app.medical.form.EventType;
import app.medical.form.Level;
import app.medical.form.MandatoryType;

import java.util.ArrayList;
import java.util.List;

public class Plan {
    private long id;
    private int perodicMonth;
    private int firstNecessary;
    private EventType eventType;
    private Level sex;
    private MandatoryType mandatoryType;
    private String name;

    /**
     * Starts as an empty list so that addSchema works on a Plan made by either constructor.
     */
    private List<Schema> schemas = new ArrayList<>();

    /**
     * Leaves numbers at zero and references null, while schemas is still an empty list.
     */
    public Plan() {
    }

    public Plan(long id, int perodicMonth, int firstNecessary, EventType eventType, Level sex,
                MandatoryType mandatoryType, String name) {
        this.id = id;
        this.perodicMonth = perodicMonth;
        this.firstNecessary = firstNecessary;
        this.eventType = eventType;
        this.sex = sex;
        this.mandatoryType = mandatoryType;
        this.name = name;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPerodicMonth() {
        return this.perodicMonth;
    }

    public void setPerodicMonth(int perodicMonth) {
        this.perodicMonth = perodicMonth;
    }

    public int getFirstNecessary() {
        return this.firstNecessary;
    }

    public void setFirstNecessary(int firstNecessary) {
        this.firstNecessary = firstNecessary;
    }

    public EventType getEventType() {
        return this.eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public Level getSex() {
        return this.sex;
    }

    public void setSex(Level sex) {
        this.sex = sex;
    }

    public MandatoryType getMandatoryType() {
        return this.mandatoryType;
    }

    public void setMandatoryType(MandatoryType mandatoryType) {
        this.mandatoryType = mandatoryType;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this plan's schemas.
     */
    public List<Schema> getSchemas() {
        return schemas;
    }

    /**
     * Replaces the list reference; after a null is passed, addSchema throws NullPointerException.
     */
    public void setSchemas(List<Schema> schemas) {
        this.schemas = schemas;
    }

    public void addSchema(Schema schema) {
        schemas.add(schema);
    }
}
