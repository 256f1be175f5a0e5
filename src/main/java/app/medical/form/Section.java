package app.medical.form;

import java.util.ArrayList;
import java.util.List;

public class Section {
    private long id;
    private int rank;
    private int code;
    private int count;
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
     * A section refers both to its own chapter and to the next chapter.
     */
    public Section(long id, int rank, int code, int count, Chapter chapter, Chapter nextChapter) {
        this.subsections = new ArrayList();
        this.id = id;
        this.rank = rank;
        this.code = code;
        this.count = count;
        this.chapter = chapter;
        this.nextChapter = nextChapter;
    }

    public void addSubsection(Subsection subsection) {
        this.subsections.add(subsection);
    }

    public Chapter getNextChapter() {
        return this.nextChapter;
    }

    public long getId() {
        return this.id;
    }

    public int getCount() {
        return this.count;
    }

    public int getRank() {
        return this.rank;
    }

    public int getCode() {
        return this.code;
    }

    public Chapter getChapter() {
        return this.chapter;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Subsection> getSubsections() {
        return this.subsections;
    }
}
