package app.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;

/**
 * Base dao class.
 */
public class BaseDao {
	
	/** Helper class for database. */
	protected final DatabaseHelper helper;
	
	/** Database. */
	protected SQLiteDatabase db;
	
	/** Open flag. */
	private boolean open = false;
	
	/**
	 * Constructor.
	 * @param context Application context.
	 */
	public BaseDao(Context context) {
		super();
		
		helper = new DatabaseHelper(context);
	}
	
	/**
	 * Closes the database.
	 */
	public void close() {
		// Closing the helper closes the shared db handle, so db must not be used again until
		// open() is called.
		helper.close();
		
		open = false;
	}
	
	/**
	 * Whether database is open.
	 * @return Returns open status.
	 */
	public boolean isOpen() {
		return open;
	}
	
	/**
	 * Opens database for writing.
	 */
	public void open() {		
		// Every dao opens writable even for reads, since inserts, updates and deletes share the
		// same handle.
		db = helper.getWritableDatabase();
		
		open = true;
	}
}
