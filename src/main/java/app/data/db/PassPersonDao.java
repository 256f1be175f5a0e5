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
		// Column-to-field mapping: code goes to the institution code, expiration to valid-to,
		// ident to the birth number, passnum to the card number and passtype to the card type.
		// insertPerson writes them back the same way, so both methods must change together.
		PersonDetails pass;
		
		pass = new PersonDetails();
		// The row id goes to the id, so the returned person carries its database id.
		pass.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
		pass.setFirstName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
		pass.setLastName(cursor.getString(cursor.getColumnIndexOrThrow("surname")));
		pass.setCare(cursor.getString(cursor.getColumnIndexOrThrow("care")));
		pass.setInstitutionCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
		pass.setCountry(cursor.getString(cursor.getColumnIndexOrThrow("country")));
		pass.setValidTo(cursor.getString(cursor.getColumnIndexOrThrow("expiration")));
		pass.setBirthDate(cursor.getString(cursor.getColumnIndexOrThrow("birthdate")));		
		pass.setBirthNumber(cursor.getString(cursor.getColumnIndexOrThrow("ident")));
		pass.setCardNumber(cursor.getString(cursor.getColumnIndexOrThrow("passnum")));
		pass.setCardType(cursor.getString(cursor.getColumnIndexOrThrow("passtype")));
		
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
			values.put("birthdate", person.getBirthDate());
			values.put("code", person.getInstitutionCode());		
			values.put("country", person.getCountry());
			values.put("expiration", person.getValidTo());
			values.put("passnum", person.getCardNumber());
			values.put("passtype", person.getCardType());
			values.put("care", person.getCare());
			values.put("ident", person.getBirthNumber());		
					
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
			
			// The birth number field carries the ident column, so deletion removes every row with
			// that ident.
			value = person.getBirthNumber();
			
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
