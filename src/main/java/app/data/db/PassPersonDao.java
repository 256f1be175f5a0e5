package app.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.medical.PersonDetails;

/**
 * Data access for storing pass person details.
 */
public class PassPersonDao extends BaseDao {		
	
	/** Columns. */
	private final String[] columns = new String[] {
		"_id", "name", "surname", "birthdate", "code", "expiration", "passnum", "ident", "country", "passtype", "care"
	};
		
	/**
	 * Constructor.
	 * @param context Application or service context.
	 */
	public PassPersonDao(Context context) {
		super(context);		
	}
	
	/**
	 * Reads person from cursor.
	 * @param cursor Cursor.
	 * @return Returns person.
	 */
	private PersonDetails readPerson(Cursor cursor) {
		// Column-to-field mapping is not by name: birthdate goes to email, code to address,
		// country to title, expiration to country, ident to phone, passnum to city, passtype to
		// zip code and care to note. insertPerson writes them back the same way, so both methods
		// must change together.
		PersonDetails pass;
		
		pass = new PersonDetails();
		// The row id is stored as the timestamp, so the returned person carries its database id
		// there.
		pass.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
		pass.setFirstName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
		pass.setLastName(cursor.getString(cursor.getColumnIndexOrThrow("surname")));
		pass.setNote(cursor.getString(cursor.getColumnIndexOrThrow("care")));
		pass.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("code")));
		pass.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("country")));
		pass.setCountry(cursor.getString(cursor.getColumnIndexOrThrow("expiration")));
		pass.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("birthdate")));		
		pass.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("ident")));
		pass.setCity(cursor.getString(cursor.getColumnIndexOrThrow("passnum")));
		pass.setZipCode(cursor.getString(cursor.getColumnIndexOrThrow("passtype")));
		
		return pass;
	}
	
	/**
	 * Inserts saved person to repository.
	 * @param person Person to save.
	 * @return Returns saved person or null if person was not saved.
	 */
	public PersonDetails insertPerson(PersonDetails person) {
		PersonDetails result;
		
		result = null;
		
		if (person != null) {
			Cursor cursor;
			long id;
			ContentValues values;
			
			values = new ContentValues();
			
			values.put("name", person.getFirstName());
			values.put("surname", person.getLastName());
			values.put("birthdate", person.getEmail());
			values.put("code", person.getAddress());		
			values.put("country", person.getTitle());
			values.put("expiration", person.getCountry());
			values.put("passnum", person.getCity());
			values.put("passtype", person.getZipCode());
			values.put("care", person.getNote());
			values.put("ident", person.getPhone());		
					
			// If the insert fails the id is -1; the query then finds no row and readPerson is
			// called on an empty cursor.
			id = db.insert("PassPerson", null, values);
				
			// The row is read back so the caller receives the stored values, including the
			// generated id.
			cursor = db.query("PassPerson", columns, "_id = " + id, null, null, null, null);
							
			cursor.moveToFirst();		
			
			result = readPerson(cursor);
					
			cursor.close();			
		}
		
		return result;
	}
	
	/**
	 * Removes saved person.
	 * @param person Person to remove.
	 */
	public void deletePerson(PersonDetails person) {
		if (person != null) {
			String value;
			
			// The phone field carries the ident column, so deletion removes every row with that
			// ident.
			value = person.getPhone();
			
			// A null ident matches no row.
			if (value != null) {
				db.delete("PassPerson", "ident = ?", new String[] { value });
			}
		}
	}
	
	/**
	 * Finds saved pass information for the given ident.
	 * @param ident Pass identification code or number.
	 * @return Returns saved pass information or null if not found.
	 */
	public PersonDetails findPersonByIdent(String ident) {
		Cursor cursor;
		PersonDetails result;
		
		// A null ident matches no row.
		if (ident == null) {
			return null;
		}
		
		cursor = db.query("PassPerson", columns, "ident = ?", new String[] { ident }, null, null, null);
				
		cursor.moveToFirst();		
		result = null;
		
		// When several rows share the ident, the last row read is the one returned.
		while (!cursor.isAfterLast()) {			
			result = readPerson(cursor);
			
			cursor.moveToNext();
		}
				
		cursor.close();
		
		return result;
	}
}
