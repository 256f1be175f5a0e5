/*
 * Holds one schema with maximum month, year and day values, the Plan it belongs to, a second
 * condition Plan, and its Subsection items. Plan and Schema refer to each other, and neither
 * setter updates the other side.
 */
package torbetra.android.healthcard.model.diary;

import app.medical.form.Subsection;

import java.util.ArrayList;
import java.util.List;

public class Schema {
    private long id;
    private int maxMonth;
    private int maxYear;
    private int maxDay;

    /**
     * Owning plan; Plan.addSchema does not fill this in.
     */
    private Plan plan;

    /**
     * A separate Plan reference next to the owning one; it may be the same object or null.
     */
    private Plan conditionPlan;

    /**
     * Empty at first, so addSchemaItem works without a setSchemaItems call.
     */
    private List<Subsection> schemaItems = new ArrayList<>();

    public Schema() {
    }

    public Schema(long id, int maxMonth, int maxYear, int maxDay, Plan plan, Plan conditionPlan) {
        this.id = id;
        this.maxMonth = maxMonth;
        this.maxYear = maxYear;
        this.maxDay = maxDay;
        this.plan = plan;
        this.conditionPlan = conditionPlan;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMaxMonth() {
        return this.maxMonth;
    }

    public void setMaxMonth(int maxMonth) {
        this.maxMonth = maxMonth;
    }

    public int getMaxYear() {
        return this.maxYear;
    }

    public void setMaxYear(int maxYear) {
        this.maxYear = maxYear;
    }

    public int getMaxDay() {
        return this.maxDay;
    }

    public void setMaxDay(int maxDay) {
        this.maxDay = maxDay;
    }

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public Plan getConditionPlan() {
        return conditionPlan;
    }

    public void setConditionPlan(Plan conditionPlan) {
        this.conditionPlan = conditionPlan;
    }

    public List<Subsection> getSchemaItems() {
        return schemaItems;
    }

    /**
     * Replaces the list; after a null, addSchemaItem throws NullPointerException.
     */
    public void setSchemaItems(List<Subsection> schemaItems) {
        this.schemaItems = schemaItems;
    }

    public void addSchemaItem(Subsection schemaItem) {
        schemaItems.add(schemaItem);
    }
}
