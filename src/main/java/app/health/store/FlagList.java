/*
 * Holds one shared, lazily created list of dated notes and a changed flag that callers maintain
 * through setChanged, since addEntry does not set it. clearEntries empties the list and resets the
 * flag to false, and getEntries returns the live list.
 */
package app.health.store;

import app.medical.DatedNote;
import java.util.ArrayList;
import java.util.List;

/**
 * In-memory list of dated notes.
 */
public class FlagList {
    private static FlagList instance;
    private final List<DatedNote> entries;
    private boolean changed;

    private FlagList() {
        entries = new ArrayList<DatedNote>();
        changed = false;
    }

    public static FlagList getInstance() {
        if (instance == null) {
            instance = new FlagList();
        }
        return instance;
    }

    public void addEntry(DatedNote entry) {
        entries.add(entry);
    }

    public void clearEntries() {
        entries.clear();
        changed = false;
    }

    public List<DatedNote> getEntries() {
        return entries;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
