/*
 * Reads and writes doctor rows in the ZDOCTOR table, each tied to a user through ZUSERNUMBER.
 * Writes take the user number from the current user in UserSingleton, while reads filter by a user
 * number the caller passes in. Every row is turned into a Doctor by cursorToDoctor, which also
 * opens the expertise data source, looks up the row's expertise by id and closes it again. Rows
 * flagged through ZFROMESERVICE can be listed or removed apart from the others.
 */
package torbetra.android.healthcard.database.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import torbetra.android.healthcard.model.Doctor;
import torbetra.android.healthcard.model.lists.UserSingleton;

import java.util.ArrayList;
import java.util.List;

public class DoctorsDataSource extends MasterDataSource {

    private static final String DOCTOR_TABLE = "ZDOCTOR";

    /**
     * The same column list serves every query, so cursorToDoctor can read each of these columns by
     * name.
     */
    private final String[] allColumns = { "_id", "ZNAME", "ZICO",
            "ZPHONENUMBER", "ZCITY", "ZSTREET", "ZPSC", "ZOPENINGHOUR", "ZFROMESERVICE", "ZEXPERTISE", "ZUSERNUMBER", "ZEXPSTRING", "ZCREATEDATE" };

    /**
     * Used only inside cursorToDoctor, which opens and closes it once per row.
     */
    private ExpertiseDataSource expDataSource;

    public DoctorsDataSource(Context context) {
        super(context);
        expDataSource = new ExpertiseDataSource(context);
    }

