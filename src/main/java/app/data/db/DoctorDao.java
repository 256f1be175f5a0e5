/*
 * Maps rows of the ZDOCTOR table to Patient objects and back. For each row, the ZEXPERTISE integer
 * is resolved to an Institution through a separate ExpertiseDao, which fromCursor opens and closes
 * once per row it reads. Insert and update set ZUSERNUMBER from the current session's trimmed
 * text, so each row belongs to whoever is signed in when it is written. The reads getByUser and
 * getByServiceAndUser filter on that same column. insert reads the new row back with the shared
 * columns list, so the object it returns carries the database id.
 */
package app.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.health.store.SessionHolder;
import app.medical.Patient;

import java.util.ArrayList;
import java.util.List;

public class DoctorDao extends BaseDao {
    /**
     * Every query in this class uses this projection. fromCursor finds each column with
     * getColumnIndexOrThrow, so any name it reads must also appear here.
     */
    private final String[] columns = {
            "_id",
            "ZNAME",
            "ZICO",
            "ZPHONENUMBER",
            "ZCITY",
            "ZSTREET",
            "ZPSC",
            "ZOPENINGHOUR",
            "ZFROMESERVICE",
            "ZEXPERTISE",
            "ZUSERNUMBER",
            "ZEXPSTRING",
            "ZCREATEDATE"
    };
    /**
     * Used only by fromCursor, which opens it before each row's institution lookup and closes it
     * afterwards.
     */
    private final ExpertiseDao expertiseDao;

    public DoctorDao(Context context) {
        super(context);
        expertiseDao = new ExpertiseDao(context);
    }

