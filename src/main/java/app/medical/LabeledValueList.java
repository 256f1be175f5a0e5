/*
 * Keeps an ordered list of LabeledValue entries matched by key ignoring case, filled by putValue
 * and setNoteByKey, and renders it either as display lines or as one delimited string.
 */
package app.medical;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LabeledValueList {
    private final List<LabeledValue> entries = new ArrayList();

    public List<String> getItems(String suffix) {
        List<String> lines = new ArrayList();
        for (LabeledValue entry : this.entries) {
            // Each entry adds two lines, its key then its formatted text, so n entries give 2n
            // lines; the suffix is prefixed with "Hodiny" before formatting.
            String[] pair = entry.formatWithLabel("Hodiny" + suffix);
            lines.add(pair[0]);
            lines.add(pair[1]);
        }
        return lines;
    }

    // Updates the value of the entry with a matching key, or adds a new entry.
    public void putValue(String key, String value) {
        LabeledValue existing = null;
        Iterator<LabeledValue> it = this.entries.iterator();
        while (it.hasNext()) {
            LabeledValue entry = it.next();
            if (entry.getKey().equalsIgnoreCase(key)) {
                existing = entry;
                break;
            }
        }
        if (existing == null) {
            // A new entry starts from the default constructor, so its note is "" until
            // setNoteByKey sets it.
            LabeledValue entry = new LabeledValue();
            entry.setKey(key);
            entry.setValue(value);
            this.entries.add(entry);
            return;
        }
        existing.setValue(value);
    }

    /**
     * Only the first entry whose key matches ignoring case is changed; with no match nothing is
     * added or changed.
     */
    public void setNoteByKey(String key, String note) {
        for (LabeledValue entry : this.entries) {
            if (entry.getKey().equalsIgnoreCase(key)) {
                entry.setNote(note);
                return;
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Entries are joined with ";" between them, so each entry's note stays apart from the next
        // entry's key.
        for (LabeledValue entry : this.entries) {
            if (sb.length() > 0) {
                sb.append(";");
            }
            // Example: ("a","1","x") then ("b","2","") give "a,1,x;b,2,".
            sb.append(entry.getKey());
            sb.append(",");
            sb.append(entry.getValue());
            sb.append(",");
            sb.append(entry.getNote());
        }
        return sb.toString();
    }
}
