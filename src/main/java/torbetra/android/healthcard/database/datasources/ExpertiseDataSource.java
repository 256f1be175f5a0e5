/*
 * Reads rows of the ZEXPERTISE table and maps each into an Institution holding its id, name and
 * code. Both public queries walk their cursor with the same loop and close it before returning,
 * converting each row through cursorToExpertise.
 */
package torbetra.android.healthcard.database.datasources;

import android.content.Context;
import android.database.Cursor;

import app.medical.Institution;

import java.util.ArrayList;
import java.util.List;

/**
 * Zprostredkovatel datoveho rozhrani pro expertizy.
 *
 */
public class ExpertiseDataSource extends MasterDataSource {

    private static final String EXPERTISE_TABLE = "ZEXPERTISE";
    /**
     * Holds every column cursorToExpertise reads by name, so a query using a shorter list would
     * make it throw.
     */
    private final String[] allColumns = { "_id", "ZNAME", "ZCODE" };

    public ExpertiseDataSource(Context context) {
        super(context);
    }

    /**
     * Metoda vyuzivajici SQLiteDatabase.query na ziskani seznamu expertiz.
     */
    public List<Institution> getAllExperties() {
        List<Institution> expertises = new ArrayList<Institution>();

        Cursor cursor = database.query(EXPERTISE_TABLE,
                allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Institution exp = cursorToExpertise(cursor);
            expertises.add(exp);
            cursor.moveToNext();
        }

        cursor.close();
        return expertises;
    }

    /**
     * Ziskani expertizy podle id metodou SQLiteDatabase.query.
     */
    public Institution getExpertiseById(long id) {
        Cursor cursor = database.query(EXPERTISE_TABLE,
                allColumns, "_id = " + id, null, null, null, null);

        cursor.moveToFirst();

        Institution exp = null;
        // Keeps the last matching row, so an id with no row yields null, as does an empty table.
        while (!cursor.isAfterLast()) {
            exp = cursorToExpertise(cursor);
            cursor.moveToNext();
        }

        cursor.close();

        return exp;
    }

    /**
     * Privatni metoda pro prevod hodnot z Cursoru pres pole co vrati query na objekt Expertise.
     * @return Expertise object
     */
    private Institution cursorToExpertise(Cursor cursor) {
        // Reads the row the cursor is on and leaves the cursor where it is.
        Institution exp = new Institution();
        exp.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        exp.setName(cursor.getString(cursor.getColumnIndexOrThrow("ZNAME")));
        exp.setCode(cursor.getString(cursor.getColumnIndexOrThrow("ZCODE")));

        return exp;
    }
}
