/*
 * Keeps the eight blood groups in fixed order, so a group's index serves as its numeric id.
 */
package torbetra.android.healthcard.model.lists;

import java.util.ArrayList;
import java.util.List;

public class BloodGroupList {
    List<String> bloodGroups = new ArrayList<>();

    public BloodGroupList() {
        bloodGroups.add("0 Rh-");
        bloodGroups.add("0 Rh+");
        bloodGroups.add("A Rh-");
        bloodGroups.add("A Rh+");
        bloodGroups.add("B Rh-");
        bloodGroups.add("B Rh+");
        bloodGroups.add("AB Rh-");
        bloodGroups.add("AB Rh+");
    }

    public List<String> getBloodGroups() {
        return bloodGroups;
    }

    /**
     * Ids run from 0 to 7; any other value throws IndexOutOfBoundsException.
     */
    public String getBloodGroupById(int id) {
        return bloodGroups.get(id);
    }

    public int getIdByBloodGroup(String bloodGroup) {
        // The bound 8 matches the entry count; matching ignores case, so "a rh+" gives 3, and a
        // null or unknown name gives -1.
        for (int i = 0; i < 8; i++) {
            if (bloodGroups.get(i).equalsIgnoreCase(bloodGroup)) {
                return i;
            }
        }
        return -1;
    }
}
