/*
 * Builds and migrates the app's SQLite database from SQL scripts in the assets folder. The open
 * helper calls onCreate for a fresh install and onUpgrade when the stored version is lower than
 * DATABASE_VERSION; both delegate to createDBfromFile, which runs a script one line at a time. The
 * order of files in each list is the order their statements reach the database.
 */
package torbetra.android.healthcard.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class MainSQLiteHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the open helper call onUpgrade with the old version on the next
     * open.
     */
    private static final int DATABASE_VERSION = 40;
    private static final String DATABASE_NAME = "kz_database2";
    private Context context;

    public MainSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createDBfromFile(db, "database.sql");
        createDBfromFile(db, "doctor_alter.sql");
        createDBfromFile(db, "map_database.sql");
        createDBfromFile(db, "person_pass.sql");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases at version 20 or below also get doctor_alter.sql; every other old version runs
        // only the map and person scripts.
        if (oldVersion <= 20) {
            createDBfromFile(db, "doctor_alter.sql");
            createDBfromFile(db, "map_database.sql");
            createDBfromFile(db, "person_pass.sql");
        } else if (oldVersion <= 38) {
            createDBfromFile(db, "map_database.sql");
            createDBfromFile(db, "person_pass.sql");
        } else {
            createDBfromFile(db, "map_database.sql");
            createDBfromFile(db, "person_pass.sql");
        }
    }

    // Executes each line of the given asset file as one SQL statement.
    private void createDBfromFile(SQLiteDatabase db, String path)
            throws SQLException {
        InputStreamReader is = null;
        try {
            is = new InputStreamReader(context.getAssets().open(path), "UTF-8");
            BufferedReader reader = new BufferedReader(is);
            String line = "";
            while ((line = reader.readLine()) != null) {
                db.execSQL(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
