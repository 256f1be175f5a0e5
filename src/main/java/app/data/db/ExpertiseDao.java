/*
 * Reads rows of the ZEXPERTISE table as Institution objects, either every row or one by id, with
 * fromCursor mapping the columns in both cases. Neither read opens the inherited database handle
 * itself, so callers must open it first, as DoctorDao does around each lookup.
 */
package app.data.db;

import android.content.Context;
import android.database.Cursor;

import app.medical.Institution;

import java.util.ArrayList;
import java.util.List;

public class ExpertiseDao extends BaseDao {
    // Column names.
    private final String[] columns= { "_id", "ZNAME", "ZCODE" };

    public ExpertiseDao(Context context) {
        super(context);
    }

    private Institution fromCursor(Cursor cursor) {
        Institution institution = new Institution();
        institution.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        institution.setName(cursor.getString(cursor.getColumnIndexOrThrow("ZNAME")));
        institution.setCode(cursor.getString(cursor.getColumnIndexOrThrow("ZCODE")));
        return institution;
    }

    public List<Institution> getAll() {
        List<Institution> institutions = new ArrayList<>();
        // With no selection or ordering, every row is returned in the order SQLite yields them.
        Cursor cursor = db.query("ZEXPERTISE", columns, null, null, null, null, null);
        cursor.moveToFirst();

        while(!cursor.isAfterLast()) {
            Institution institution = fromCursor(cursor);
            institutions.add(institution);
            cursor.moveToNext();
        }

        cursor.close();
        return institutions;
    }

    public Institution getById(long id) {
        Cursor cursor = db.query("ZEXPERTISE", columns, "_id = " + id, null, null, null, null);
        cursor.moveToFirst();
        // Stays null when no row has the id; if several rows matched, the last one read would be
        // returned.
        Institution institution = null;

        while(!cursor.isAfterLast()) {
            institution = fromCursor(cursor);
            cursor.moveToNext();
        }

        cursor.close();
        return institution;
    }
}
