package hu.belsarel.waiter.database;

/**
 * This class keeps track of all the different table/column references and constants used for database operations
 * for the MenuHeader category. It provides the method for creating the table.
 *
 * */
public class MenuHeader {
	
	public static final String TABLE_NAME = "MenuHeader";
	public static final String COL_MENUHEADERID = "MenuHeaderId";
	public static final String COL_DOWNLOADTIME = "DownloadTime";
	
	public static String createTable() {
		StringBuilder sql = new StringBuilder();		
		sql.append("CREATE TABLE ");
		sql.append(MenuHeader.TABLE_NAME);
		sql.append(" (");
		// There is no AUTOINCREMENT, so the id comes from the inserted values, or SQLite assigns a
		// rowid when none is given.
		sql.append(MenuHeader.COL_MENUHEADERID).append(" INTEGER PRIMARY KEY, ");
		sql.append(MenuHeader.COL_DOWNLOADTIME).append(" INTEGER ");
		sql.append(")");		
		return sql.toString();
	}

}
