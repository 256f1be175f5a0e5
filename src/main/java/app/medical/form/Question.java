package app.medical.form;

import app.medical.Patient;

public class Question {
    private AnswerType answerType;
    private Condition condition;
    private EventType category;
    private long id;
    private int position;
    private Patient relatedItem;
    private Subsection subsection;
    private String notes;
    private String title;
    private String hint;
    private String placeholder;
    private String unit;
    private String defaultValue;

    public Question() {
        // Id -1 marks a question with no assigned id; position starts at 1 and string fields at
        // "".
        this(-1, null, 1, null, null, null, null, "", "", "", "", "", "");
    }

    /**
     * Type, category, condition, related item and subsection may all be null, as the no-argument
     * constructor shows.
     */
    public Question(long id, AnswerType answerType, int position, EventType category, Condition condition, Patient relatedItem, Subsection subsection, String title, String hint, String placeholder, String unit, String defaultValue, String notes) {
        this.id = id;
        this.answerType = answerType;
        this.position = position;
        this.category = category;
        this.condition = condition;
        this.relatedItem = relatedItem;
        this.subsection = subsection;
        this.title = title;
        this.hint = hint;
        this.placeholder = placeholder;
        this.unit = unit;
        this.defaultValue = defaultValue;
        // Notes go through the setter, while every other field is assigned directly.
        this.setNotes(notes);
    }

    public Patient getRelatedItem() {
        return this.relatedItem;
    }

    public String getTitle() {
        return this.title;
    }

    public EventType getCategory() {
        return this.category;
    }

    public long getId() {
        return this.id;
    }

    public String getDefaultValue() {
        return this.defaultValue;
    }

    public String getUnit() {
        return this.unit;
    }

    public AnswerType getAnswerType() {
        return this.answerType;
    }

    public Subsection getSubsection() {
        return this.subsection;
    }

    public String getHint() {
        return this.hint;
    }

    public Condition getCondition() {
        return this.condition;
    }

    public void setRelatedItem(Patient relatedItem) {
        this.relatedItem = relatedItem;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDefaultValue(String newValue) {
        this.defaultValue = newValue;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    /**
     * Notes can be set but this class has no getter for them.
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }
}
