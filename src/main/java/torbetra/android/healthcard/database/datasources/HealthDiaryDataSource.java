/*
 * Reads and writes a health diary kept in SQLite: events are inserted, updated and deleted by row
 * id, lookup tables are queried into cursors, and the fill methods turn those cursors into model
 * objects stored in the lists of HealthDiarySingleton. fillData runs the fills in dependency
 * order, because plans, schemas, schema items and events resolve their foreign keys by looking up
 * lists that earlier fills built. Every query goes through the database field inherited from
 * MasterDataSource, so open() must have been called first. Events are loaded for one user number
 * at a time. Their doctors come from a separate DoctorsDataSource, which fillEvents opens and
 * closes around its loop.
 */
package torbetra.android.healthcard.database.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import torbetra.android.healthcard.model.Doctor;
import torbetra.android.healthcard.model.diary.Event;
import torbetra.android.healthcard.model.diary.EventType;
import torbetra.android.healthcard.model.diary.MandatoryType;
import torbetra.android.healthcard.model.diary.Plan;
import torbetra.android.healthcard.model.diary.Result;
import torbetra.android.healthcard.model.diary.Schema;
import torbetra.android.healthcard.model.diary.SchemaItem;
import torbetra.android.healthcard.model.diary.Sex;
import torbetra.android.healthcard.model.diary.State;
import torbetra.android.healthcard.model.lists.HealthDiarySingleton;

import java.util.List;

public class HealthDiaryDataSource extends MasterDataSource {
    /**
     * Only the event table has its own name constant; the other queries here use the shared column
     * constants as table names too, so ZEVENTTYPE is both a column of ZEVENT and the table of
     * event types.
     */
    private static final String EVENT_TABLE = "ZEVENT";

    /**
     * Has its own helper and connection, separate from this object's, and is opened only for the
     * duration of fillEvents.
     */
    private DoctorsDataSource doctorDataSource;

