package app.medical.form;

import app.medical.Patient;

public class Question {
    private AnswerType result;
    private Condition state;
    private EventType eventType;
    private long id;
    private int showTime;
    private Patient doctor;
    private Subsection subsection;
    private String userNumber;
    private String endTime;
    private String startTime;
    private String creationDate;
    private String note;
    private String name;

    public Question() {
        // Id -1 marks a question with no assigned id; showTime starts at 1 and string fields at
        // "".
        this(-1, null, 1, null, null, null, null, "", "", "", "", "", "");
    }

    /**
     * Result, event type, state, doctor and subsection may all be null, as the no-argument
     * constructor shows.
     */
    public Question(long id, AnswerType result, int showTime, EventType eventType, Condition state, Patient doctor, Subsection subsection, String endTime, String startTime, String creationDate, String note, String name, String userNumber) {
        this.id = id;
        this.result = result;
        this.showTime = showTime;
        this.eventType = eventType;
        this.state = state;
        this.doctor = doctor;
        this.subsection = subsection;
        this.endTime = endTime;
        this.startTime = startTime;
        this.creationDate = creationDate;
        this.note = note;
        this.name = name;
        // The user number goes through the setter, while every other field is assigned directly.
        this.setUserNumber(userNumber);
    }

    public Patient getDoctor() {
        return this.doctor;
    }

    public String getEndTime() {
        return this.endTime;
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

    public String getNote() {
        return this.note;
    }

    public AnswerType getResult() {
        return this.result;
    }

    public Subsection getSubsection() {
        return this.subsection;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public Condition getState() {
        return this.state;
    }

    public void setDoctor(Patient doctor) {
        this.doctor = doctor;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String newValue) {
        this.name = newValue;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setState(Condition state) {
        this.state = state;
    }

    /**
     * The user number can be set but this class has no getter for it.
     */
    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }
}