    /**
     * Builds one object from the cursor's current row; the caller positions the cursor and closes
     * it afterwards.
     */
    private Patient fromCursor(Cursor cursor) {
        Patient doctor = new Patient();
        // Opened so that getById below can query ZEXPERTISE; the matching close comes just before
        // the return.
        expertiseDao.open();
        doctor.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        doctor.setName(cursor.getString(cursor.getColumnIndexOrThrow("ZNAME")));
        doctor.setIco(cursor.getString(cursor.getColumnIndexOrThrow("ZICO")));
        doctor.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("ZPHONENUMBER")));
        doctor.setStreet(cursor.getString(cursor.getColumnIndexOrThrow("ZSTREET")));
        doctor.setCity(cursor.getString(cursor.getColumnIndexOrThrow("ZCITY")));
        doctor.setPostalCode(cursor.getString(cursor.getColumnIndexOrThrow("ZPSC")));
        // Read into openingHours but written from getOpeningHours, which falls back to the hours
        // summary, so a round trip can change the value.
        doctor.setOpeningHours(cursor.getString(cursor.getColumnIndexOrThrow("ZOPENINGHOUR")));
        // ZCREATEDATE is never written by insert or update, so the create date comes back as whatever
        // the table holds.
        doctor.setCreateDate(cursor.getString(cursor.getColumnIndexOrThrow("ZCREATEDATE")));
        doctor.setExpertise(cursor.getString(cursor.getColumnIndexOrThrow("ZEXPSTRING")));
        // ZEXPERTISE holds the _id of a ZEXPERTISE row; when no row has that id, getById returns
        // null and the institution stays null.
        doctor.setInstitution(expertiseDao.getById(
                cursor.getInt(cursor.getColumnIndexOrThrow("ZEXPERTISE"))));
        // Stored as an integer flag; deleteServiceDoctors removes rows where this value is 1.
        doctor.setFromService(cursor.getInt(cursor.getColumnIndexOrThrow("ZFROMESERVICE")));
        expertiseDao.close();
        return doctor;
    }

    public Patient insert(Patient doctor) {
        ContentValues values = new ContentValues();
        values.put("ZNAME", doctor.getName());
        values.put("ZICO", doctor.getIco());
        values.put("ZPHONENUMBER", doctor.getPhone());
        values.put("ZCITY", doctor.getCity());
        values.put("ZSTREET", doctor.getStreet());
        values.put("ZPSC", doctor.getPostalCode());
        values.put("ZOPENINGHOUR", doctor.getOpeningHours());
        values.put("ZFROMESERVICE", doctor.getFromService());
        // A doctor without an institution is stored with NULL rather than an id.
        values.put("ZEXPERTISE", doctor.getInstitution() == null ? null : doctor.getInstitution().getId());
        // The owning user comes from the session at write time, not from any field of the object.
        values.put("ZUSERNUMBER", SessionHolder.getInstance().getSession().getTrimmedText());
        values.put("ZEXPSTRING", doctor.getExpertise());
        // insert returns the new rowid, or -1 on failure. The row is then queried back by that id
        // so the returned object includes the generated _id.
        long insertId = db.insert("ZDOCTOR", null, values);
        Cursor cursor = db.query(
                "ZDOCTOR",
                columns,
                "_id = " + insertId,
                null,
                null,
                null,
                null
        );
        cursor.moveToFirst();
        Patient result = fromCursor(cursor);
        cursor.close();
        return result;
    }

    public void delete(Patient doctor) {
        // Matches on the id alone; every other field of the argument is ignored.
        db.delete("ZDOCTOR", "_id = " + doctor.getId(), null);
    }

    public void deleteServiceDoctors(String userNumber) {
        // Removes only rows flagged 1 in ZFROMESERVICE for this user; that user's rows with other
        // flag values stay.
        db.delete("ZDOCTOR", "ZFROMESERVICE = 1 AND ZUSERNUMBER = ?", new String[]{String.valueOf(userNumber)});
    }

    public List<Patient> getByUser(String userNumber) {
        List<Patient> doctors = new ArrayList<>();
        Cursor cursor = db.query(
                "ZDOCTOR",
                columns,
                "ZUSERNUMBER = ?",
                new String[]{String.valueOf(userNumber)},
                null,
                null,
                null
        );

        // On an empty result moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // an empty list is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            doctors.add(fromCursor(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return doctors;
    }

    public List<Patient> getByServiceAndUser(int service, String userNumber) {
        List<Patient> doctors = new ArrayList<>();
        // service is written into the SQL as a number and the user number is bound. For example,
        // service 1 and user "42" select rows where ZFROMESERVICE = 1 and ZUSERNUMBER = '42'.
        Cursor cursor = db.query("ZDOCTOR", columns, "ZFROMESERVICE = " + service + " AND ZUSERNUMBER = ?", new String[]{String.valueOf(userNumber)}, null, null, null);
        cursor.moveToFirst();

        while(!cursor.isAfterLast()) {
            doctors.add(fromCursor(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return doctors;
    }

    public Patient getById(long id) {
        Cursor cursor = db.query("ZDOCTOR", columns, "_id = " + id, null, null, null, null);
        cursor.moveToFirst();
        Patient doctor = null;

        // With no match doctor stays null; if several rows matched, the last one read would be
        // returned.
        while(!cursor.isAfterLast()) {
            doctor = fromCursor(cursor);
            cursor.moveToNext();
        }

        cursor.close();
        return doctor;
    }

    public boolean update(Patient doctor) {
        ContentValues values = new ContentValues();
        values.put("ZNAME", doctor.getName());
        values.put("ZICO", doctor.getIco());
        values.put("ZPHONENUMBER", doctor.getPhone());
        values.put("ZCITY", doctor.getCity());
        values.put("ZSTREET", doctor.getStreet());
        values.put("ZPSC", doctor.getPostalCode());
        values.put("ZOPENINGHOUR", doctor.getOpeningHours());
        values.put("ZFROMESERVICE", doctor.getFromService());
        values.put("ZEXPERTISE", doctor.getInstitution() == null ? null : doctor.getInstitution().getId());
        values.put("ZUSERNUMBER", SessionHolder.getInstance().getSession().getTrimmedText());
        values.put("ZEXPSTRING", doctor.getExpertise());

        // Also moves ZUSERNUMBER to the current session's user. Returns true when at least one row
        // with this id changed, and false when none had it.
        int count = db.update("ZDOCTOR", values, "_id = " + doctor.getId(), null);
        return count > 0;
    }
}
