/*
 * Holds one section of a chapter: its id, the maximum month, year and day values, the chapter it
 * belongs to and a next chapter, plus an ordered list of Subsection objects.
 */
package app.medical.form;

import java.util.ArrayList;
import java.util.List;

public class Section {
    private long id;
    private int maxMonth;
    private int maxYear;
    private int maxDay;
    private Chapter chapter;
    private Chapter nextChapter;
    private List<Subsection> subsections;

    /**
     * The subsection list is always created, even when the other fields are left at their defaults.
     */
    public Section() {
        this.subsections = new ArrayList();
    }

    /**
     * Chapter and next chapter are stored as given, and nothing stops either from being null; the
     * limits are not checked.
     */
    public Section(long id, int maxMonth, int maxYear, int maxDay, Chapter chapter, Chapter nextChapter) {
        this.subsections = new ArrayList();
        this.id = id;
        this.maxMonth = maxMonth;
        this.maxYear = maxYear;
        this.maxDay = maxDay;
        this.chapter = chapter;
        this.nextChapter = nextChapter;
    }

    /**
     * Appends in call order; getSubsections returns the live list, so later additions show through
     * it.
     */
    public void addSubsection(Subsection subsection) {
        this.subsections.add(subsection);
    }

    public Chapter getNextChapter() {
        return this.nextChapter;
    }

    public long getId() {
        return this.id;
    }

    public int getMaxDay() {
        return this.maxDay;
    }

    public int getMaxMonth() {
        return this.maxMonth;
    }

    public int getMaxYear() {
        return this.maxYear;
    }

    public Chapter getChapter() {
        return this.chapter;
    }

    public List<Subsection> getSubsections() {
        return this.subsections;
    }
}
