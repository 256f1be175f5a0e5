/*
 * Keeps seven body-type ratings in fixed order, so the list index is the rating's id.
 */
package torbetra.android.healthcard.model.lists;

import java.util.ArrayList;
import java.util.List;

public class BmiRatingList {
    List<String> ratings = new ArrayList<>();

    public BmiRatingList() {
        ratings.add("neuvedeno");
        ratings.add("nízká hmotnost až hubená");
        ratings.add("štíhlý");
        ratings.add("proporční");
        ratings.add("robustný");
        ratings.add("nadměrná hmotnost");
        ratings.add("obézní");
    }

    public List<String> getRatings() {
        return ratings;
    }

    public String getRatingById(int id) {
        return ratings.get(id);
    }

    /**
     * Ignores case; a null or unknown rating returns 0, the id of the first entry, "neuvedeno".
     */
    public int getIdByRating(String rating) {
        for (int i = 0; i < 7; i++) {
            if (ratings.get(i).equalsIgnoreCase(rating)) {
                return i;
            }
        }
        return 0;
    }
}