    /**
     * The record is stamped with the current user's number, not one taken from newDoctor.
     */
    public Doctor createDoctor(Doctor newDoctor) {
        ContentValues values = new ContentValues();

        values.put("ZNAME", newDoctor.getName());
        values.put("ZICO", newDoctor.getOrganizationIdentificationNumber());
        values.put("ZPHONENUMBER", newDoctor.getPhone());
        values.put("ZCITY", newDoctor.getCity());
        values.put("ZSTREET", newDoctor.getStreet());
        values.put("ZPSC", newDoctor.getZipCode());
        values.put("ZOPENINGHOUR", newDoctor.getSurgeryString());
        values.put("ZFROMESERVICE", newDoctor.getFromService());
        values.put("ZEXPERTISE", newDoctor.getExpertise() == null ? null : newDoctor.getExpertise().getId());
        values.put("ZUSERNUMBER", UserSingleton.getInstance().getUser().getIdentNumber());
        values.put("ZEXPSTRING", newDoctor.getExpertiseString());

        long insertId = database.insert(DOCTOR_TABLE, null, values);
        // Reading the row back gives the returned Doctor its generated _id and whatever the table
        // stored for columns not set here, such as ZCREATEDATE.
        Cursor cursor = database.query(DOCTOR_TABLE, allColumns, "_id = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        Doctor newItem = cursorToDoctor(cursor);
        cursor.close();
        return newItem;
    }

    public boolean updateDoctor(Doctor updatedDoctor) {
        ContentValues values = new ContentValues();
        values.put("ZNAME", updatedDoctor.getName());
        values.put("ZICO", updatedDoctor.getOrganizationIdentificationNumber());
        values.put("ZPHONENUMBER", updatedDoctor.getPhone());
        values.put("ZCITY", updatedDoctor.getCity());
        values.put("ZSTREET", updatedDoctor.getStreet());
        values.put("ZPSC", updatedDoctor.getZipCode());
        values.put("ZOPENINGHOUR", updatedDoctor.getSurgeryString());
        values.put("ZFROMESERVICE", updatedDoctor.getFromService());
        values.put("ZEXPERTISE", updatedDoctor.getExpertise() == null ? null : updatedDoctor.getExpertise().getId());
        values.put("ZUSERNUMBER", UserSingleton.getInstance().getUser().getIdentNumber());
        values.put("ZEXPSTRING", updatedDoctor.getExpertiseString());

        // Matches on _id only and also rewrites ZUSERNUMBER to the current user; returns true when
        // at least one row changed.
        int result = database.update(DOCTOR_TABLE, values, "_id = " + updatedDoctor.getId(), null);
        return result > 0;
    }

    public void deleteDoctor(Doctor doc) {
        long itemId = doc.getId();
        database.delete(DOCTOR_TABLE, "_id = " + itemId, null);
    }

    public void deleteEServiceDoctors(String userIdent){
        // Removes only rows flagged 1 for that user, so doctors with any other flag value stay.
        database.delete(DOCTOR_TABLE, "ZFROMESERVICE = 1 AND ZUSERNUMBER = ?", new String[] { String.valueOf(userIdent) });
    }

    public Doctor getDoctorById(long id){
        Cursor cursor = database.query(DOCTOR_TABLE,
                allColumns, "_id = " + id, null, null, null, null);
        cursor.moveToFirst();
        Doctor doctor = null;
        // The loop keeps the last matching row; when no row has this id the method returns null.
        while (!cursor.isAfterLast()) {
            doctor = cursorToDoctor(cursor);
            cursor.moveToNext();
        }

        cursor.close();
        return doctor;
    }

    public List<Doctor> getAllDoctors(String userIdent) {
        List<Doctor> doctors = new ArrayList<Doctor>();

        Cursor cursor = database.query(DOCTOR_TABLE,
                allColumns, "ZUSERNUMBER = ?", new String[] { String.valueOf(userIdent) }, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Doctor doctor = cursorToDoctor(cursor);
            doctors.add(doctor);
            cursor.moveToNext();
        }

        cursor.close();
        return doctors;
    }

    /**
     * Nacteni doktoru z databaze na zaklade, zda jsou z eServisu nebo nikoli
     * @param fromEService vstupní hodnota definující, zda nacitam i doktory z eservisu
     * @param userIdent user number
     * @return seznam doktoru
     */
    public List<Doctor> getAllDoctorsByService(int fromEService, String userIdent) {
        List<Doctor> doctors = new ArrayList<Doctor>();

        Cursor cursor = database.query(DOCTOR_TABLE,
                allColumns, "ZFROMESERVICE = " + fromEService + " AND ZUSERNUMBER = ?", new String[] { String.valueOf(userIdent) }, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Doctor doctor = cursorToDoctor(cursor);
            doctors.add(doctor);
            cursor.moveToNext();
        }

        cursor.close();
        return doctors;
    }

    /**
     * The cursor must already point at a row; this method reads it but does not move the cursor.
     */
    private Doctor cursorToDoctor(Cursor cursor) {
        Doctor doctor = new Doctor();
        expDataSource.open();
        doctor.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        doctor.setName(cursor.getString(cursor.getColumnIndexOrThrow("ZNAME")));
        doctor.setOrganizationIdentificationNumber(cursor.getString(cursor.getColumnIndexOrThrow("ZICO")));
        doctor.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("ZPHONENUMBER")));
        doctor.setStreet(cursor.getString(cursor.getColumnIndexOrThrow("ZSTREET")));
        doctor.setCity(cursor.getString(cursor.getColumnIndexOrThrow("ZCITY")));
        doctor.setZipCode(cursor.getString(cursor.getColumnIndexOrThrow("ZPSC")));
        doctor.setSurgeryString(cursor.getString(cursor.getColumnIndexOrThrow("ZOPENINGHOUR")));
        doctor.setCreateDate(cursor.getString(cursor.getColumnIndexOrThrow("ZCREATEDATE")));
        doctor.setExpertiseString(cursor.getString(cursor.getColumnIndexOrThrow("ZEXPSTRING")));
        // The expertise id is resolved through the separate data source; when no ZEXPERTISE row
        // has that id the doctor's expertise is null.
        doctor.setExpertise(expDataSource.getExpertiseById(cursor.getInt(cursor.getColumnIndexOrThrow("ZEXPERTISE"))));
        doctor.setFromService(cursor.getInt(cursor.getColumnIndexOrThrow("ZFROMESERVICE")));
        expDataSource.close();

        return doctor;
    }
}
