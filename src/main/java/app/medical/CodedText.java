/*
 * Pairs a Category with a text whose first space splits it into a short label and a detail for
 * list display.
 */
package app.medical;

import app.contract.Listable;

public class CodedText implements Listable {
    public static enum Category {
        DOCTOR, PHARMACY, SPA, FACILITY, FEES, TRANSPORT
    }

    private Category category;
    private String text;

    /**
     * The default has no category and an empty text, whose label and detail are both empty.
     */
    public CodedText() {
        this(null, "");
    }

    public CodedText(Category category, String text) {
        this.category = category;
        this.text = text;
    }

    // Text before the first space.
    @Override
    public String getLabel() {
        // A text with no space is all label.
        return this.text.split(" ", 2)[0];
    }

    // Text after the first space.
    @Override
    public String getDetail() {
        // With no space indexOf gives -1, so substring(0) returns the whole text; "ABC def ghi"
        // gives "def ghi", while "ABC" gives "ABC" as both label and detail.
        return this.text.substring(this.text.indexOf(" ") + 1);
    }

    public String getText() {
        return this.text;
    }

    public Category getType() {
        return this.category;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(Category category) {
        this.category = category;
    }
}
