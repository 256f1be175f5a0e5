/*
 * Provides a fixed list of seven height ratings, where a rating's position in the list serves as
 * its id.
 */
package torbetra.android.healthcard.model.lists;

import java.util.ArrayList;
import java.util.List;

public class HeightRatingList {

    List<String> ratings;

    public HeightRatingList(){
        ratings = new ArrayList<String>();
        ratings.add("neuvedeno");
        ratings.add("malé");
        ratings.add("menší");
        ratings.add("střední");
        ratings.add("vyšší");
        ratings.add("vysoký");
        ratings.add("velmi vysoký");
    }

    public List<String> getRatings() {
        return ratings;
    }
    public String getRatingById(int id){
        return ratings.get(id);
    }
    /**
     * Compares ignoring case across all seven entries and returns 0, the first entry's id, when no
     * rating matches; getRatingById throws for ids outside 0 to 6.
     */
    public int getIdByRating(String rating){

        for (int i = 0; i < 7; i++) {
            if(ratings.get(i).equalsIgnoreCase(rating)){
                return i;
            }
        }

        return 0;
    }
}
