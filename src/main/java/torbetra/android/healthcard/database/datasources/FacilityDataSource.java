/*
 * Queries the Facility and FAC_CATEGORIES tables with raw SQL. The fetch methods return open
 * cursors that the caller must close, while fillFacilities runs the nearest-first query, turns
 * each row into a Facility with a measured distance and places the results in the list held by
 * FacilityListSingleton, replacing whatever it held.
 */
package torbetra.android.healthcard.database.datasources;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import app.medical.Facility;
import torbetra.android.healthcard.model.lists.FacilityListSingleton;

import java.util.List;

/**
 * Zprostredkovatel datoveho rozhrani pro zarizeni.
 *
 */
public class FacilityDataSource extends MasterDataSource {

    public FacilityDataSource(Context context) {
        super(context);
    }

    public Cursor fetchFacCategories() {
        final String query = "SELECT _id, fac_number, name FROM FAC_CATEGORIES;";
        return this.database.rawQuery(query, null);
    }

    public Cursor fetchFacilities() {
        final String query = "SELECT _id, category, ico, name1, name2, street, psc, city, latitude, longitude FROM Facility;";
        return this.database.rawQuery(query, null);
    }

    /**
     * Expects four arguments in the order minimum latitude, maximum latitude, minimum longitude,
     * maximum longitude; every bound is strict, so points lying exactly on the edge are left out.
     */
    public Cursor fetchFacilities(final String[] selectArgs) {
        final String query = "SELECT _id, category, ico, name1, name2, street, psc, city, latitude, longitude FROM Facility WHERE latitude > ? AND latitude < ? AND longitude > ? AND longitude < ?;";
        return this.database.rawQuery(query, selectArgs);
    }

    public Cursor fetchOrderedFacilities(final double lat, final double lng, final double geoCompensation, final int limit, final int category) {
        // Rows with -1 in either coordinate are skipped. Ordering uses squared degree differences
        // with the longitude term multiplied by geoCompensation: from 50.0, 14.0 with compensation
        // 0.4, a facility at 50.1, 14.2 scores 0.01 + 0.04 * 0.4 = 0.026.
        final String query = "SELECT _id, category, ico, name1, name2, street, psc, city, latitude, longitude FROM Facility WHERE latitude != -1 AND longitude != -1 AND category = " + category + " ORDER BY ((" + lat + " - latitude) * (" + lat + " - latitude) + (" + lng + " - longitude) * (" + lng + " - longitude) * " + geoCompensation + ") LIMIT " + String.valueOf(limit) + ";";
        return this.database.rawQuery(query, null);
    }

    /**
     * Takes limit before geoCompensation, the reverse of fetchOrderedFacilities, and swaps them
     * when passing them on.
     */
    public void fillFacilities(final double lat, final double lng, final int limit, final double geoCompensation, final int category){
        Cursor cursor = fetchOrderedFacilities(lat, lng, geoCompensation, limit, category);
        cursor.moveToFirst();
        List<Facility> facilities = FacilityListSingleton.getInstance().getFacilityList();
        // The shared list is emptied before reading, so it holds only this call's results even
        // when the query returns no rows.
        facilities.clear();
        try {
            while (!cursor.isAfterLast()) {
                final long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                float[] dist = new float[3];

                int cat = cursor.getInt(cursor.getColumnIndexOrThrow("category"));
                String ico = cursor.getString(cursor.getColumnIndexOrThrow("ico"));
                String name1 = cursor.getString(cursor.getColumnIndexOrThrow("name1"));
                String name2 = cursor.getString(cursor.getColumnIndexOrThrow("name2"));
                String street = cursor.getString(cursor.getColumnIndexOrThrow("street"));
                String psc = cursor.getString(cursor.getColumnIndexOrThrow("psc"));
                String city  = cursor.getString(cursor.getColumnIndexOrThrow("city"));
                double latitudeDB = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
                double longitudeDB = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));

                // Location.distanceBetween writes the distance in meters into dist[0], which
                // becomes the facility's distance.
                Location.distanceBetween(lat, lng, latitudeDB, longitudeDB, dist);

                Facility f = new Facility(id, cat, ico, name1, name2, street, psc, city, latitudeDB, longitudeDB);
                f.setDistance(dist[0]);
                facilities.add(f);
                cursor.moveToNext();
            }
        } finally {
            // Closing in finally releases the cursor even when a column lookup throws partway
            // through, leaving the list partly filled.
            cursor.close();
        }
    }
}