    public HealthDiaryDataSource(Context context) {
        super(context);
        doctorDataSource = new DoctorsDataSource(context);
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public long insertEvent(long createDate, double startDateTime, double endDateTime, long result, String name,
                            String note, Doctor doctor, EventType eventType, String userNumber,
                            SchemaItem schemaItem, double vacDate) {
        ContentValues values = new ContentValues();
        values.put(NAME_COLUMN, name);
        values.put(NOTE_COLUMN, note);
        values.put(CREATE_DATE_COLUMN, createDate);
        values.put(START_DATE_COLUMN, startDateTime);
        values.put(END_DATE_COLUMN, endDateTime);
        values.put(VAC_DATE_COLUMN, vacDate);

        // The caller's result argument is stored in the state column, while the result column
        // receives the fixed value written below.
        values.put(STATE_COLUMN, result);
        // A null doctor or schema item is stored as SQL NULL because ContentValues accepts a null
        // Long, but a null event type is stored as 0.
        Long doctorId = doctor == null ? null : doctor.getId();
        Long schemaItemId = schemaItem == null ? null : schemaItem.getId();
        long eventTypeId = eventType == null ? 0 : eventType.getId();
        values.put(DOC_COLUMN, doctorId);
        values.put(EVENT_TYPE_COLUMN, eventTypeId);
        values.put(USER_NUMBER_COLUMN, userNumber);
        // Every new event starts with show-time 0 and result 3, whatever the arguments are.
        values.put(SHOW_TIME_COLUMN, 0);
        values.put(RESULT_COLUMN, 3);
        values.put(SCHEMA_ITEM_COLUMN, schemaItemId);

        return database.insert(EVENT_TABLE, null, values);
    }

    /**
     * The cursor is returned unmoved, positioned before the first row, and the caller must close
     * it.
     */
    public Cursor fetchExpertises() {
        return database.rawQuery(
                "SELECT " + ID_COLUMN + ", " + NAME_COLUMN + ", " + CODE_COLUMN + " FROM " + EXPERTISE_COLUMN + ";", null);
    }

    /**
     * The filter must hold exactly one value, the expertise id. The cursor is moved to its first
     * row so the caller can read it directly; when nothing matches, the cursor is simply empty.
     */
    public Cursor fetchExpertise(String[] filter) {
        Cursor cursor = database.rawQuery(
                "SELECT " + ID_COLUMN + ", " + NAME_COLUMN + ", " + CODE_COLUMN + " FROM " + EXPERTISE_COLUMN + " WHERE "
                        + ID_COLUMN + " = ?;", filter);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Same as fetchExpertise, but the single filter value is matched against the code column.
     */
    public Cursor fetchExpertiseByCode(String[] filter) {
        Cursor cursor = database.rawQuery(
                "SELECT " + ID_COLUMN + ", " + NAME_COLUMN + ", " + CODE_COLUMN + " FROM " + EXPERTISE_COLUMN + " WHERE "
                        + CODE_COLUMN + " = ?;", filter);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Same as fetchExpertise, but the single filter value is matched against the name column.
     */
    public Cursor fetchExpertiseByName(String[] filter) {
        Cursor cursor = database.rawQuery(
                "SELECT " + ID_COLUMN + ", " + NAME_COLUMN + ", " + CODE_COLUMN + " FROM " + EXPERTISE_COLUMN + " WHERE "
                        + NAME_COLUMN + " = ?;", filter);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * The filter holds one user number. fillEvents reads columns from this cursor by name through
     * getColumnIndexOrThrow, so a column dropped from this list makes that method throw
     * IllegalArgumentException.
     */
    public Cursor fetchEvents(String[] filter) {
        return database.rawQuery(
                "SELECT " + ID_COLUMN + ", " + RESULT_COLUMN + ", " + SHOW_TIME_COLUMN + ", " + EVENT_TYPE_COLUMN + ", "
                        + STATE_COLUMN + ", " + DOC_COLUMN + ", " + SCHEMA_ITEM_COLUMN + ", " + END_DATE_COLUMN + ", "
                        + CREATE_DATE_COLUMN + ", " + START_DATE_COLUMN + ", " + NAME_COLUMN + ", " + NOTE_COLUMN + ", "
                        + USER_NUMBER_COLUMN + " FROM " + EVENT_TABLE + " WHERE " + USER_NUMBER_COLUMN + " = ?;", filter);
    }


    /**
     * The filter order is schema item id, user number, and a state to exclude. For example {"12",
     * "A1", "4"} returns user A1's events for schema item 12 whose state is anything but 4.
     */
    public Cursor fetchEventBySchemaItem(String[] filter) {
        return database.rawQuery(
                "SELECT " + ID_COLUMN + ", " + RESULT_COLUMN + ", " + SHOW_TIME_COLUMN + ", " + EVENT_TYPE_COLUMN + ", "
                        + STATE_COLUMN + ", " + DOC_COLUMN + ", " + SCHEMA_ITEM_COLUMN + ", " + END_DATE_COLUMN + ", "
                        + CREATE_DATE_COLUMN + ", " + START_DATE_COLUMN + ", " + NAME_COLUMN + ", " + NOTE_COLUMN + ", "
                        + USER_NUMBER_COLUMN + " FROM " + EVENT_TABLE + " WHERE " + SCHEMA_ITEM_COLUMN + " = ? AND " + USER_NUMBER_COLUMN + " = ? AND NOT " + STATE_COLUMN + " = ?;",
                filter);
    }


    /**
     * The filter order is schema item id, user number, vac date, and all three must match. Unlike
     * fetchEvents, this query also selects the vac date column.
     */
    public Cursor fetchEventByVacDate(String[] filter) {
        return database.rawQuery(
                "SELECT " + ID_COLUMN + ", " + RESULT_COLUMN + ", " + SHOW_TIME_COLUMN + ", " + EVENT_TYPE_COLUMN + ", "
                        + STATE_COLUMN + ", " + DOC_COLUMN + ", " + SCHEMA_ITEM_COLUMN + ", " + END_DATE_COLUMN + ", "
                        + CREATE_DATE_COLUMN + ", " + START_DATE_COLUMN + ", " + NAME_COLUMN + ", " + NOTE_COLUMN + ", "
                        + USER_NUMBER_COLUMN + ", " + VAC_DATE_COLUMN + " FROM " + EVENT_TABLE + " WHERE " + SCHEMA_ITEM_COLUMN + " = ? AND " + USER_NUMBER_COLUMN + " = ? AND " + VAC_DATE_COLUMN + " = ?;",
                filter);
    }

    /**
     * Selects a single event by id and positions the cursor on it. Unlike fetchEvents, it leaves
     * out the create date and schema item columns.
     */
    public Cursor fetchEvent(String[] filter) {
        Cursor cursor = database.rawQuery(
                "SELECT " + ID_COLUMN + ", " + NAME_COLUMN + ", " + RESULT_COLUMN + ", " + SHOW_TIME_COLUMN + ", "
                        + STATE_COLUMN + ", " + DOC_COLUMN + ", " + START_DATE_COLUMN + ", " + END_DATE_COLUMN + ", "
                        + NOTE_COLUMN + ", " + EVENT_TYPE_COLUMN + ", " + USER_NUMBER_COLUMN + " FROM " + EVENT_TABLE + " WHERE " + EVENT_TABLE
                        + "." + ID_COLUMN + " = ?;", filter);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Returns true when at least one row was removed. The id is a long, so it is concatenated into
     * the where clause as a plain number.
     */
    public boolean deleteEvent(long id) {
        return database.delete(EVENT_TABLE, ID_COLUMN + "=" + id, null) > 0;
    }

    /**
     * Here EVENT_TYPE_COLUMN names the lookup table of event types; each of these lookup queries
     * returns id, name and code.
     */
    public Cursor fetchEventTypes() {
        return database.rawQuery(
                "SELECT " + ID_COLUMN + ", " + NAME_COLUMN + ", " + CODE_COLUMN + " FROM " + EVENT_TYPE_COLUMN + ";", null);
    }


    public Cursor fetchSex() {
        return database.rawQuery("SELECT " + ID_COLUMN + ", " + NAME_COLUMN + ", " + CODE_COLUMN + " FROM " + SEX_COLUMN + ";",
                null);
    }

    public Cursor fetchResults() {
        return database.rawQuery("SELECT " + ID_COLUMN + ", " + NAME_COLUMN + ", " + CODE_COLUMN + " FROM " + RESULT_COLUMN + ";",
                null);
    }

    public Cursor fetchStates() {
        return database.rawQuery("SELECT " + ID_COLUMN + ", " + NAME_COLUMN + ", " + CODE_COLUMN + " FROM " + STATE_COLUMN + ";",
                null);
    }

    public Cursor fetchMandatoryTypes() {
        return database.rawQuery(
                "SELECT " + ID_COLUMN + ", " + NAME_COLUMN + ", " + CODE_COLUMN + " FROM " + MANDATORY_TYPE_COLUMN + ";", null);
    }

    /**
     * A plan row holds foreign keys to an event type, a sex and a mandatory type, and fillPlans
     * resolves them.
     */
    public Cursor fetchPlans() {
        return database.rawQuery(
                "SELECT " + ID_COLUMN + ", " + PERIODIC_MONTH_COLUMN + ", " + FIRST_NECESSARY_COLUMN + ", " + EVENT_TYPE_COLUMN
                        + ", " + SEX_COLUMN + ", " + MANDATORY_TYPE_COLUMN + ", " + NAME_COLUMN + " FROM " + PLAN_COLUMN + ";",
                null);
    }


    /**
     * A schema row points at two plans, a plan and a condition plan, and both are resolved by
     * fillSchemas.
     */
    public Cursor fetchSchemas() {
        return database.rawQuery("SELECT " + ID_COLUMN + ", " + MAX_MONTH_COLUMN + ", " + MAX_YEAR_COLUMN + ", " + MAX_DAY_COLUMN
                + ", " + PLAN_COLUMN + ", " + CONDITION_PLAN_COLUMN + " FROM " + SCHEMA_COLUMN + ";", null);
    }


    /**
     * Each schema item points at its schema through the schema column.
     */
    public Cursor fetchSchemaItems() {
        return database.rawQuery("SELECT " + ID_COLUMN + ", " + MONTH_COLUMN + ", " + PERIODIC_COLUMN + ", " + YEAR_COLUMN + ", "
                + DAY_COLUMN + ", " + INDEX_COLUMN + ", " + SCHEMA_COLUMN + " FROM " + SCHEMA_ITEM_COLUMN + ";", null);

    }

    /**
     * Rewrites only name, dates, note and doctor, leaving state, result, event type and schema
     * item as they were. A null doctor is written as 0 here, where insertEvent writes NULL.
     */
    public boolean updateEvent(long id, double startDateTime, double endDateTime, String name, String note, Doctor doctor) {
        ContentValues values = new ContentValues();
        values.put(NAME_COLUMN, name);
        values.put(START_DATE_COLUMN, startDateTime);
        values.put(END_DATE_COLUMN, endDateTime);
        values.put(NOTE_COLUMN, note);
        values.put(DOC_COLUMN, doctor == null ? 0 : doctor.getId());

        return database.update(EVENT_TABLE, values, ID_COLUMN + "=" + id, null) > 0;

    }

    /**
     * Returns true when a row with that id existed and was updated.
     */
    public boolean setEventState(long id, int state) {
        ContentValues values = new ContentValues();
        values.put(STATE_COLUMN, state);

        return database.update(EVENT_TABLE, values, ID_COLUMN + "=" + id, null) > 0;

    }

    /**
     * The filter order is schema item id, user number, and the id of the event to keep. The call
     * deletes every other event of that user for that schema item and returns how many rows were
     * deleted.
     */
    public int denySchemaItem(String[] filter) {
        return database.delete(EVENT_TABLE, SCHEMA_ITEM_COLUMN + " = ? AND " + USER_NUMBER_COLUMN + " = ? AND NOT " + ID_COLUMN + " = ?", filter);
    }


    /**
     * Detaches the doctor by writing -1 rather than NULL or 0.
     */
    public boolean deleteEventDoctor(long id) {
        ContentValues values = new ContentValues();
        values.put(DOC_COLUMN, -1);

        return database.update(EVENT_TABLE, values, ID_COLUMN + "=" + id, null) > 0;
    }

    public boolean setEventResult(long id, int result) {
        ContentValues values = new ContentValues();
        values.put(RESULT_COLUMN, result);

        return database.update(EVENT_TABLE, values, ID_COLUMN + "=" + id, null) > 0;
    }

    /**
     * Rebuilds the singleton list in place, so holders of the same list see the new contents. For
     * an empty table, isAfterLast is already true after moveToFirst and the list stays empty. The
     * finally block closes the cursor even if a column lookup throws.
     */
    public void fillEventTypes() {
        Cursor cursor = fetchEventTypes();
        cursor.moveToFirst();
        List<EventType> eventTypes = HealthDiarySingleton.getInstance().getEventTypeList();
        eventTypes.clear();
        try {
            while (!cursor.isAfterLast()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(NAME_COLUMN));
                String code = cursor.getString(cursor.getColumnIndexOrThrow(CODE_COLUMN));
                eventTypes.add(new EventType(id, code, name));

                cursor.moveToNext();
            }

        } finally {
            cursor.close();
        }
    }

    /**
     * Same clear-and-reload pattern as fillEventTypes, applied to mandatory types.
     */
    public void fillMandatoryTypes() {
        Cursor cursor = fetchMandatoryTypes();
        cursor.moveToFirst();
        List<MandatoryType> mandatoryTypes = HealthDiarySingleton.getInstance().getMandatoryTypeList();
        mandatoryTypes.clear();
        try {
            while (!cursor.isAfterLast()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(NAME_COLUMN));
                String code = cursor.getString(cursor.getColumnIndexOrThrow(CODE_COLUMN));
                mandatoryTypes.add(new MandatoryType(id, code, name));

                cursor.moveToNext();
            }

        } finally {
            cursor.close();
        }
    }

    /**
     * Same clear-and-reload pattern, applied to the result lookup table.
     */
    public void fillResults() {
        Cursor cursor = fetchResults();
        cursor.moveToFirst();
        List<Result> results = HealthDiarySingleton.getInstance().getResultList();
        results.clear();
        try {
            while (!cursor.isAfterLast()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(NAME_COLUMN));
                String code = cursor.getString(cursor.getColumnIndexOrThrow(CODE_COLUMN));
                results.add(new Result(id, code, name));

                cursor.moveToNext();
            }

        } finally {
            cursor.close();
        }
    }

    /**
     * Same clear-and-reload pattern, applied to the sex lookup table.
     */
    public void fillSexes() {
        Cursor cursor = fetchSex();
        cursor.moveToFirst();
        List<Sex> sexes = HealthDiarySingleton.getInstance().getSexList();
        sexes.clear();
        try {
            while (!cursor.isAfterLast()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(NAME_COLUMN));
                String code = cursor.getString(cursor.getColumnIndexOrThrow(CODE_COLUMN));
                sexes.add(new Sex(id, code, name));

                cursor.moveToNext();
            }

        } finally {
            cursor.close();
        }
    }

    /**
     * Same clear-and-reload pattern, applied to the state lookup table.
     */
    public void fillStates() {
        Cursor cursor = fetchStates();
        cursor.moveToFirst();
        List<State> states = HealthDiarySingleton.getInstance().getStateList();
        states.clear();
        try {
            while (!cursor.isAfterLast()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(NAME_COLUMN));
                String code = cursor.getString(cursor.getColumnIndexOrThrow(CODE_COLUMN));
                states.add(new State(id, code, name));
                cursor.moveToNext();
            }

        } finally {
            cursor.close();
        }
    }

