/*
 * Creates and upgrades the app's SQLite file by running SQL scripts bundled in the assets, one
 * statement per line. A new database runs all four scripts in a fixed order. Any upgrade reruns
 * the map and person scripts, and adds the doctor script only when upgrading from version 20 or
 * below. The map and person scripts therefore must run cleanly against a database that already
 * holds their effects.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_FILE = "kz_database2";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored old version the
     * next time the database is opened.
     */
    private static final int VERSION = 40;
    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_FILE, null, VERSION);
        this.context = context;
    }

    // Executes an SQL script from the assets, one statement per line.
    private void runScript(SQLiteDatabase db, String assetName) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(context.getAssets().open(assetName), StandardCharsets.UTF_8);
            BufferedReader lines = new BufferedReader(reader);

            String statement;
            // execSQL runs one statement per call, so each statement in a script must fit on a
            // single line.
            while ((statement = lines.readLine()) != null) {
                db.execSQL(statement);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        runScript(database, "database.sql");
        runScript(database, "doctor_alter.sql");
        runScript(database, "map_database.sql");
        runScript(database, "person_pass.sql");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion <= 20) {
            runScript(database, "doctor_alter.sql");
        }

        runScript(database, "map_database.sql");
        runScript(database, "person_pass.sql");
    }
}
