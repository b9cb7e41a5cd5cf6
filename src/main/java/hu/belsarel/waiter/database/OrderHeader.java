package hu.belsarel.waiter.database;

/**
 * This class keeps track of all the different table/column references and constants used for database operations
 * for the OrderHeader category. It provides the method for creating the table.
 *
 * */
public class OrderHeader {

	public static final String TABLE_NAME = "OrderHeader";
	public static final String COL_ORDERHEADERID = "OrderHeaderId";
	public static final String COL_TABLEID = "TableId";
	public static final String COL_ORDERDATE = "OrderDate";
	public static final String COL_ORDERSTATUS = "OrderStatus";
	public static final String COL_PARTYID = "PartyId";

	/**
	 * flag, if the order is inactive
	 *
	 */
	public static final int ORDERSTATUS_INACTIVE = 0;
	/**
	 * flag, if the order is active
	 *
	 */
	public static final int ORDERSTATUS_ACTIVE = 1;
	
	public static String createTable() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ");
		sql.append(OrderHeader.TABLE_NAME);
		sql.append(" (");
		// AUTOINCREMENT keeps the ids of deleted orders from being reused for new ones.
		sql.append(OrderHeader.COL_ORDERHEADERID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		// TableId and PartyId are stored as text, not numbers.
		sql.append(OrderHeader.COL_TABLEID).append(" TEXT, ");
		sql.append(OrderHeader.COL_ORDERDATE).append(" INTEGER, ");
		// Holds ORDERSTATUS_INACTIVE or ORDERSTATUS_ACTIVE.
		sql.append(OrderHeader.COL_ORDERSTATUS).append(" INTEGER, ");
		sql.append(OrderHeader.COL_PARTYID).append(" TEXT ");
		sql.append(")");
		
		return sql.toString();
	}
}
