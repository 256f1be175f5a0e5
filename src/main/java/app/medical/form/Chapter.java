package app.medical.form;

import java.util.ArrayList;
import java.util.List;

public class Chapter {
    private long id;
    private int rank;
    private int version;
    private EventType category;
    private Level level;
    private MandatoryType source;
    private String name;
    private List<Section> sections;

    /**
     * The section list is always created, so getSections never returns null.
     */
    public Chapter() {
        this.sections = new ArrayList();
    }

    /**
     * Version and source are stored but have no getters in this class.
     */
    public Chapter(long id, int rank, int version, EventType category, Level level, MandatoryType source, String name) {
        this.sections = new ArrayList();
        this.id = id;
        this.rank = rank;
        this.version = version;
        this.category = category;
        this.level = level;
        this.source = source;
        this.name = name;
    }

    public void addSection(Section section) {
        this.sections.add(section);
    }

    public EventType getCategory() {
        return this.category;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getRank() {
        return this.rank;
    }

    /**
     * Returns the live list, so changes the caller makes affect this chapter.
     */
    public List<Section> getSections() {
        return this.sections;
    }

    public Level getLevel() {
        return this.level;
    }
}
