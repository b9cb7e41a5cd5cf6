package hu.belsarel.waiter.database;

/**
 * This class keeps track of all the different table/column references and constants used for database operations
 * for the PreparationMode category. It provides the method for creating the table.
 *
 * */
public class PreparationMode {

	public static final String TABLE_NAME = "PreparationMode";
	public static final String COL_PREPARATIONMODEID = "PreparationModeId";
	public static final String COL_PREPARATIONMODENAME = "PreparationModeName";
	
	public static String createTable() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ");
		sql.append(PreparationMode.TABLE_NAME);
		sql.append(" (");
		// There is no AUTOINCREMENT, so ids come with the inserted data; OrderItem and
		// MenuItemPreparationMode store these ids.
		sql.append(PreparationMode.COL_PREPARATIONMODEID).append(" INTEGER PRIMARY KEY, ");
		sql.append(PreparationMode.COL_PREPARATIONMODENAME).append(" TEXT");
		sql.append(")");
		
		return sql.toString();
	}
}
