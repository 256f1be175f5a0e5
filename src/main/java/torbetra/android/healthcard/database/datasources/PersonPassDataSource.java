/*
 * Stores and reads PersonDetails records in the "PassPerson" SQLite table through the database
 * handle inherited from MasterDataSource. Writes copy PersonDetails getters into ContentValues
 * keyed by the column constants, and every read goes through cursorToPersonPass, which maps
 * columns back by name. Rows are found and deleted by the ident column, which holds the birth
 * number; the numeric _id is only used to reread a row just inserted.
 */
package torbetra.android.healthcard.database.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.medical.PersonDetails;

public class PersonPassDataSource extends MasterDataSource {

	/**
	 * Table and column names shared by the insert, delete, query and cursor mapping below, so each
	 * must match a real column of the table.
	 */
	private static String PERSON_PASS_TABLE = "PassPerson";
	private static String PERSON_NAME_COLUMN = "name";
	private static String PERSON_SURNAME_COLUMN = "surname";
	private static String PERSON_CODE_COLUMN = "code";
	private static String PERSON_BIRTHDATE_COLUMN = "birthdate";
	private static String PERSON_EXPIRATION_COLUMN = "expiration";
	private static String PERSON_PASSNUM_COLUMN = "passnum";
	private static String PERSON_IDENT_COLUMN = "ident";
	private static String PERSON_COUNTRY_COLUMN = "country";
	private static String PERSON_PASSTYPE_COLUMN = "passtype";
	private static String PERSON_CARE_COLUMN = "care";

	/**
	 * Projection used by every query; its order differs from the insert order, which is harmless
	 * because cursorToPersonPass looks each column up by name.
	 */
	private final String[] allColumns = { "_id",
			PERSON_NAME_COLUMN, PERSON_SURNAME_COLUMN, PERSON_BIRTHDATE_COLUMN,
			PERSON_CODE_COLUMN, PERSON_EXPIRATION_COLUMN, PERSON_PASSNUM_COLUMN,
			PERSON_IDENT_COLUMN, PERSON_COUNTRY_COLUMN, PERSON_PASSTYPE_COLUMN,
			PERSON_CARE_COLUMN };

	public PersonPassDataSource(Context context) {
		super(context);
	}
	
	/**
	 * Method creating new PersonDetails record in DB.
	 * 
	 * @param personPass
	 *            representing object that will be db object
	 * @return Object PersonDetails representing record in database
	 */
	public PersonDetails createPersonPass(PersonDetails personPass) {

		// Stays null when personPass is null or when the reread finds no row.
		PersonDetails retPass = null;

		if (personPass != null) {
			ContentValues values = new ContentValues();

			values.put(PERSON_NAME_COLUMN, personPass.getFirstName());
			values.put(PERSON_SURNAME_COLUMN, personPass.getLastName());
			values.put(PERSON_BIRTHDATE_COLUMN, personPass.getBirthDate());
			values.put(PERSON_CODE_COLUMN, personPass.getInstitutionCode());
			values.put(PERSON_COUNTRY_COLUMN, personPass.getCountry());
			values.put(PERSON_EXPIRATION_COLUMN, personPass.getValidTo());
			values.put(PERSON_PASSNUM_COLUMN, personPass.getCardNumber());
			values.put(PERSON_PASSTYPE_COLUMN, personPass.getCardType());
			values.put(PERSON_CARE_COLUMN, personPass.getCare());
			values.put(PERSON_IDENT_COLUMN, personPass.getBirthNumber());

			// The row is reread by the id that insert returns so the returned object carries the
			// database-assigned _id, not whatever id the caller's object held.
			long insertId = database.insert(PERSON_PASS_TABLE, null, values);
			Cursor cursor = database.query(PERSON_PASS_TABLE, allColumns,
					"_id = " + insertId, null, null,
					null, null);
			// If the insert failed, insertId is -1, the query finds no row and moveToFirst returns
			// false; null is then returned.
			if (cursor.moveToFirst())
				retPass = cursorToPersonPass(cursor);
			cursor.close();
		}

		return retPass;
	}

	public void deletePersonPass(PersonDetails personPass) {
		if (personPass != null) {
			// Deletion matches on the ident column, not _id, so every row with this birth number
			// is removed; a null birth number becomes the text "null" through String.valueOf and
			// only matches rows holding that text.
			String ident = personPass.getBirthNumber();
			database.delete(PERSON_PASS_TABLE,
					PERSON_IDENT_COLUMN + " = ?", new String[] { String.valueOf(ident) });
		}
	}

	/**
	 * Method returning the PersonDetails record with the given ident.
	 * If more records match, the last one is returned.
	 * 
	 * @return Object PersonDetails fetched from DB, or null if none matches.
	 */
	public PersonDetails getPersonPassByIdent(String ident) {

		PersonDetails retPass = null;

		Cursor cursor = database.query(PERSON_PASS_TABLE, allColumns,
				PERSON_IDENT_COLUMN + " = ?", new String[] { String.valueOf(ident) }, null, null, null);
		
		// On an empty result isAfterLast is already true, so the loop below never runs and retPass
		// stays null.
		cursor.moveToFirst();
		
		while (cursor.isAfterLast() == false) {
			retPass = cursorToPersonPass(cursor);
			cursor.moveToNext();
		}
		cursor.close();

		return retPass;
	}

	/**
	 * Builds a new PersonDetails from the row the cursor currently points at, without moving or
	 * closing it; the caller owns the cursor. getColumnIndexOrThrow throws
	 * IllegalArgumentException if a column is missing, which cannot happen while callers query
	 * with allColumns.
	 */
	private PersonDetails cursorToPersonPass(Cursor cursor) {

		PersonDetails retPass = new PersonDetails();

		retPass.setId(cursor.getLong(cursor
				.getColumnIndexOrThrow("_id")));
		retPass.setFirstName(cursor.getString(cursor
				.getColumnIndexOrThrow(PERSON_NAME_COLUMN)));
		retPass.setLastName(cursor.getString(cursor
				.getColumnIndexOrThrow(PERSON_SURNAME_COLUMN)));
		retPass.setCare(cursor.getString(cursor
				.getColumnIndexOrThrow(PERSON_CARE_COLUMN)));
		retPass.setInstitutionCode(cursor.getString(cursor
				.getColumnIndexOrThrow(PERSON_CODE_COLUMN)));
		retPass.setCountry(cursor.getString(cursor
				.getColumnIndexOrThrow(PERSON_COUNTRY_COLUMN)));
		retPass.setValidTo(cursor.getString(cursor
				.getColumnIndexOrThrow(PERSON_EXPIRATION_COLUMN)));

		retPass.setBirthDate(cursor.getString(cursor
				.getColumnIndexOrThrow(PERSON_BIRTHDATE_COLUMN)));
		retPass.setBirthNumber(cursor.getString(cursor
				.getColumnIndexOrThrow(PERSON_IDENT_COLUMN)));
		retPass.setCardNumber(cursor.getString(cursor
				.getColumnIndexOrThrow(PERSON_PASSNUM_COLUMN)));
		retPass.setCardType(cursor.getString(cursor
				.getColumnIndexOrThrow(PERSON_PASSTYPE_COLUMN)));

		return retPass;

	}
}