    /**
     * Resolves each event's result, event type, state and schema item through lists in the
     * singleton, so those lists must be filled before this runs; fillData keeps that order.
     */
    public void fillEvents(String userNumber) {
        Cursor cursor = fetchEvents(new String[]{userNumber});
        cursor.moveToFirst();
        List<Event> events = HealthDiarySingleton.getInstance().getEventList();
        events.clear();

        // Opened here because getDoctorById runs once per event row inside the loop.
        doctorDataSource.open();

        try {
            while (!cursor.isAfterLast()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN));
                int resultId = cursor.getInt(cursor.getColumnIndexOrThrow(RESULT_COLUMN));
                int showTime = cursor.getInt(cursor.getColumnIndexOrThrow(SHOW_TIME_COLUMN));
                int eventTypeId = cursor.getInt(cursor.getColumnIndexOrThrow(EVENT_TYPE_COLUMN));
                int stateId = cursor.getInt(cursor.getColumnIndexOrThrow(STATE_COLUMN));
                int doctorId = cursor.getInt(cursor.getColumnIndexOrThrow(DOC_COLUMN));
                int schemaItemId = cursor.getInt(cursor.getColumnIndexOrThrow(SCHEMA_ITEM_COLUMN));
                // insertEvent stores the dates as REAL values, and getString returns their text
                // form as SQLite converts them.
                String endDate = cursor.getString(cursor.getColumnIndexOrThrow(END_DATE_COLUMN));
                String startDate = cursor.getString(cursor.getColumnIndexOrThrow(START_DATE_COLUMN));
                String createDate = cursor.getString(cursor.getColumnIndexOrThrow(CREATE_DATE_COLUMN));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(NAME_COLUMN));
                String note = cursor.getString(cursor.getColumnIndexOrThrow(NOTE_COLUMN));
                String userNumberTemp = cursor.getString(cursor.getColumnIndexOrThrow(USER_NUMBER_COLUMN));
                Result result = HealthDiarySingleton.getInstance().getResultById(resultId);
                EventType eventType = HealthDiarySingleton.getInstance().getEventTypeById(eventTypeId);
                State state = HealthDiarySingleton.getInstance().getStateById(stateId);
                Doctor doctor = doctorDataSource.getDoctorById(doctorId);
                SchemaItem schemaItem = HealthDiarySingleton.getInstance().getSchemaItemById(schemaItemId);
                events.add(new Event(id, result, showTime, eventType, state, doctor, schemaItem, endDate, startDate, createDate,
                        note, name, userNumberTemp));
                cursor.moveToNext();
            }

        } finally {
            cursor.close();
        }

        doctorDataSource.close();
    }

    /**
     * Schema items are linked to Schema objects through getSchemaById, so fillSchemas must run
     * first.
     */
    public void fillSchemaItems() {
        Cursor cursor = fetchSchemaItems();
        cursor.moveToFirst();
        List<SchemaItem> schemaItems = HealthDiarySingleton.getInstance().getSchemaItemList();
        schemaItems.clear();
        try {
            while (!cursor.isAfterLast()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN));
                int month = cursor.getInt(cursor.getColumnIndexOrThrow(MONTH_COLUMN));
                int day = cursor.getInt(cursor.getColumnIndexOrThrow(DAY_COLUMN));
                int year = cursor.getInt(cursor.getColumnIndexOrThrow(YEAR_COLUMN));
                int periodic = cursor.getInt(cursor.getColumnIndexOrThrow(PERIODIC_COLUMN));
                int index = cursor.getInt(cursor.getColumnIndexOrThrow(INDEX_COLUMN));
                int schemaId = cursor.getInt(cursor.getColumnIndexOrThrow(SCHEMA_COLUMN));

                schemaItems.add(new SchemaItem(id, month, periodic, year, day, index,
                        HealthDiarySingleton.getInstance().getSchemaById(schemaId)));

                cursor.moveToNext();
            }

        } finally {
            cursor.close();
        }
    }

    /**
     * Both the plan and the condition plan are resolved through getPlanById, so fillPlans must run
     * first.
     */
    public void fillSchemas() {
        Cursor cursor = fetchSchemas();
        cursor.moveToFirst();
        List<Schema> schemas = HealthDiarySingleton.getInstance().getSchemaList();
        schemas.clear();
        try {
            while (!cursor.isAfterLast()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN));
                int maxMonth = cursor.getInt(cursor.getColumnIndexOrThrow(MAX_MONTH_COLUMN));
                int maxYear = cursor.getInt(cursor.getColumnIndexOrThrow(MAX_YEAR_COLUMN));
                int maxDay = cursor.getInt(cursor.getColumnIndexOrThrow(MAX_DAY_COLUMN));
                int plan = cursor.getInt(cursor.getColumnIndexOrThrow(PLAN_COLUMN));
                int conditionPlan = cursor.getInt(cursor.getColumnIndexOrThrow(CONDITION_PLAN_COLUMN));

                schemas.add(new Schema(id, maxMonth, maxYear, maxDay, HealthDiarySingleton.getInstance().getPlanById(plan),
                        HealthDiarySingleton.getInstance().getPlanById(conditionPlan)));

                cursor.moveToNext();
            }

        } finally {
            cursor.close();
        }
    }

    /**
     * Plans are linked to objects from the event type, sex and mandatory type lists, so those
     * three fills must come before this one.
     */
    public void fillPlans() {
        Cursor cursor = fetchPlans();
        cursor.moveToFirst();
        List<Plan> plans = HealthDiarySingleton.getInstance().getPlanList();
        plans.clear();
        try {
            while (!cursor.isAfterLast()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(NAME_COLUMN));
                int sex = cursor.getInt(cursor.getColumnIndexOrThrow(SEX_COLUMN));
                int periodicMonth = cursor.getInt(cursor.getColumnIndexOrThrow(PERIODIC_MONTH_COLUMN));
                int firstNecessary = cursor.getInt(cursor.getColumnIndexOrThrow(FIRST_NECESSARY_COLUMN));
                int eventType = cursor.getInt(cursor.getColumnIndexOrThrow(EVENT_TYPE_COLUMN));
                int mandatoryType = cursor.getInt(cursor.getColumnIndexOrThrow(MANDATORY_TYPE_COLUMN));

                plans.add(new Plan(id, periodicMonth, firstNecessary,
                        HealthDiarySingleton.getInstance().getEventTypeById(eventType),
                        HealthDiarySingleton.getInstance().getSexById(sex),
                        HealthDiarySingleton.getInstance().getMandatoryTypeById(mandatoryType), name));

                cursor.moveToNext();
            }

        } finally {
            cursor.close();
        }
    }


    /**
     * Fills proceed from leaves to dependents: event types, states, sexes and mandatory types feed
     * plans; plans feed schemas; schemas feed schema items; results and schema items feed events.
     * Moving a fill earlier than its dependencies links objects against stale or empty lists.
     */
    public void fillData(String userNumber) {
        HealthDiarySingleton diarySingleton = HealthDiarySingleton.getInstance();
        fillEventTypes();
        fillStates();
        fillSexes();
        fillMandatoryTypes();
        fillPlans();
        fillSchemas();
        fillSchemaItems();
        fillResults();
        fillEvents(userNumber);
        // These three calls run last, so each receives a list that has already been completely
        // reloaded.
        diarySingleton.setSchemaSets(diarySingleton.getSchemaItemList());
        diarySingleton.setSchemaItemSets(diarySingleton.getEventList());
        diarySingleton.setPlanSets(diarySingleton.getSchemaList());
    }

}
