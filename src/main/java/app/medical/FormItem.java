/*
 * Holds one form field: a code, free text and unit, plus optional group, kind, summary and date, a
 * flag that starts off, and a required marker fixed at construction.
 */
package app.medical;

import java.util.Date;

public class FormItem {
    private boolean flagged;
    private String code;
    private String group;
    private String kind;
    private String summary;
    private Date date;
    private String text;
    private String unit;
    /**
     * Final, so whether an item is required is decided once by the constructor and cannot change
     * later.
     */
    private final boolean required;

    public FormItem(String code, String text, String unit, boolean required) {
        this.code = code;
        this.text = text;
        this.unit = unit;
        this.flagged = false;
        this.required = required;
    }

    /**
     * Creates an item with empty code, text and unit; group, kind, summary and date stay null in
     * both constructors.
     */
    public FormItem(boolean required) {
        this("", "", "", required);
    }

    /**
     * The only read of the text: surrounding whitespace is removed, so "  12 " gives "12", and a
     * null text gives null rather than throwing.
     */
    public String getTrimmedText() {
        return this.text != null ? this.text.trim() : null;
    }

    public String getCode() {
        return this.code;
    }

    public String getGroup() {
        return this.group;
    }

    public String getKind() {
        return this.kind;
    }

    public String getUnit() {
        return this.unit;
    }

    public String getSummary() {
        return this.summary;
    }

    public Date getDate() {
        return this.date;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public boolean isRequired() {
        return this.required;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
