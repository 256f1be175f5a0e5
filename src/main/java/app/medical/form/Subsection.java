package app.medical.form;

import java.util.ArrayList;
import java.util.List;

public class Subsection {
    private long id;
    private int rank;
    private int code;
    private int maxAnswers;
    private int level;
    private int minAnswers;
    private Section section;
    private List<Question> questions;

    public Subsection() {
        this.questions = new ArrayList();
    }

    /**
     * Minimum and maximum answer counts are stored as given; nothing checks that the minimum does
     * not exceed the maximum.
     */
    public Subsection(long id, int rank, int code, int maxAnswers, int level, int minAnswers, Section section) {
        this.questions = new ArrayList();
        this.id = id;
        this.rank = rank;
        this.code = code;
        this.maxAnswers = maxAnswers;
        this.level = level;
        this.minAnswers = minAnswers;
        this.section = section;
    }

    /**
     * The question list has no getter in this class.
     */
    public void addQuestion(Question question) {
        this.questions.add(question);
    }

    public int getLevel() {
        return this.level;
    }

    public long getId() {
        return this.id;
    }

    public int getMinAnswers() {
        return this.minAnswers;
    }

    public int getRank() {
        return this.rank;
    }

    public int getCode() {
        return this.code;
    }

    public Section getSection() {
        return this.section;
    }

    public int getMaxAnswers() {
        return this.maxAnswers;
    }

    @Override
    public String toString() {
        // Prints only the id.
        return Long.toString(this.id);
    }
}
