/*
 * Holds the table and column names and the CREATE statement for the link table that pairs menu
 * item ids with preparation mode ids.
 */
package hu.belsarel.waiter.database;

public class MenuItemPreparationMode {

	public static final String TABLE_NAME = "MenuItemPreparationMode";
	public static final String COL_MENUITEMPREPARATIONMODEID = "MenuItemPreparationModeId";
	public static final String COL_MENUITEMID = "MenuItemId";
	public static final String COL_PREPARATIONMODEID = "PreparationModeId";
	
	public static String createTable() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ");
		sql.append(MenuItemPreparationMode.TABLE_NAME);
		sql.append(" (");
		// The row id comes from AUTOINCREMENT, while the two link columns are plain integers with
		// no constraints, so the same pair can be stored more than once.
		sql.append(MenuItemPreparationMode.COL_MENUITEMPREPARATIONMODEID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sql.append(MenuItemPreparationMode.COL_MENUITEMID).append(" INTEGER, ");
		sql.append(MenuItemPreparationMode.COL_PREPARATIONMODEID).append(" INTEGER");
		sql.append(")");
		
		return sql.toString();
	}
	
}
