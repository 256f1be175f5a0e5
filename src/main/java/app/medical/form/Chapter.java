/*
 * Holds one chapter of a form, with its id, name, event type, sex level and periodic month, and
 * owns an ordered list of Section objects that addSection appends to and getSections returns as
 * the live list.
 */
package app.medical.form;

import java.util.ArrayList;
import java.util.List;

public class Chapter {
    private long id;
    private int periodicMonth;
    private int firstNecessary;
    private EventType eventType;
    private Level sex;
    private MandatoryType mandatoryType;
    private String name;
    private List<Section> sections;

    public Chapter() {
        // Only the list is set here; id and periodic month stay 0 and the name and enum fields
        // stay null.
        this.sections = new ArrayList();
    }

    /**
     * First-necessary and mandatory type are stored but have no getters in this class.
     */
    public Chapter(long id, int periodicMonth, int firstNecessary, EventType eventType, Level sex, MandatoryType mandatoryType, String name) {
        this.sections = new ArrayList();
        this.id = id;
        this.periodicMonth = periodicMonth;
        this.firstNecessary = firstNecessary;
        this.eventType = eventType;
        this.sex = sex;
        this.mandatoryType = mandatoryType;
        this.name = name;
    }

    /**
     * Appends only; it does not link the section back to this chapter, which the Section
     * constructor takes separately.
     */
    public void addSection(Section section) {
        this.sections.add(section);
    }

    public EventType getEventType() {
        return this.eventType;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getPeriodicMonth() {
        return this.periodicMonth;
    }

    public List<Section> getSections() {
        return this.sections;
    }

    public Level getSex() {
        return this.sex;
    }
}
