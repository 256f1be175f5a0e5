package app.health.store;

import app.medical.Patient;
import java.util.ArrayList;
import java.util.List;

public class ItemRegistry {
    private static ItemRegistry instance;
    private final List<Patient> items;

    private ItemRegistry() {
        this.items = new ArrayList();
    }

    /**
     * Not synchronized, unlike the other singletons in this package.
     */
    public static ItemRegistry getInstance() {
        if (instance == null) {
            instance = new ItemRegistry();
        }
        return instance;
    }

    public void addItem(Patient item) {
        this.items.add(item);
    }

    public void clearItems() {
        this.items.clear();
    }

    // Returns the stored items that have no counterpart in the given list.
    public List<Patient> excludeMatching(List<Patient> others) {
        List<Patient> result = new ArrayList();
        for (Patient item : this.items) {
            boolean match = false;
            for (Patient other : others) {
                // Items match only when both ICO and name are equal; a null ICO or name on a
                // stored item throws.
                if (item.getIco().equals(other.getIco()) && item.getName().equals(other.getName())) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                result.add(item);
            }
        }
        return result;
    }
}
