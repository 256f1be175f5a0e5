/*
 * Queries the Facility and FAC_CATEGORIES tables. Categories come back as a raw cursor. Nearest
 * facilities are ranked in SQL by a squared-difference score and then loaded into the shared list
 * held by ItemIndex. loadNearest empties that list before filling it, so earlier entries are
 * replaced by the new results. Each new entry gets a distance in metres computed on the device.
 */
package app.data.db;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import app.health.store.ItemIndex;
import app.medical.Facility;

import java.util.List;

public class FacilityDao extends BaseDao {
    public FacilityDao(Context context) {
        super(context);
    }

    public Cursor getCategories() {
        // The caller owns the returned cursor and must close it.
        return db.rawQuery("SELECT _id, fac_number, name FROM FAC_CATEGORIES;", null);
    }

    /**
     * Zistí podľa daných parametrov {@code limit} najbližších poskytovateľov zdravotnej starostlivosti
     * danej kategórie.
     */
    public Cursor queryNearest(double lat, double lng, double precision, int limit, int category) {
        // Rows with latitude or longitude equal to -1 are excluded. The ranking score is (lat −
        // latitude)² + (lng − longitude)² × precision. For example, lat 48, lng 17 and precision
        // 0.5, with a facility at 48.1, 17.2, score 0.01 + 0.04 × 0.5 = 0.03.
        String query = "SELECT "
                + "_id, category, ico, name1, name2, street, psc, city, latitude, longitude "
                + "FROM Facility "
                + "WHERE latitude != -1 AND longitude != -1 AND category = " + category + " "
                + "ORDER BY "
                + "((" + lat + " - latitude) * (" + lat + " - latitude) + "
                + "(" + lng + " - longitude) * (" + lng + " - longitude) * " + precision + ")"
                + " LIMIT " + limit + ";";

        // The caller must close the returned cursor; loadNearest does this in its finally block.
        return db.rawQuery(query, null);
    }

    public void loadNearest(double lat, double lng, int limit, double precision, int category) {
        List<Facility> facilities = ItemIndex.getInstance().getEntries();
        // Clears the shared list in place, so any other holder of this list sees it empty from
        // this point on.
        facilities.clear();
        // This call takes precision before limit, the reverse of loadNearest's own parameter
        // order.
        Cursor cursor = queryNearest(lat, lng, precision, limit, category);
        cursor.moveToFirst();

        try {
            while(!cursor.isAfterLast()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                // distanceBetween writes the distance into index 0, and bearings into indexes 1
                // and 2 when the array has room; only index 0 is used.
                float[] distance = new float[3];
                int facCategory = cursor.getInt(cursor.getColumnIndexOrThrow("category"));
                String ico = cursor.getString(cursor.getColumnIndexOrThrow("ico"));
                String name1 = cursor.getString(cursor.getColumnIndexOrThrow("name1"));
                String name2 = cursor.getString(cursor.getColumnIndexOrThrow("name2"));
                String street = cursor.getString(cursor.getColumnIndexOrThrow("street"));
                String psc = cursor.getString(cursor.getColumnIndexOrThrow("psc"));
                String city = cursor.getString(cursor.getColumnIndexOrThrow("city"));
                double latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
                double longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
                // The true distance in metres replaces the rough SQL ordering value and is stored
                // as the facility's distance.
                Location.distanceBetween(lat, lng, latitude, longitude, distance);
                Facility facility = new Facility(id, facCategory, ico, name1, name2, street, psc, city, latitude, longitude);
                facility.setDistance(distance[0]);
                facilities.add(facility);
                cursor.moveToNext();
            }
        } finally {
            // Runs even when a column lookup throws, so the cursor is always released.
            cursor.close();
        }
    }
}
