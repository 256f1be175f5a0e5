package torbetra.android.healthcard.model.lists;

import java.util.ArrayList;
import java.util.List;

public class BloodGroupList {
    List<String> ratings = new ArrayList<>();

    public BloodGroupList() {
        ratings.add("0 Rh-");
        ratings.add("0 Rh+");
        ratings.add("A Rh-");
        ratings.add("A Rh+");
        ratings.add("B Rh-");
        ratings.add("B Rh+");
        ratings.add("AB Rh-");
        ratings.add("AB Rh+");
    }

    public List<String> getBloodGroups() {
        return ratings;
    }

    /**
     * The id is the list index 0 to 7; any other value throws IndexOutOfBoundsException.
     */
    public String getBloodGroupById(int id) {
        return ratings.get(id);
    }

    public int getIdByBloodGroup(String rating) {
        // The bound 8 must match the number of groups added above. Matching ignores case, and -1
        // means not found.
        for (int i = 0; i < 8; i++) {
            if (ratings.get(i).equalsIgnoreCase(rating)) {
                return i;
            }
        }
        return -1;
    }
}
