/*
 * Holds one shared, lazily created list of stays plus a changed flag. Adding a stay leaves the
 * flag alone; callers set it themselves, and clearEvents empties the list and resets the flag to
 * false. getEvents returns the live list.
 */
package app.health.store;

import app.medical.Stay;
import java.util.ArrayList;
import java.util.List;

/**
 * In-memory list of stays.
 */
public class EventLog {

    private final List<Stay> events;
    private static EventLog instance;
    private boolean changed;

    private EventLog() {
        events = new ArrayList<Stay>();
        changed = false;
    }

    public static EventLog getInstance() {
        if (instance == null) {
            instance = new EventLog();
        }
        return instance;
    }

    public void addEvent(Stay event) {
        events.add(event);
    }

    public void clearEvents() {
        events.clear();
        changed = false;
    }

    public List<Stay> getEvents() {
        return events;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
