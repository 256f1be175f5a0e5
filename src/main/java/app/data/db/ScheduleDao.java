package app.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.medical.Patient;
import app.medical.form.Condition;
import app.medical.form.Question;
import app.medical.form.EventType;
import app.medical.form.Level;
import app.medical.form.MandatoryType;
import app.medical.form.Chapter;
import app.medical.form.AnswerType;
import app.medical.form.Section;
import app.medical.form.Subsection;
import app.health.store.CatalogStore;

import java.util.List;

/**
 * Data access class for schedule.
 */
public class ScheduleDao extends BaseDao {
	
	/** Doctor dao. */
	private final DoctorDao doctorDao;
	
	/**
	 * Constructor.
	 * @param context Application context.
	 */
	public ScheduleDao(final Context context) {
		// The base constructor only creates the helper; db stays unset until open() is called, so
		// every query and update here needs a prior open().
		super(context);
		
		// This second dao has its own helper and is opened and closed only around loadEvents,
		// independent of this dao's open state.
		doctorDao = new DoctorDao(context);
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	
	/**
	 * Inserts a new event to table.
	 * @param creationDate Creation date.
	 * @param startTime Start time.
	 * @param endTime End time.
	 * @param state State.
	 * @param name Name.
	 * @param note Note.
	 * @param doctor Doctor, may be null.
	 * @param eventType Event type, may be null.
	 * @param userNumber User number.
	 * @param schemaItem Schema item, may be null.
	 * @param answer Value stored in ZVACDATE.
	 * @return Returns the row id of the inserted event.
	 */
	public long insertEvent(long creationDate, double startTime, double endTime, long state, String name, String note,
			Patient doctor, EventType eventType, String userNumber, Subsection schemaItem, double answer) {
		long id;
    	Long doctorId;
    	Long schemaItemId;
    	long eventTypeId;
    	ContentValues values;
    	
    	values = new ContentValues();
    	values.put("ZNAME", name);
    	values.put("ZNOTE", note);
    	values.put("ZCREATEDATE", creationDate);
    	values.put("ZSTART", startTime);
    	values.put("ZEND", endTime);
    	values.put("ZVACDATE", answer);    	
    	values.put("ZSTATE", state);
    	
    	// A null doctor or schema item stores SQL NULL, while a null event type stores 0, so
    	// readers must treat both NULL and 0 as "none".
    	doctorId = doctor == null ? null : doctor.getId();
    	schemaItemId = schemaItem == null ? null : schemaItem.getId();
    	eventTypeId = eventType == null ? 0 : eventType.getId();
    	
    	values.put("ZDOCTOR", doctorId);
    	values.put("ZEVENTTYPE", eventTypeId);
    	values.put("ZUSERNUMBER", userNumber);
    	// New events always start with ZSHOWTIME 0 and ZRESULT 3, whatever the caller passes; the
    	// schema item parameter only feeds ZSCHEMAITEM.
    	values.put("ZSHOWTIME", 0);
    	values.put("ZRESULT", 3);
    	values.put("ZSCHEMAITEM", schemaItemId);    	
    	
    	// SQLiteDatabase.insert returns -1 when the row could not be inserted, and that value is
    	// passed straight back.
    	id = db.insert("ZEVENT", null, values);
    				
		return id;
	}
	
	/**
	 * Updates event result.
	 * @param eventId Event id.
	 * @param result Result.
	 * @return Return true if update was successful.
	 */
	public boolean updateEventResult(long eventId, int result) {
		long count;
		ContentValues values;
		
		values = new ContentValues();
		values.put("ZRESULT", result);
		
		// The id is concatenated into the where clause; being a long it cannot carry quotes, and
		// an id with no row yields count 0 and false.
		count = db.update("ZEVENT", values, "_id=" + eventId, null);
		
		return count > 0;
	}
	
	/**
	 * Sets the event state.
	 * @param eventId Event id.
	 * @param state State.
	 * @return Return true if update was successful.
	 */
	public boolean updateEventState(long eventId, int state) {
		long count;
		ContentValues values;
		
		values = new ContentValues();
		values.put("ZSTATE", state);
		
		count = db.update("ZEVENT", values, "_id=" + eventId, null);
		
		return count > 0;
	}
	
	/**
	 * Updates event.
	 * @param eventId Event id.
	 * @param startTime Start time.
	 * @param endTime End time.
	 * @param name Name.
	 * @param note Note.
	 * @param doctor Doctor of the event, stored as 0 when null.
	 * @return Return true if update was successful.
	 */
	public boolean updateEvent(long eventId, double startTime, double endTime, String name, String note, Patient doctor) {
		long count;
		ContentValues values;
		
		values = new ContentValues();
		values.put("ZNAME", name);    	
    	values.put("ZSTART", startTime);
    	values.put("ZEND", endTime);
    	values.put("ZNOTE", note);
    	// Unlike insertEvent, which stores NULL for a missing doctor, this stores 0, so a missing
    	// doctor can be either value in ZDOCTOR.
    	values.put("ZDOCTOR", doctor == null ? 0 : doctor.getId());
		
		count = db.update("ZEVENT", values, "_id=" + eventId, null);
		
		return count > 0;
	}
	
	/**
	 * Deletes a event. 
	 * @param eventId Event id.
	 * @return Returns true if delete was successful.
	 */
	public boolean deleteEvent(long eventId) {
		long count;
		
		count = db.delete("ZEVENT", "_id=" + eventId, null);
		
		return count > 0;
	}
	
	/**
	 * Deletes events with the given schema item and user number, except the event with the given id.
	 * @param values Schema item, user number and id of the event to keep.
	 * @return Number of deleted.  
	 */
	public int deleteDuplicateEvents(String[] values) {
		int count;
		
		// The array must hold exactly three strings in the order schema item, user number, id to
		// keep; a shorter array makes the bind fail.
		count = db.delete("ZEVENT",
				"ZSCHEMAITEM = ? AND ZUSERNUMBER = ? AND NOT _id = ?",
				values);
		
		return count;
	}
	
	/**
	 * Finds events for the given schema item and user number whose state differs from the given one.
	 * @param values Schema item, user number and excluded state.
	 * @return Returns cursor with columns _id, ZRESULT, ZSHOWTIME, ZEVENTTYPE, ZSTATE, ZDOCTOR, ZSCHEMAITEM,
	 * ZEND, ZCREATEDATE, ZSTART, ZNAME, ZNOTE, ZUSERNUMBER.
	 */
	public Cursor findEventsExcludingState(String[] values) {
		Cursor cursor;
		
		// The array must hold schema item, user number and the excluded state, in that order.
		cursor = db.rawQuery("SELECT " +
				"_id, " +
				"ZRESULT, " +
				"ZSHOWTIME, " +
				"ZEVENTTYPE, " +
				"ZSTATE, " +
				"ZDOCTOR, " +
				"ZSCHEMAITEM, " +
				"ZEND, " +
				"ZCREATEDATE, " +
				"ZSTART, " +
				"ZNAME, " +
				"ZNOTE, " +
				"ZUSERNUMBER " +
			"FROM " +
				"ZEVENT " +
			"WHERE " +
				"ZSCHEMAITEM = ? AND " +
				"ZUSERNUMBER = ? AND " +
				"NOT ZSTATE = ?;",				
				values);
		
		return cursor;		
	}
	
	/**
	 * Finds events for the given schema item, user number and ZVACDATE value.
	 * @param values Schema item, user number and ZVACDATE value.
	 * @return Returns cursor with columns _id, ZRESULT, ZSHOWTIME, ZEVENTTYPE, ZSTATE, ZDOCTOR, ZSCHEMAITEM,
	 * ZEND, ZCREATEDATE, ZSTART, ZNAME, ZNOTE, ZUSERNUMBER, ZVACDATE.
	 */
	public Cursor findVacationEvents(String[] values) {
		Cursor cursor;
		
		// ZVACDATE is written as a double, so the bound string is compared against it under SQLite
		// type affinity; a value like "2" may not match a stored 2.0.
		cursor = db.rawQuery("SELECT " +
				"_id, " +
				"ZRESULT, " +
				"ZSHOWTIME, " +
				"ZEVENTTYPE, " +
				"ZSTATE, " +
				"ZDOCTOR, " +
				"ZSCHEMAITEM, " +
				"ZEND, " +
				"ZCREATEDATE, " +
				"ZSTART, " +
				"ZNAME, " +
				"ZNOTE, " +
				"ZUSERNUMBER, " +
				"ZVACDATE " +
			"FROM " +
				"ZEVENT " +
			"WHERE " +
				"ZSCHEMAITEM = ? AND " +
				"ZUSERNUMBER = ? AND " +
				"ZVACDATE = ?;",				
				values);
		
		return cursor;		
	}
	
	/**
	 * Finds event types.
	 * @return Returns cursor with columns _id, ZNAME, ZCODE.
	 */
	public Cursor findEventTypes() {
		Cursor cursor;
		
		cursor = db.rawQuery("SELECT " +
				"_id, " +
				"ZNAME, " +
				"ZCODE " +
			"FROM " + "ZEVENTTYPE" + ";",		 
				null);
		
		return cursor;
	}
	
	/**
	 * Finds user events.
	 * @param values User number.
	 * @return Returns cursor with columns _id, ZRESULT, ZSHOWTIME, ZEVENTTYPE, ZSTATE, ZDOCTOR, ZSCHEMAITEM,
	 * ZEND, ZCREATEDATE, ZSTART, ZNAME, ZNOTE, ZUSERNUMBER.
	 */
	public Cursor findEventsByUser(String[] values) {
		Cursor cursor;
		
		// The array must hold exactly one user number.
		cursor = db.rawQuery("SELECT " +
				"_id, " +
				"ZRESULT, " +
				"ZSHOWTIME, " +
				"ZEVENTTYPE, " +
				"ZSTATE, " +
				"ZDOCTOR, " +
				"ZSCHEMAITEM, " +
				"ZEND, " +
				"ZCREATEDATE, " +
				"ZSTART, " +
				"ZNAME, " +
				"ZNOTE, " +
				"ZUSERNUMBER " +
			"FROM " + 
				"ZEVENT " +
			"WHERE " +
				"ZUSERNUMBER = ?;",
				values);
		
		return cursor;
	}
	
	/**
	 * Finds mandatory types.
	 * @return Returns cursor with columns _id, ZNAME, ZCODE.
	 */
	public Cursor findMandatoryTypes() {
		Cursor cursor;
		
		cursor = db.rawQuery("SELECT " +
				"_id, " +
				"ZNAME, " +
				"ZCODE " +
			"FROM " + "ZMANDATORYTYPE" + ";",				
				null);
		
		return cursor;
	}
	
	/**
	 * Finds plans.
	 * @return Returns cursor with columns _id, ZPERIODICMONTH, ZFIRSTNECESSARY, ZEVENTTYPE, ZSEX,
	 * ZMANDATORYTYPE, ZNAME.
	 */
	public Cursor findPlans() {
		Cursor cursor;
		
		cursor = db.rawQuery("SELECT " +
				"_id, " +
				"ZPERIODICMONTH, " +
				"ZFIRSTNECESSARY, " +
				"ZEVENTTYPE, " +
				"ZSEX, " +
				"ZMANDATORYTYPE, " +
				"ZNAME " +
			"FROM " + "ZPLAN" + ";",				
				null);
		
		return cursor;
	}
	
	/**
	 * Finds results.
	 * @return Returns cursor with columns _id, ZNAME, ZCODE.
	 */
	public Cursor findResults() {
		Cursor cursor;
		
		cursor = db.rawQuery("SELECT " +
				"_id, " +
				"ZNAME, " +
				"ZCODE " +
			"FROM " + "ZRESULT" + ";",				
				null);
		
		return cursor;
	}
	
	/**
	 * Finds schema items.
	 * @return Returns cursor with columns _id, ZMONTH, ZPERIODIC, ZYEAR, ZDAY, ZINDEX, ZSCHEMA.
	 */
	public Cursor findSchemaItems() {
		Cursor cursor;
		
		cursor = db.rawQuery("SELECT " +
				"_id, " +
				"ZMONTH, " +
				"ZPERIODIC, " +
				"ZYEAR, " +
				"ZDAY, " +
				"ZINDEX, " +
				"ZSCHEMA " +
			"FROM " + "ZSCHEMAITEM" + ";",				
				null);
		
		return cursor;
	}
	
	/**
	 * Finds schemas.
	 * @return Returns cursor with columns _id, ZMAXMONTH, ZMAXYEAR, ZMAXDAY, ZPLAN, ZCONDITIONPLAN.
	 */
	public Cursor findSchemas() {
		Cursor cursor;
		
		cursor = db.rawQuery("SELECT " +
				"_id, " +
				"ZMAXMONTH, " +
				"ZMAXYEAR, " +
				"ZMAXDAY, " +
				"ZPLAN, " +
				"ZCONDITIONPLAN " +
			"FROM " + "ZSCHEMA" + ";",				
				null);
		
		return cursor;
	}
	
	/**
	 * Finds sexes.
	 * @return Returns cursor with columns _id, ZNAME, ZCODE.
	 */
	public Cursor findSexes() {
		Cursor cursor;
		
		cursor = db.rawQuery("SELECT " +
				"_id, " +
				"ZNAME, " +
				"ZCODE " +
			"FROM " + "ZSEX" + ";",				
				null);
		
		return cursor;
	}
	
	/**
	 * Finds states.
	 * @return Returns cursor with columns _id, ZNAME, ZCODE.
	 */
	public Cursor findStates() {
		Cursor cursor;
		
		cursor = db.rawQuery("SELECT " +
				"_id, " +
				"ZNAME, " +
				"ZCODE " +
			"FROM " + "ZSTATE" + ";",				
				null);
		
		return cursor;
	}
	
	/**
	 * Loads stored data to store and links the loaded lists.
	 * @param userNumber User number whose events are loaded.
	 */
	public void loadAllData(String userNumber) {
		// The order matters: each loader resolves ids through lists filled by earlier loaders, so
		// plans need event types, sexes and mandatory types, schemas need plans, schema items need
		// schemas, and events need results, event types, states and schema items. Reordering
		// yields unresolved references.
		CatalogStore store;
		
		store = CatalogStore.getInstance();
		
		loadEventTypes();
		loadStates();
		loadSexes();
		loadMandatoryTypes();
		loadPlans();		
		loadSchemas();
		loadSchemaItems();
		loadResults();
		loadEvents(userNumber);
		
		// Linking runs only after every list is filled, so cross references between items,
		// questions and groups can all be resolved.
		store.linkSubsections(store.getSubsections());
		store.linkQuestions(store.getQuestions());
		store.linkSections(store.getSections());		
	}
	
	/**
	 * Loads event types from repository and stores to store.
	 */
	public void loadEventTypes() {
		Cursor cursor;
		List<EventType> eventTypes;
		
		cursor = findEventTypes();
		// On an empty cursor moveToFirst leaves it after the last row, so the loop body never runs
		// and the list ends empty.
		cursor.moveToFirst();		
		eventTypes = CatalogStore.getInstance().getEventTypes();
		// The shared list is cleared before reading, so a repeated load replaces earlier entries
		// instead of adding duplicates.
		eventTypes.clear();
								
		try {
			while (!cursor.isAfterLast()) {								
				long id;
				String name;
				String code;				
				EventType eventType;
				
				id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				name = cursor.getString(cursor.getColumnIndexOrThrow("ZNAME"));
				code = cursor.getString(cursor.getColumnIndexOrThrow("ZCODE"));
				
				eventType = new EventType(id, code, name);
				eventTypes.add(eventType);
				
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Loads events of the given user from repository and stores to store.
	 * @param userNumber User number.
	 */
	public void loadEvents(String userNumber) {
		Cursor cursorEvents;
		List<Question> events;
		
		cursorEvents = findEventsByUser(new String[] { userNumber });
		cursorEvents.moveToFirst();
		// Events are kept in the store's question list, which is what linkQuestions receives
		// afterwards.
		events = CatalogStore.getInstance().getQuestions();
		events.clear();
		
		// Opened before the loop because getById is called for every row; the close at the end is
		// outside finally, so an exception in the loop leaves it open.
		doctorDao.open();
				
		try {
			while (!cursorEvents.isAfterLast()) {								
				long id;
				int resultId;
				int showTime;
				int eventTypeId;
				int stateId;
				int doctorId;
				int schemaItemId;
				String timeOfEnd;
				String timeOfBeginning;
				String creationDate;
				String name;
				String note;
				String userNumberFound;
				Question event;
				
				id = cursorEvents.getLong(cursorEvents.getColumnIndexOrThrow("_id"));
				resultId = cursorEvents.getInt(cursorEvents.getColumnIndexOrThrow("ZRESULT"));
				showTime = cursorEvents.getInt(cursorEvents.getColumnIndexOrThrow("ZSHOWTIME"));
				eventTypeId = cursorEvents.getInt(cursorEvents.getColumnIndexOrThrow("ZEVENTTYPE"));
				stateId = cursorEvents.getInt(cursorEvents.getColumnIndexOrThrow("ZSTATE"));
				// A NULL ZDOCTOR or ZSCHEMAITEM reads as 0 through getInt, so both insert
				// conventions reach the lookups as 0.
				doctorId = cursorEvents.getInt(cursorEvents.getColumnIndexOrThrow("ZDOCTOR"));
				schemaItemId = cursorEvents.getInt(cursorEvents.getColumnIndexOrThrow("ZSCHEMAITEM"));
				// Times are stored as doubles but read back as strings, so the Question receives
				// SQLite's text form of the number.
				timeOfEnd = cursorEvents.getString(cursorEvents.getColumnIndexOrThrow("ZEND"));
				timeOfBeginning = cursorEvents.getString(cursorEvents.getColumnIndexOrThrow("ZSTART"));
				creationDate = cursorEvents.getString(cursorEvents.getColumnIndexOrThrow("ZCREATEDATE"));
				name = cursorEvents.getString(cursorEvents.getColumnIndexOrThrow("ZNAME"));
				note = cursorEvents.getString(cursorEvents.getColumnIndexOrThrow("ZNOTE"));
				userNumberFound = cursorEvents.getString(cursorEvents.getColumnIndexOrThrow("ZUSERNUMBER"));
				
				// The constructor takes note before name, the reverse of the column order read
				// above.
				event = new Question(id, CatalogStore.getInstance().findAnswerType(resultId),
						showTime,
						CatalogStore.getInstance().findEventType(eventTypeId),
						CatalogStore.getInstance().findCondition(stateId),
						doctorDao.getById(doctorId),
						CatalogStore.getInstance().findSubsection(schemaItemId),
						timeOfEnd,
						timeOfBeginning,
						creationDate,
						note,
						name,
						userNumberFound);
				events.add(event);
				
				cursorEvents.moveToNext();
			}
		} finally {
			cursorEvents.close();
		}
		
		doctorDao.close();
	}
	
	/**
	 * Loads mandatory types from repository and stores to store.
	 */
	public void loadMandatoryTypes() {
		Cursor cursor;
		List<MandatoryType> mandatoryTypes;
		
		cursor = findMandatoryTypes();
		cursor.moveToFirst();		
		mandatoryTypes = CatalogStore.getInstance().getMandatoryTypes();
		mandatoryTypes.clear();
								
		try {
			while (!cursor.isAfterLast()) {								
				long id;
				String name;
				String code;				
				MandatoryType mandatoryType;
				
				id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				name = cursor.getString(cursor.getColumnIndexOrThrow("ZNAME"));
				code = cursor.getString(cursor.getColumnIndexOrThrow("ZCODE"));
				
				mandatoryType = new MandatoryType(id, code, name);
				mandatoryTypes.add(mandatoryType);
				
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Loads plans from repository and stores to store.
	 */
	public void loadPlans() {
		Cursor cursor;
		List<Chapter> plans;
		
		cursor = findPlans();
		cursor.moveToFirst();		
		// Plans go into the store's chapters list, from which loadSchemas resolves its plan ids.
		plans = CatalogStore.getInstance().getChapters();
		plans.clear();
								
		try {
			while (!cursor.isAfterLast()) {								
				long id;
				int sexId;
				int periodicMonth;
				int firstNecessary;
				int eventTypeId;
				int mandatoryTypeId;
				String name;				
				Chapter plan;
				
				id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				name = cursor.getString(cursor.getColumnIndexOrThrow("ZNAME"));
				sexId = cursor.getInt(cursor.getColumnIndexOrThrow("ZSEX"));
				periodicMonth = cursor.getInt(cursor.getColumnIndexOrThrow("ZPERIODICMONTH"));
				firstNecessary = cursor.getInt(cursor.getColumnIndexOrThrow("ZFIRSTNECESSARY"));
				eventTypeId = cursor.getInt(cursor.getColumnIndexOrThrow("ZEVENTTYPE"));
				mandatoryTypeId = cursor.getInt(cursor.getColumnIndexOrThrow("ZMANDATORYTYPE"));				
				
				plan = new Chapter(id, periodicMonth, firstNecessary, CatalogStore.getInstance().findEventType(eventTypeId),
						CatalogStore.getInstance().findSex(sexId), CatalogStore.getInstance().findMandatoryType(mandatoryTypeId), name);
				plans.add(plan);
				
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Loads results from repository and stores to store.
	 */
	public void loadResults() {
		Cursor cursor;
		List<AnswerType> results;
		
		cursor = findResults();
		cursor.moveToFirst();		
		results = CatalogStore.getInstance().getAllAnswerTypes();
		results.clear();
								
		try {
			while (!cursor.isAfterLast()) {
				long id;
				String name;
				String code;				
				AnswerType result;
				
				id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				name = cursor.getString(cursor.getColumnIndexOrThrow("ZNAME"));
				code = cursor.getString(cursor.getColumnIndexOrThrow("ZCODE"));
				
				result = new AnswerType(id, code, name);
				results.add(result);
				
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Loads schema items from repository and stores to store.
	 */
	public void loadSchemaItems() {
		Cursor cursor;
		List<Subsection> schemaItems;
		
		cursor = findSchemaItems();
		cursor.moveToFirst();		
		// Schema items go into the store's subsections list, later passed to linkSubsections.
		schemaItems = CatalogStore.getInstance().getSubsections();
		schemaItems.clear();
								
		try {
			while (!cursor.isAfterLast()) {								
				long id;
				int monthNumber;
				int periodicDayNumber;
				int yearNumber;
				int dayNumber;
				int monthIndex;
				int scheduleId;				
				Subsection schemaItem;
				
				id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				monthNumber = cursor.getInt(cursor.getColumnIndexOrThrow("ZMONTH"));
				dayNumber = cursor.getInt(cursor.getColumnIndexOrThrow("ZDAY"));
				yearNumber = cursor.getInt(cursor.getColumnIndexOrThrow("ZYEAR"));
				periodicDayNumber = cursor.getInt(cursor.getColumnIndexOrThrow("ZPERIODIC"));
				monthIndex = cursor.getInt(cursor.getColumnIndexOrThrow("ZINDEX"));				
				scheduleId = cursor.getInt(cursor.getColumnIndexOrThrow("ZSCHEMA"));				
				
				schemaItem = new Subsection(id, monthNumber, periodicDayNumber, yearNumber, dayNumber, monthIndex, CatalogStore.getInstance().findSection(scheduleId));
				schemaItems.add(schemaItem);
				
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Loads schemas from repository and stores to store.
	 */
	public void loadSchemas() {
		Cursor cursor;
		List<Section> schemas;
		
		cursor = findSchemas();
		cursor.moveToFirst();		
		// Schemas go into the store's sections list, which loadSchemaItems searches through
		// findSection and linkSections receives.
		schemas = CatalogStore.getInstance().getSections();
		schemas.clear();
								
		try {
			while (!cursor.isAfterLast()) {								
				long id;  
				int maxMonthNumber;
				int maxYearNumber;
				int maxDayNumber;
				int necessaryPlanId;
				int optionalPlanId;
				Section schema;
				
				id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				maxMonthNumber = cursor.getInt(cursor.getColumnIndexOrThrow("ZMAXMONTH"));
				maxYearNumber = cursor.getInt(cursor.getColumnIndexOrThrow("ZMAXYEAR"));
				maxDayNumber = cursor.getInt(cursor.getColumnIndexOrThrow("ZMAXDAY"));				
				necessaryPlanId = cursor.getInt(cursor.getColumnIndexOrThrow("ZPLAN"));
				optionalPlanId = cursor.getInt(cursor.getColumnIndexOrThrow("ZCONDITIONPLAN"));
				
				schema = new Section(id, maxMonthNumber, maxYearNumber, maxDayNumber, CatalogStore.getInstance().findChapter(necessaryPlanId), CatalogStore.getInstance().findChapter(optionalPlanId));
				schemas.add(schema);
				
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Loads sexes from repository and stores to store.
	 */
	public void loadSexes() {
		Cursor cursor;
		List<Level> sexes;
		
		cursor = findSexes();
		cursor.moveToFirst();		
		// Sexes are kept in the levels list, which findSex in loadPlans searches.
		sexes = CatalogStore.getInstance().getLevels();
		sexes.clear();
								
		try {
			while (!cursor.isAfterLast()) {							 	
				long id;
				String name;
				String code;				
				Level sex;
				
				id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				name = cursor.getString(cursor.getColumnIndexOrThrow("ZNAME"));
				code = cursor.getString(cursor.getColumnIndexOrThrow("ZCODE"));
				
				sex = new Level(id, code, name);
				sexes.add(sex);
				
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Loads states from repository and stores to store.
	 */
	public void loadStates() {
		Cursor cursor;
		List<Condition> states;
		
		cursor = findStates();
		cursor.moveToFirst();		
		// States are kept in the conditions list, which findCondition in loadEvents searches.
		states = CatalogStore.getInstance().getConditions();
		states.clear();
								
		try {
			while (!cursor.isAfterLast()) {
				long id;
				String name;
				String code;				
				Condition state;
				
				id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				name = cursor.getString(cursor.getColumnIndexOrThrow("ZNAME"));
				code = cursor.getString(cursor.getColumnIndexOrThrow("ZCODE"));
				
				state = new Condition(id, code, name);
				states.add(state);
				
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}
	}
}
