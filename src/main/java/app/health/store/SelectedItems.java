/*
 * Collects Patient objects in one shared, lazily created list; addItem appends in call order,
 * clearItems empties it, and getItems returns the live list, so callers see later additions and
 * clears.
 */
package app.health.store;

import app.medical.Patient;
import java.util.ArrayList;
import java.util.List;

public class SelectedItems {
    private static SelectedItems instance;
    private final List<Patient> items;

    private SelectedItems() {
        this.items = new ArrayList();
    }

    public static synchronized SelectedItems getInstance() {
        if (instance == null) {
            instance = new SelectedItems();
        }
        return instance;
    }

    public void addItem(Patient item) {
        this.items.add(item);
    }

    public void clearItems() {
        this.items.clear();
    }

    public List<Patient> getItems() {
        return this.items;
    }
}
