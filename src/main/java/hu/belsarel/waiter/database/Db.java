package hu.belsarel.waiter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <p/>
 * This class creates a database with tables, and provides methods for querying the database.
 * Table creation is handled from here.
 *
 */
public class Db extends SQLiteOpenHelper {

	public static final String LOG_TAG = "Db";

	public static final String DATABASE_NAME = "waiter.db";
	/**
	 * Raising this runs onUpgrade, which drops every table and all of its data, orders included.
	 */
	public static final int DATABASE_VERSION = 3;

	/**
	 * Shared helper set by init and cleared by its own close; getInstance returns null in between.
	 */
	private static Db instance = null;

	private Context context;

	private Db(Context cont) {
		super(cont, DATABASE_NAME, null, DATABASE_VERSION);
		context = cont;
	}

	@Override
	public synchronized void close() {
		super.close();
		// When this is the shared helper, getInstance returns null until init or reinitialize runs
		// again.
		if (instance == this) {
			instance = null;
		}
	}

	//Update/Delete/Insert-ing; a null connection takes and releases a reference to the shared one
	public synchronized long insert(String tableName, ContentValues values) {
		return this.insert(tableName, values, null);
	}

	/**
	 * With a null connection, a reference to the helper's shared writable one is taken here and
	 * released in finally, even if the insert throws, so the connection stays open for cursors
	 * still reading from it. A passed connection is left open, so callers can run several
	 * statements or a transaction on it. The delete, update and execSQL overloads follow the same
	 * rule.
	 */
	public synchronized long insert(String tableName, ContentValues values, SQLiteDatabase db) {
		boolean needToClose = false;
		try {
			if(db == null) {
				db = this.getWritableDatabase();
				db.acquireReference();
				needToClose = true;
			}

			return db.insert(tableName, null, values);
		}finally {
			if(needToClose) {
				db.close();
			}
		}
	}

	public synchronized long delete(String tableName, String whereClause, String[] whereArgs) {
		return this.delete(tableName, whereClause, whereArgs, null);
	}

	public synchronized long delete(String tableName, String whereClause, String[] whereArgs, SQLiteDatabase db) {
		boolean needToClose = false;

		try {
			if(db == null) {
				db = this.getWritableDatabase();
				db.acquireReference();
				needToClose = true;
			}

			return db.delete(tableName, whereClause, whereArgs);
		}finally {
			if(needToClose) {
				db.close();
			}
		}
	}

	public synchronized int update(String tableName, ContentValues values, String whereClause,
														String[] whereArgs) {
		return this.update(tableName, values, whereClause, whereArgs, null);
	}

	public synchronized int update(String tableName, ContentValues values, String whereClause,
														String[] whereArgs, SQLiteDatabase db) {
		boolean needToClose = false;
		try {
			if(db == null) {
				db = this.getWritableDatabase();
				db.acquireReference();
				needToClose = true;
			}

			return db.update(tableName, values, whereClause, whereArgs);
		}finally {
			if(needToClose) {
				db.close();
			}
		}
	}

	public synchronized void execSQL(String sql, String[] bindArgs) {
		execSQL(sql, bindArgs, null);
	}

	public synchronized void execSQL(String sql, String[] bindArgs, SQLiteDatabase db) {
		boolean needToClose = false;
		try {
			if(db == null) {
				db = this.getWritableDatabase();
				db.acquireReference();
				needToClose = true;
			}

			db.execSQL(sql, bindArgs);
		}finally {
			if(needToClose) {
				db.close();
			}
		}
	}


	public synchronized Cursor query(String tableName, String[] columns, String selection,
																String[] selectionArgs, String groupBy, String having,
																String orderBy) {
		return query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, null);
	}

	public synchronized Cursor query(String tableName, String[] columns, String selection,
																String[] selectionArgs, String groupBy, String having,
																String orderBy, SQLiteDatabase db) {
		// A connection opened here is never closed, because the returned cursor still reads from
		// it.
		if(db == null) {
			db = this.getReadableDatabase();
		}
		return db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public synchronized Cursor rawQuery(String sql, String[] selectionArgs) {
		return rawQuery(sql, selectionArgs, null);
	}

	public synchronized Cursor rawQuery(String sql, String[] selectionArgs, SQLiteDatabase db) {
		if(db == null) {
			db = this.getReadableDatabase();
		}

		// A trailing semicolon is added only when the statement lacks one.
		if(!sql.endsWith(";")) {
			sql += ";";
		}

		return db.rawQuery(sql, selectionArgs);
	}

	/**
	 * Overriding the finalize to ensure that the database connection is closed when the GC'ing takes
	 * place
	 *
	 * */
	@SuppressWarnings("deprecation")
	@Override
	protected void finalize() {
		// close() clears the shared instance only when this Db object is it.
		this.close();
	}

	/**
	 * called once, when the database does not yet exist, this is where table creation happens
	 *
	 * */
	@Override
	public void onCreate(SQLiteDatabase db) {
		onCreateWithoutAppConf(db);
	}

	/**
	 * Creates every table; onUpgrade calls this after dropping them.
	 */
	public void onCreateWithoutAppConf(SQLiteDatabase db) {
		db.execSQL(MenuHeader.createTable());
		db.execSQL(MenuItem.createTable());
		db.execSQL(Category.createTable());
		db.execSQL(PreparationMode.createTable());
		db.execSQL(MenuItemPreparationMode.createTable());

		db.execSQL(OrderHeader.createTable());
		db.execSQL(OrderItem.createTable());
	}

	/**
	 * We've opened a connection. Foreign key constraints are turned on here.
	 *
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);

		//foreign keys are only turned on for connections that are not read-only
		if (!db.isReadOnly()){
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	/**
	 * called when the database does exist and a version change has happened; all tables are
	 * dropped and recreated
	 *
	 * */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//we'll drop the tables (remove data) and recreate them
		db.execSQL("DROP TABLE IF EXISTS " + MenuHeader.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + MenuItem.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + Category.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + PreparationMode.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + MenuItemPreparationMode.TABLE_NAME);

		db.execSQL("DROP TABLE IF EXISTS " + OrderHeader.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + OrderItem.TABLE_NAME);

		onCreateWithoutAppConf(db);
	}

	/**
	 * Closes this helper and replaces the shared instance with a new one built on the same context.
	 */
	public void reinitialize() {
		close();
		Db.init(context);
	}

	/**
	 * Returns the application wide database helper.
	 *
	 * @return  null if not initialized yet
	 * */
	public static Db getInstance() {
		return instance;
	}
	
	/**
	 * Creates the application wide database helper instance
	 *
	 * */
	public static void init(Context context) {
		instance = new Db(context);
	}
}
