/*
 * Holds one subsection of a Section, with its id, month, periodic, year, day and index values, and
 * an ordered list of Question objects filled through addQuestion.
 */
package app.medical.form;

import java.util.ArrayList;
import java.util.List;

public class Subsection {
    private long id;
    private int month;
    private int periodic;
    private int year;
    private int day;
    private int index;
    private Section section;
    private List<Question> questions;

    /**
     * Leaves every number at 0 and the section null; only the question list is created.
     */
    public Subsection() {
        this.questions = new ArrayList();
    }

    /**
     * Month, periodic, year, day and index are stored as given; nothing checks their ranges.
     */
    public Subsection(long id, int month, int periodic, int year, int day, int index, Section section) {
        this.questions = new ArrayList();
        this.id = id;
        this.month = month;
        this.periodic = periodic;
        this.year = year;
        this.day = day;
        this.index = index;
        this.section = section;
    }

    /**
     * Appends in call order; it does not set the question's subsection.
     */
    public void addQuestion(Question question) {
        this.questions.add(question);
    }

    public int getDay() {
        return this.day;
    }

    public long getId() {
        return this.id;
    }

    public int getIndex() {
        return this.index;
    }

    public int getMonth() {
        return this.month;
    }

    public int getPeriodic() {
        return this.periodic;
    }

    public Section getSection() {
        return this.section;
    }

    public int getYear() {
        return this.year;
    }

    @Override
    public String toString() {
        // Shows just the id, so id 42 prints as "42" and a default subsection as "0".
        return Long.toString(this.id);
    }
}
