/*
 * Keeps one shared list of Facility objects and looks them up by id. The class adds nothing
 * itself: callers fill the list through getEntries, which returns the live list, and findById
 * scans it in order, returning the first match or null.
 */
package app.health.store;

import app.medical.Facility;
import java.util.ArrayList;
import java.util.List;

public class ItemIndex {
    private static ItemIndex instance;
    private final List<Facility> entries;

    private ItemIndex() {
        this.entries = new ArrayList();
    }

    public static synchronized ItemIndex getInstance() {
        if (instance == null) {
            instance = new ItemIndex();
        }
        return instance;
    }

    public Facility findById(long id) {
        for (Facility facility : this.entries) {
            if (facility.getId() == id) {
                return facility;
            }
        }
        return null;
    }

    public List<Facility> getEntries() {
        return this.entries;
    }
}
