package hu.belsarel.waiter.database;

/**
 * This class keeps track of all the different table/column references and constants used for database operations
 * for the OrderItem category. It provides the method for creating the table.
 *
 * */
public class OrderItem {
	
	public static final String TABLE_NAME = "OrderItem";
	public static final String COL_ORDERITEMID = "OrderItemId";
	public static final String COL_ORDERHEADERID = "OrderHeaderId";
	public static final String COL_MENUITEMID = "MenuItemId";
	public static final String COL_QUANTITY = "Quantity";
	/**
	 * Holds SMALLPORTION_FALSE or SMALLPORTION_TRUE.
	 */
	public static final String COL_SMALLPORTION = "SmallPortion";
	
	public static final String COL_PREPARATIONMODEID = "PreparationModeId";
	public static final String COL_SIDEDISHID = "SideDishId";
	public static final String COL_COMMENT = "Comment";
	public static final String COL_DISPLAYORDER = "DisplayOrder";
	//grouping number for items that are served together
	public static final String COL_SERVINGGROUP = "ServingGroup";
	//the price of the MenuItem when the item was ordered
	public static final String COL_UNITPRICE = "UnitPrice";
	//copy of the side dish name
	public static final String COL_SIDEDISHNAME = "SideDishName";
	//copy of the menu item name
	public static final String COL_ITEMNAME = "ItemName";
	
	public static final int SMALLPORTION_FALSE = 0;
	public static final int SMALLPORTION_TRUE = 1;

	public static String createTable() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ");
		sql.append(OrderItem.TABLE_NAME);
		sql.append(" (");
		// AUTOINCREMENT keeps the ids of deleted order items from being reused.
		sql.append(OrderItem.COL_ORDERITEMID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		// OrderHeaderId, MenuItemId, PreparationModeId and SideDishId hold ids of rows in other
		// tables.
		sql.append(OrderItem.COL_ORDERHEADERID).append(" INTEGER, ");
		sql.append(OrderItem.COL_MENUITEMID).append(" INTEGER,");
		sql.append(OrderItem.COL_QUANTITY).append(" INTEGER, ");
		sql.append(OrderItem.COL_SMALLPORTION).append(" INTEGER, ");
		sql.append(OrderItem.COL_PREPARATIONMODEID).append(" INTEGER,");
		sql.append(OrderItem.COL_SIDEDISHID).append(" INTEGER, ");
		sql.append(OrderItem.COL_COMMENT).append(" TEXT, ");
		sql.append(OrderItem.COL_DISPLAYORDER).append(" INTEGER, ");
		sql.append(OrderItem.COL_SERVINGGROUP).append(" INTEGER, ");
		// UnitPrice, SideDishName and ItemName are copies taken when ordering, so later changes to
		// MenuItem rows leave an existing order's price and names unchanged.
		sql.append(OrderItem.COL_UNITPRICE).append(" INTEGER, ");
		sql.append(OrderItem.COL_SIDEDISHNAME).append(" TEXT, ");
		sql.append(OrderItem.COL_ITEMNAME).append(" TEXT ");
		sql.append(")");
		
		return sql.toString();
	}
}
