/*
 * Holds the eight blood groups as display strings in a fixed order, so a position works as an id:
 * getBloodGroup maps an id to its string and indexOfBloodGroup maps a string back.
 */
package app.health.store;

import java.util.ArrayList;
import java.util.List;

public class BloodGroupCatalog {
    final List<String> bloodGroups = new ArrayList();

    public BloodGroupCatalog() {
        this.bloodGroups.add("0 Rh-");
        this.bloodGroups.add("0 Rh+");
        this.bloodGroups.add("A Rh-");
        this.bloodGroups.add("A Rh+");
        this.bloodGroups.add("B Rh-");
        this.bloodGroups.add("B Rh+");
        this.bloodGroups.add("AB Rh-");
        this.bloodGroups.add("AB Rh+");
    }

    /**
     * Ids outside 0 to 7 throw IndexOutOfBoundsException.
     */
    public String getBloodGroup(int id) {
        return this.bloodGroups.get(id);
    }

    public List<String> getBloodGroups() {
        return this.bloodGroups;
    }

    public int indexOfBloodGroup(String code) {
        // The bound 8 matches the entries the constructor adds; a case-insensitive match such as
        // "ab rh+" gives 7, and a null or unknown code gives -1.
        for (int i = 0; i < 8; i++) {
            if (this.bloodGroups.get(i).equalsIgnoreCase(code)) {
                return i;
            }
        }
        return -1;
    }
}
