package hu.belsarel.waiter.database;

import android.database.sqlite.SQLiteDatabase;

import hu.belsarel.waiter.activity.WaiterApplication;

/**
 * This class keeps track of all the different table/column references and constants used for database operations
 * for the MenuItem category. It provides methods for creating the table and updating category ids.
 *
 * */
public class MenuItem {
	
	public static final String TABLE_NAME = "MenuItem";
	public static final String COL_MENUITEMID = "MenuItemId";
	public static final String COL_MENUHEADERID = "MenuHeaderId";
	public static final String COL_ITEMNAME = "ItemName";
	public static final String COL_ITEMDESCRIPTION = "ItemDescription";
	public static final String COL_UOM = "UOM";
	public static final String COL_UNITPRICE = "UnitPrice";
	//this is the field used to determine which category a menu item appears under
	public static final String COL_CATEGORYID = "CategoryId";
	public static final String COL_DISPLAYORDER = "DisplayOrder";
	//whether the item is a side dish or not
	public static final String COL_ISSIDEDISH = "IsSideDish";
	//whether or not the item can have side dishes added
	public static final String COL_CANHAVESIDEDISH = "CanHaveSideDish";
	//what kind of pricing does this item require if adding a side dish
	public static final String COL_SIDEDISHPRICING = "SideDishPricing";
	//the default side dish of the item
	public static final String COL_DEFAULTSIDEDISH = "DefaultSideDish";
	//whether or not small portion is available
	public static final String COL_SMALLPORTIONAVAILABLE = "SmallPortionAvailable";
	public static final String COL_SMALLPORTIONPRICE = "SmallPortionPrice";

	/**
	 * Flag, defines if a menu item is a regular menu item, or a side dish
	 *
	 */
	public enum IsSideDish {
		//if it is not a side dish
		FALSE,
		//if it is used as a side dish
		TRUE
	}

	/**
	 * Flag, if a menu item can be combined with a side dish
	 *
	 */
	public enum CanHaveSideDish {
		//if it cannot have a side dish
		FALSE,
		//if it can have a side dish
		TRUE
	}

	/**
	 * Used to track how a specific item wants to be priced if a side dish is added
	 *
	 */
	public enum SideDishPricing {
		/**
		 * Declaration order fixes ordinal(), so reordering these changes any value kept by its
		 * ordinal.
		 */
		EXCLUDES,
		INCLUDES_ANY,
		INCLUDES_DEFAULT
	}

	/**
	 * Flag, if a smaller portion of the menu item is available
	 *
	 */
	public enum IsSmallPortionAvailable {
		//if the item does not have a smaller portion option
		FALSE,
		//if the item has a smaller portion
		TRUE
	}
	
	public static String createTable() {
		StringBuilder sql = new StringBuilder();
		
		sql.append("CREATE TABLE ");
		sql.append(MenuItem.TABLE_NAME);
		sql.append(" (");
		// There is no AUTOINCREMENT, so item ids come from the inserted data.
		sql.append(MenuItem.COL_MENUITEMID).append(" INTEGER PRIMARY KEY, ");
		sql.append(MenuItem.COL_MENUHEADERID).append(" INTEGER, ");
		sql.append(MenuItem.COL_ITEMNAME).append(" TEXT, ");
		sql.append(MenuItem.COL_ITEMDESCRIPTION).append(" TEXT, ");
		sql.append(MenuItem.COL_UOM).append(" TEXT, ");
		// Prices are stored as whole numbers, and SmallPortionPrice is stored the same way.
		sql.append(MenuItem.COL_UNITPRICE).append(" INTEGER, ");
		sql.append(MenuItem.COL_CATEGORYID).append(" INTEGER, ");
		sql.append(MenuItem.COL_DISPLAYORDER).append(" INTEGER, ");
		sql.append(MenuItem.COL_ISSIDEDISH).append(" INTEGER, ");
		sql.append(MenuItem.COL_CANHAVESIDEDISH).append(" INTEGER, ");
		sql.append(MenuItem.COL_SIDEDISHPRICING).append(" INTEGER, ");
		sql.append(MenuItem.COL_DEFAULTSIDEDISH).append(" INTEGER, ");
		sql.append(MenuItem.COL_SMALLPORTIONAVAILABLE).append(" INTEGER, ");
		sql.append(MenuItem.COL_SMALLPORTIONPRICE).append(" INTEGER ");
		sql.append(")");
		
		return sql.toString();
	}
	
	/**
	 * Rewrites CategoryId from a category code to the matching Category.CategoryId. Items whose
	 * code matches no category get NULL. This is not repeatable, because a second run would
	 * compare ids with codes. It must run before Category.deleteUnusedCategory, which joins items
	 * on the rewritten id.
	 */
	public static void updateCategoryIds(SQLiteDatabase writableDB) {
		StringBuilder sql = new StringBuilder();
		sql.append(" UPDATE ").append(MenuItem.TABLE_NAME);
		sql.append(" SET ").append(MenuItem.COL_CATEGORYID);
		sql.append(" = (select c.").append(Category.COL_CATEGORYID);
		sql.append(" FROM ").append(Category.TABLE_NAME).append(" c ");
		sql.append(" WHERE ").append(MenuItem.TABLE_NAME).append(".").append(MenuItem.COL_CATEGORYID);
		sql.append(" = c.").append(Category.COL_CATEGORYCODE).append(")");
		WaiterApplication.getDB().execSQL(sql.toString(), new String[] {}, writableDB);
	}
}
