/*
 * Static helpers for time conversion and for the SQLite tables behind menus (MenuHeader, Category,
 * MenuItem, PreparationMode, MenuItemPreparationMode) and orders (OrderHeader, OrderItem). Most
 * database methods come in pairs: one without a database argument passes null to one that takes an
 * SQLiteDatabase, which hands it on to the helper from WaiterApplication.getDB(). Orders are
 * scoped by a table code and a party code, taken either from Utils' active codes or from
 * parameters. An open order for a table and party is found by OrderStatus 1;
 * insertOrUpdateOrderItem and cloneOrderItem create one on demand, loadOrderItems reads its lines
 * back for the list and JSON builders, and makeOrderToInactive changes the status of its headers.
 * SPManager settings (DefaultOrderItemOrder, StartingCategoryLevel, RootCategoryId,
 * TablePartyHandlingMode) change the SQL that is built and the order of its results.
 */
package hu.belsarel.waiter.database;

import android.app.LauncherActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hu.belsarel.waiter.activity.WaiterApplication;
import hu.belsarel.waiter.list.MenuCategoryListItem;
import hu.belsarel.waiter.list.MenuItemDetail;
import hu.belsarel.waiter.list.MenuListItem;
import hu.belsarel.waiter.list.OrderDetail;
import hu.belsarel.waiter.list.OrderItemObj;
import hu.belsarel.waiter.utils.Constant;
import hu.belsarel.waiter.utils.SPManager;
import hu.belsarel.waiter.utils.Utils;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructOrderItem;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructOrderToMake;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QueryHelper {

    /**
     * Status filter for the order queries: ORDER adds OrderStatus = ORDERSTATUS_ACTIVE,
     * CONSUMPTION adds OrderStatus = ORDERSTATUS_INACTIVE, and BOTH adds no status condition, so
     * headers of either status match.
     */
    public enum OrderTypeEnum {
        CONSUMPTION, ORDER, BOTH;
    }

    /**
     * Keys for the ContentValues passed to insertOrUpdateOrderItem; callers use the constant's
     * name(), e.g. "QUANTITY", and not the OrderItem column name. That method reads ORDERITEMID,
     * MENUITEMID, QUANTITY, SMALLPORTION, PREPARATIONMODEID, SIDEDISHID, COMMENT, UNITPRICE,
     * ITEMNAME and SIDEDISHNAME.
     */
    public enum OrderItemCVConsts {
        ORDERITEMID, TABLEID, PARTYID, MENUITEMID, SMALLPORTION, PREPARATIONMODEID, SIDEDISHID, COMMENT, QUANTITY, ITEMNAME, UNITPRICE, SIDEDISHNAME
    }
    
    /**
     * Must match the "as SideDishName" alias in the SELECT built by loadOrderItems, because the
     * readers look the column up by this name.
     */
    public static final String AS_COL_SIDEDISHNAME = "SideDishName";

    public static Date getNowInDate() {
        long unixTime = System.currentTimeMillis(); 
        return new Date(unixTime);
    }
    
    public static Calendar getNowInCalendar() {
        return Calendar.getInstance();
    }
    
    /**
     * Divides milliseconds by 1000 with integer division, so 5,999 ms gives 5 s; the int cast
     * holds only while the seconds count fits in an int.
     */
    public static int getNowInUnix() {
        return (int) (getNowInCalendar().getTimeInMillis() / 1000);
    }
    
    public static String getNowInString()
    { 
        Date now = getNowInDate();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyy MM dd hh:mma");
        return simpleDateFormat.format(now);
    }
    
    /**
     * Rebuilds the Date's local fields (year from getYear() + 1900, month, day, hour, minute,
     * second) on a Calendar in the default time zone, with milliseconds set to zero, so a Date 345
     * ms past a second gives the same result as one exactly on that second.
     */
    public static int convertDateToUnix(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, date.getYear() + 1900);
        calendar.set(Calendar.MONTH, date.getMonth());
        calendar.set(Calendar.DATE, date.getDate());
        calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
        calendar.set(Calendar.MINUTE, date.getMinutes());
        calendar.set(Calendar.SECOND, date.getSeconds());
        calendar.set(Calendar.MILLISECOND, 0);
        return (int) (calendar.getTimeInMillis() / 1000);
    }
    
    public static int convertCalendarToUnix(Calendar calendar) {
        return (int) (calendar.getTimeInMillis() / 1000);
    }
    
    public static Date convertUnixToDate(int unix) {
        // The long literal 1000L makes the multiplication long; in int arithmetic any value above
        // 2,147,483 seconds would overflow before it reached the Date.
        return new Date(unix * 1000L);
    }
    
    public static Calendar convertUnixToCalendar(int unix) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(unix * 1000L);
        return calendar;
    }
    
    public static String getStringFromUnixTime(int unix) {
        Date date = new Date(unix * 1000L);
        // Same pattern as getNowInString: hh is the 12-hour clock hour and a is the AM/PM marker,
        // formatted in the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyy MM dd hh:mma");
        return simpleDateFormat.format(date);
    }
      
    public synchronized static void cleanTablesAndParties() {
        cleanTablesAndParties(null);
    }
    
    /**
     * Deletes every row of OrderItem before OrderHeader, so no item row is left pointing to a
     * header that is already gone; cleanOrdering below runs the same two deletes.
     */
    public synchronized static void cleanTablesAndParties(SQLiteDatabase db) {
        WaiterApplication.getDB().delete("OrderItem", null, null, db);
        WaiterApplication.getDB().delete("OrderHeader", null, null, db);
    }
     
    public synchronized static void cleanOrdering() {
        cleanOrdering(null);
    }

    public synchronized static void cleanOrdering(SQLiteDatabase db) {
        WaiterApplication.getDB().delete("OrderItem", null, null, db);
        WaiterApplication.getDB().delete("OrderHeader", null, null, db);
    }
    
    public synchronized static void cleanMenu() {
        cleanMenu(null);
    }
    
    /**
     * Empties the five menu tables with unconditional deletes; order data in OrderItem and
     * OrderHeader is left as it is.
     */
    public synchronized static void cleanMenu(SQLiteDatabase db) {
        //------ Tablak -------------
        // --- MenuHeader --------
        WaiterApplication.getDB().delete("MenuHeader", null, null, db);
        // --- Category ----------
        WaiterApplication.getDB().delete("Category", null, null, db);
        // --- MenuItem ----------
        WaiterApplication.getDB().delete("MenuItem", null, null, db);
        // --- MenuItemPreparationMode table ----------
        WaiterApplication.getDB().delete("MenuItemPreparationMode", null, null, db);
        // --- PreparationMode ---
        WaiterApplication.getDB().delete("PreparationMode", null, null, db);
        
    }
    
    public static String getMenuItemNameForMenuItemId(int menuItemId) {
        return getMenuItemNameForMenuItemId(menuItemId, null);
    }

    /**
     * The id is appended to the SQL as a number, not bound; an empty string is returned when no
     * row matches, and any exception while reading is swallowed, so a failure also yields "".
     */
    public static String getMenuItemNameForMenuItemId(int menuItemId, SQLiteDatabase db) {
        String itemName = "";
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("ItemName")
        .append(" FROM ").append("MenuItem")
        .append(" WHERE ").append("MenuItemId")
        .append(" = ").append(menuItemId)
        .append(";");
        Cursor cursor = WaiterApplication.getDB().rawQuery(sql.toString(), null, db);
        
        try {
            if (cursor.moveToFirst()) {
                itemName = cursor.getString(cursor.getColumnIndex("ItemName"));
            }          
        } catch(Exception e) {
            
        } finally {
            cursor.close();
        }        
        return itemName;
    }

    
    /**
     * Visszaadja a parentCategoryId-hoz tartozo kategoriak listajat
     * (gyoker kategoria eseten a kezdo szint kategoriait)
     * @param parentCategoryId 
     */
    public static List<LauncherActivity.ListItem> loadCategoryItemsByParentId(int parentCategoryId) {
        return loadCategoryItemsByParentId(parentCategoryId, null);
    }
    
    /**
     * Returns MenuCategoryListItem entries for one level of the category tree. When
     * parentCategoryId is the root id from getRootCategoryId and StartingCategoryLevel (default 0)
     * is not 1, it lists every category at StartingCategoryLevel instead of the root's direct
     * children. The last constructor argument is a group counter that rises each time
     * ParentCategoryId changes between consecutive rows.
     */
    public static List<LauncherActivity.ListItem> loadCategoryItemsByParentId(int parentCategoryId, SQLiteDatabase db) {
        int itemCounter = 0;
        StringBuilder sql = new StringBuilder();
        
        int startingCategoryLevel = SPManager.getInt("StartingCategoryLevel", 0); 
        
        // getRootCategoryId is called with the same db, so the root lookup and the category query
        // run against the same database.
        if (parentCategoryId == getRootCategoryId(db) && (startingCategoryLevel != 1)) {
            sql.append("SELECT ")
            .append("CategoryId").append(", ")
            .append("ParentCategoryId").append(", ")
            .append("CategoryName").append(", ")
            .append("CategoryLevel")
            .append(" FROM ").append("Category")
            .append(" WHERE ").append("CategoryLevel").append("=").append(startingCategoryLevel)
            .append(" ORDER BY ").append("CategoryId")
            .append(";");
        } else {
            sql.append("SELECT ")
            .append("CategoryId").append(", ")
            .append("ParentCategoryId").append(", ")
            .append("CategoryName").append(", ")
            .append("CategoryLevel")
            .append(" FROM ").append("Category")
            .append(" WHERE ").append("ParentCategoryId").append("=").append(parentCategoryId)
            .append(" ORDER BY ").append("CategoryId").append(" ASC")
            .append(";");
        }
        
        Cursor cursor = WaiterApplication.getDB().rawQuery(sql.toString(), null, db);
        List<LauncherActivity.ListItem> mList = new ArrayList<LauncherActivity.ListItem>();
        // Starts at -1 so the first row always differs from it and gets counter 1. Example in the
        // level branch, rows ordered by CategoryId with parents 3, 3, 5, 3 get counters 1, 1, 2,
        // 3; in the else branch every row shares one parent, so all get 1.
        int prevParentCategoryId = -1;
        try {
            while (cursor.moveToNext()) {
                int currParentCategoryId = cursor.getInt(cursor.getColumnIndex("ParentCategoryId"));
                
                //Nem ugyanazon szulojehez kerulnek hozzarendelesre a gyermekek
                if (currParentCategoryId != prevParentCategoryId) {
                    itemCounter++;
                }
                mList.add(new MenuCategoryListItem(
                        cursor.getInt(cursor.getColumnIndex("CategoryId")),
                        currParentCategoryId,
                        cursor.getInt(cursor.getColumnIndex("CategoryLevel")),
                        cursor.getString(cursor.getColumnIndex("CategoryName")), 
                        itemCounter));
                prevParentCategoryId = currParentCategoryId;
            }
        } finally {
            cursor.close();
        }
        return mList;
    }  

    public static List<LauncherActivity.ListItem> loadMenuItemsByParent(int categoryId) {
        return loadMenuItemsByParent(categoryId, null);
    }
    
    /**
     * Defaults withLeaves to false, so only items directly in categoryId are listed.
     */
    public static List<LauncherActivity.ListItem> loadMenuItemsByParent(int categoryId, SQLiteDatabase db) {
        return loadMenuItemsByParent(categoryId, false, db);
    }
    
    public static List<LauncherActivity.ListItem> loadMenuItemsByParent(int categoryId, boolean withLeaves) {
        return loadMenuItemsByParent(categoryId, withLeaves, null);
    }
    
    /**
     * Tetelek listazasa
     * @param categoryId: Melyik kategoriahoz tartozzanak a tetelek 
     * @param withLeaves: Az alkategoriakhoz tartozo tetelek is bekerulnek-e a listaba
     */    
    public static List<LauncherActivity.ListItem> loadMenuItemsByParent(int categoryId, boolean withLeaves, SQLiteDatabase db) {
        // With withLeaves, the category's LNum/RNum pair picks every category whose interval lies
        // inside it (LNum >= lo and RNum <= ro), i.e. the category and all its descendants. If
        // categoryId has no row, both stay -1 and the filter becomes LNum >= -1 AND RNum <= -1.
        int loNum = -1;
        int roNum = -1;
        
        if (withLeaves) {
            StringBuilder getLRNumSql = new StringBuilder();
            
            getLRNumSql.append("SELECT ")
            .append("  c").append(".").append("LNum")
            .append(", c").append(".").append("RNum")
            .append(" FROM ").append("Category").append(" c")
            .append(" WHERE ").append("c").append(".").append("CategoryId").append("=").append(categoryId);

            Cursor getLRNumsCursor = WaiterApplication.getDB().rawQuery(getLRNumSql.toString(), null, db);
            if (getLRNumsCursor.moveToFirst()) {
                loNum = getLRNumsCursor.getInt(getLRNumsCursor.getColumnIndex("LNum"));
                roNum = getLRNumsCursor.getInt(getLRNumsCursor.getColumnIndex("RNum"));
            }
            getLRNumsCursor.close();
        }
        
        StringBuilder helperSql = new StringBuilder();

        // The toString() result is discarded; the builder itself is appended later, once per
        // branch, as the shared GROUP BY.
        helperSql.append(" GROUP BY ")
        .append("  mi").append(".").append("ItemDescription")
        .append(", mi").append(".").append("ItemName")
        .append(", mi").append(".").append("MenuItemId")
        .append(", mi").append(".").append("UOM")
        .append(", mi").append(".").append("UnitPrice")
        .toString();

        StringBuilder sql = new StringBuilder();
        
        // Each result row is one menu item. The LEFT JOIN to MenuItemPreparationMode yields one
        // row per preparation mode, which the GROUP BY folds back into one row per item while
        // COUNT gives the number of modes. The derived table "foo" sums the quantity already
        // ordered for each menu item on open headers (OrderStatus 1) of one table and party; items
        // never ordered get a NULL Quantity from the LEFT JOIN.
        sql.append("SELECT ")
        .append("  mi").append(".").append("ItemDescription")
        .append(", mi").append(".").append("ItemName")
        .append(", mi").append(".").append("MenuItemId")
        .append(", mi").append(".").append("UOM")
        .append(", mi").append(".").append("UnitPrice")
        .append(", mi").append(".").append("CanHaveSideDish")
        .append(", count(mipm").append(".").append("PreparationModeId").append(") AS preparationModeCount")
        .append(", foo").append(".").append("Quantity").append(" AS Quantity")
        .append(" FROM ").append("MenuItem").append(" mi")
        .append(" LEFT JOIN ")
        .append(" (SELECT ")
        .append(" SUM(oi").append(".").append("Quantity").append(")").append(" as ").append("Quantity")
        .append(", oi").append(".").append("MenuItemId")
        .append(" from ").append("OrderItem").append(" oi ")
        .append(" INNER JOIN ").append("OrderHeader").append(" oh on oh").append(".").append("OrderHeaderId")
        .append(" = ")
        .append("oi").append(".").append("OrderHeaderId")
        .append(" WHERE oh").append(".").append("TableId")
        .append(" = ?")
        .append(" AND oh").append(".").append("PartyId")
        .append(" = ?")
        .append(" AND oh").append(".").append("OrderStatus")
        .append(" = 1")
        .append(" GROUP BY oi").append(".").append("MenuItemId")
        .append(") foo on foo").append(".").append("MenuItemId")
        .append(" = mi").append(".").append("MenuItemId")
        .append(" LEFT JOIN ").append("MenuItemPreparationMode").append(" mipm")
        .append(" ON mipm").append(".").append("MenuItemId")
        .append(" = mi").append(".").append("MenuItemId");
        
        if (!withLeaves) {            
            sql.append(" WHERE mi").append(".").append("CategoryId")
            .append("=").append(categoryId)
            .append(helperSql)
            .append(" ORDER BY mi").append(".").append("DisplayOrder");
            
        } else {
            sql.append(" INNER JOIN ").append("Category").append(" c")
            .append(" ON c").append(".").append("CategoryId")
            .append(" = mi").append(".").append("CategoryId")
            .append(" WHERE c").append(".").append("LNum")
            .append(">=").append(loNum)
            .append(" AND c").append(".").append("RNum")
            .append("<=").append(roNum)
            .append(helperSql)
            .append(" ORDER BY mi").append(".").append("DisplayOrder");        
        }
        
        // Binds the active table code and party code, so the Quantity column always reflects the
        // current table and party, not the categoryId argument.
        Cursor cursor = WaiterApplication.getDB().rawQuery(sql.toString(),
                new String[] {Utils.getActiveTableCode(), Utils.getActivePartyCode()}, db);
        List<LauncherActivity.ListItem> mList = new ArrayList<LauncherActivity.ListItem>();
        
        try {
            while (cursor.moveToNext()) {
                int menuItemId = cursor.getInt(cursor.getColumnIndex("MenuItemId"));
                // CanHaveSideDish counts as true for any stored value other than the ordinal of
                // MenuItem.CanHaveSideDish.FALSE, and the second flag is true when at least one
                // preparation mode is linked.
                MenuListItem tempMenuItem = new MenuListItem(
                        menuItemId,
                        cursor.getString(cursor.getColumnIndex("UOM")),
                        cursor.getString(cursor.getColumnIndex("ItemDescription")), 
                        cursor.getString(cursor.getColumnIndex("ItemName")),
                        cursor.getInt(cursor.getColumnIndex("UnitPrice")),
                        cursor.getInt(cursor.getColumnIndex("Quantity")),
                        cursor.getInt(cursor.getColumnIndex("CanHaveSideDish")) !=
                                MenuItem.CanHaveSideDish.FALSE.ordinal(),
                        cursor.getInt(cursor.getColumnIndex("preparationModeCount")) > 0);
                
                mList.add(tempMenuItem);
            }
        } finally {
            cursor.close();
        }
        return mList;
    }

    public static ArrayList<OrderItemObj> getOrderedItemsForMenuItemId(String activeTableCode, String activePartyCode, int itemId) {
        return getOrderedItemsForMenuItemId(activeTableCode, activePartyCode, itemId, null);
    }

    /**
     * Lists the ungrouped lines of open orders (OrderTypeEnum.ORDER) for one table, party and menu
     * item as OrderItemObj. Any exception while reading is swallowed, so the list may hold only
     * the rows read before the failure.
     */
    public static ArrayList<OrderItemObj> getOrderedItemsForMenuItemId(String activeTableCode, String activePartyCode, int itemId, SQLiteDatabase db) {
        
        ArrayList<OrderItemObj> orderItems = new ArrayList<OrderItemObj>();
        
         
        Cursor orderedItems = QueryHelper.loadOrderItems(activeTableCode, activePartyCode,
                itemId, OrderTypeEnum.ORDER, false, false, db);
        
        try {
            while (orderedItems.moveToNext()) {
                OrderItemObj oItem = new OrderItemObj( 
                        orderedItems.getInt(orderedItems.getColumnIndex("MenuItemId")),
                        orderedItems.getString(orderedItems.getColumnIndex("ItemName")));
                
                oItem.setOrderItemId(orderedItems.getInt(orderedItems.getColumnIndex("OrderItemId")));            
                oItem.setQuantity(orderedItems.getInt(orderedItems.getColumnIndex("Quantity")));
                oItem.setComment(orderedItems.getString(orderedItems.getColumnIndex("Comment")));
                oItem.setSmallPortion(orderedItems.getInt(orderedItems.getColumnIndex("SmallPortion")) == OrderItem.SMALLPORTION_TRUE);
                oItem.setPreparationModeId(orderedItems.getInt(orderedItems.getColumnIndex("PreparationModeId")));
                // A NULL PreparationModeName (no matching PreparationMode row in the LEFT JOIN)
                // becomes an empty string, and so does a NULL side dish name below.
                oItem.setPreparationMode(orderedItems.getString(orderedItems.getColumnIndex("PreparationModeName")) != null ?
                        orderedItems.getString(orderedItems.getColumnIndex("PreparationModeName")) :
                            "");            
                oItem.setSideDishId(orderedItems.getInt(orderedItems.getColumnIndex(
                        "SideDishId")));
                oItem.setSideDish(orderedItems.getString(orderedItems.getColumnIndex(AS_COL_SIDEDISHNAME)) != null ?
                        orderedItems.getString(orderedItems.getColumnIndex(AS_COL_SIDEDISHNAME)) :
                            "");            
                oItem.setServingGroup(orderedItems.getInt(orderedItems.getColumnIndex(
                        "ServingGroup")));
                        
                orderItems.add(oItem);
            }
        } catch(Exception e) {
        } finally {
            orderedItems.close();
        }
        
        // Unless the setting (default DEFAULTORDERITEMORDER_ABC) asks for creation order, the list
        // is re-sorted by name in Java with a Hungarian collator. The SQL has already ordered by
        // ItemName then OrderItemId, and Collections.sort is stable, so items whose names compare
        // equal keep their OrderItemId order.
        int globalOrdering = SPManager.getInt("DefaultOrderItemOrder", Constant.DEFAULTORDERITEMORDER_ABC);
        if (globalOrdering != Constant.DEFAULTORDERITEMORDER_CREATION) {
            
            sortByMenuItemName(orderItems);
        }
        return orderItems;
    }    

    public static int createOrderHeader() {
        return createOrderHeader(null);
    }
    
    /**
     * Opens a new header for the active table and party: OrderStatus set to ORDERSTATUS_ACTIVE and
     * OrderDate as today in yyyy-MM-dd. The row id returned by the insert helper is cast to int
     * and returned.
     */
    public static int createOrderHeader(SQLiteDatabase db) {
        ContentValues cvHeader = new ContentValues();
        cvHeader.put("TableId", Utils.getActiveTableCode());
        cvHeader.put("OrderDate", new SimpleDateFormat("yyyy-MM-dd").format( new Date() ));
        cvHeader.put("OrderStatus", OrderHeader.ORDERSTATUS_ACTIVE);
        cvHeader.put("PartyId", Utils.getActivePartyCode());
        
        int newRowId = (int) WaiterApplication.getDB().insert("OrderHeader", cvHeader, db);
        return newRowId;
    }

    public static void insertOrUpdateOrderItem(ContentValues cvItem) {
        insertOrUpdateOrderItem(cvItem, null);
    }
    
    /**
     * ORDERITEMID decides the action: -1 inserts a new line, any other value updates the OrderItem
     * row with that id. The value is unboxed into an int, so a missing ORDERITEMID key throws
     * NullPointerException; the update branch unboxes SMALLPORTION, PREPARATIONMODEID, SIDEDISHID
     * and QUANTITY the same way. Both branches reset ServingGroup to 0.
     */
    public static void insertOrUpdateOrderItem(ContentValues cvItem, SQLiteDatabase db) {        
        int orderItemId = cvItem.getAsInteger(OrderItemCVConsts.ORDERITEMID.name());
        
        if (orderItemId == -1) {
            String tableCode = Utils.getActiveTableCode();
            String partyCode = Utils.getActivePartyCode();
            long orderHeaderId = -1;

            StringBuilder SQL = new StringBuilder();
            // Takes the first open header (OrderStatus 1) for the active table and party; if
            // several match, the rest are ignored.
            SQL.append("SELECT ")
            .append("OrderHeaderId").append(" ")
            .append(" FROM ").append("OrderHeader")
            .append(" WHERE ").append("TableId")
            .append(" = ?")
            .append(" AND ").append("PartyId")
            .append(" = ?")
            .append(" AND ").append("OrderStatus")
            .append(" = 1");
            
            Cursor result = WaiterApplication.getDB().rawQuery(SQL.toString(), new String[] {tableCode, partyCode}, db);
            try {
                if (result.moveToFirst()) {
                    orderHeaderId = result.getInt(result.getColumnIndex("OrderHeaderId"));
                }
            }  finally {
                result.close();
            }
            
            // No open header yet: one is created with the same db so the new item has a header to
            // attach to.
            if (orderHeaderId == -1) {
                orderHeaderId = createOrderHeader(db);
            }
            
            // Copies the caller's enum-named keys into OrderItem column names; keys absent from
            // cvItem are stored as null, because getAsInteger/getAsString return null for them.
            ContentValues cvItemInsert = new ContentValues();            
            cvItemInsert.put("OrderHeaderId", orderHeaderId);
            cvItemInsert.put("MenuItemId", cvItem.getAsInteger(OrderItemCVConsts.MENUITEMID.name()));
            cvItemInsert.put("Quantity", cvItem.getAsInteger(OrderItemCVConsts.QUANTITY.name()));
            cvItemInsert.put("SmallPortion", cvItem.getAsInteger(OrderItemCVConsts.SMALLPORTION.name()));
            cvItemInsert.put("PreparationModeId", cvItem.getAsInteger(OrderItemCVConsts.PREPARATIONMODEID.name()));
            cvItemInsert.put("SideDishId", cvItem.getAsInteger(OrderItemCVConsts.SIDEDISHID.name()));
            cvItemInsert.put("Comment", cvItem.getAsString(OrderItemCVConsts.COMMENT.name()));
            cvItemInsert.put("UnitPrice", cvItem.getAsInteger(OrderItemCVConsts.UNITPRICE.name()));
            cvItemInsert.put("ItemName", cvItem.getAsString(OrderItemCVConsts.ITEMNAME.name()));
            cvItemInsert.put("SideDishName", cvItem.getAsString(OrderItemCVConsts.SIDEDISHNAME.name()));
            cvItemInsert.put("ServingGroup", 0);
            
            WaiterApplication.getDB().insert("OrderItem", cvItemInsert, db);         
            
        } else {
            int smallPortion = cvItem.getAsInteger(OrderItemCVConsts.SMALLPORTION.name());
            int prepModeId = cvItem.getAsInteger(OrderItemCVConsts.PREPARATIONMODEID.name());
            int sideDishId = cvItem.getAsInteger(OrderItemCVConsts.SIDEDISHID.name());
            String comment = cvItem.getAsString(OrderItemCVConsts.COMMENT.name());
            int quantity = cvItem.getAsInteger(OrderItemCVConsts.QUANTITY.name());
            
            StringBuilder updateSql = new StringBuilder();
            // The nine ? placeholders are bound by position, so the string array passed to execSQL
            // below must list values in exactly this SET order, with orderItemId last for the
            // WHERE.
            updateSql.append(" UPDATE ").append("OrderItem")
            .append(" SET ")
            .append("  ").append("SmallPortion").append(" = ?")
            .append(" ,").append("PreparationModeId").append(" = ?")
            .append(" ,").append("SideDishId").append(" = ?")
            .append(" ,").append("ServingGroup").append(" = 0")
            .append(" ,").append("Comment").append(" = ?")
            .append(" ,").append("Quantity").append(" = ?")
            .append(" ,").append("ItemName").append(" = ?")
            .append(" ,").append("SideDishName").append(" = ?")
            .append(" ,").append("UnitPrice").append(" = ?")
            .append(" WHERE ").append("OrderItemId").append(" = ?");
                
            WaiterApplication.getDB().execSQL(
                    updateSql.toString(), 
                    new String[]
                            {
                            "" + smallPortion,
                            "" + prepModeId,
                            "" + sideDishId,
                            comment,
                            "" + quantity,
                            cvItem.getAsString(OrderItemCVConsts.ITEMNAME.name()),
                            cvItem.getAsString(OrderItemCVConsts.SIDEDISHNAME.name()),
                            "" + cvItem.getAsInteger(OrderItemCVConsts.UNITPRICE.name()),
                            "" + orderItemId
                            }, 
                    db);
        }
    }

    /**
     * Counts OrderItem lines joined to their headers for the active table, using the status filter
     * of orderType (BOTH adds none). The PartyId condition is added only when the active party
     * code is not the empty string, so with an empty code every party at the table is counted. The
     * -1 start value is returned only if the cursor has no first row.
     */
    public static int getOrderItemCount(OrderTypeEnum orderType) { 
        int rowCount = -1;
           
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(1) as rowCount FROM ")
            .append("OrderHeader oh ")
            .append(" JOIN OrderItem").append(" oi ")
            .append(" ON ").append("oh.").append("OrderHeaderId = ")
                .append("oi.").append("OrderHeaderId")
            .append(" WHERE ");
        
        if (orderType == OrderTypeEnum.ORDER) {
            sql.append("oh.").append("OrderStatus=").append(OrderHeader.ORDERSTATUS_ACTIVE)
                .append(" AND ");
        } else if (orderType == OrderTypeEnum.CONSUMPTION) {
            sql.append("oh.").append("OrderStatus=").append(OrderHeader.ORDERSTATUS_INACTIVE)
            .append(" AND ");
        }
        
        List<String> args = new ArrayList<String>();
        sql.append("oh.").append("TableId = ?");
        args.add(Utils.getActiveTableCode());

        if (!"".equals(Utils.getActivePartyCode())) {
            sql.append(" AND oh").append(".PartyId").append(" = ?");
            args.add(Utils.getActivePartyCode());
        }

        // Passes null as the database, so unlike the other methods this count has no overload that
        // targets a caller's db.
        Cursor cursor = WaiterApplication.getDB().rawQuery(sql.toString(), args.toArray(new String[args.size()]), null);

        if (cursor.moveToFirst()) {
            rowCount = cursor.getInt(cursor.getColumnIndex("rowCount"));
        }
        cursor.close();
        
        return rowCount;
    }
    
    /**
     * Returns an open Cursor that the caller must close; every caller here closes it in a finally
     * block. itemId -1 means all menu items, and an empty partyCode drops the PartyId filter.
     * isOptimized groups identical lines (same item, portion, side dish, comment, preparation
     * mode, name and price) into one row with SUM(Quantity) and MIN(OrderItemId), and
     * optimizeForCustomer adds ServingGroup to the GROUP BY.
     */
    public static Cursor loadOrderItems(
            String tableCode, String partyCode, int itemId, OrderTypeEnum orderType,
            boolean isOptimized, boolean optimizeForCustomer,
                                            SQLiteDatabase db) {
        
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        // In grouped mode the smallest OrderItemId of each group stands in as the row's id, so an
        // update or delete by that id touches only that one underlying line.
        if (isOptimized) {
            sql.append("MIN(oi").append(".").append("OrderItemId").append(") as ").append("OrderItemId")
            .append(", ");
        } else{
            sql.append("oi").append(".").append("OrderItemId")
            .append(", ");
        }   
        
        sql.append("mi").append(".").append("MenuItemId")
        .append(", ")
        .append("oi").append(".").append("SmallPortion")
        .append(", ")
        .append("oi").append(".").append("SideDishId")
        .append(", ")
        .append("oi").append(".").append("SideDishName")
        .append(" as SideDishName")
        .append(", ")
        .append("oi").append(".").append("Comment")
        .append(", ")
        .append("oi").append(".").append("PreparationModeId")
        .append(", ")
        .append("pm").append(".").append("PreparationModeName")        
        .append(", ")        
        .append("oi").append(".").append("ItemName")
        .append(", ")
        .append("oi").append(".").append("UnitPrice")
        .append(", ")
        .append("oi").append(".").append("Comment")
        .append(", ")
        .append("oi").append(".").append("ServingGroup")
        .append(", ");
        
        if (isOptimized) {
            sql.append("SUM(oi").append(".").append("Quantity")
            .append(") as ").append("Quantity")
            .append(" ");
        } else {
            sql.append("oi").append(".").append("Quantity")
            .append(" ");
        }
        
        sql.append(" FROM ").append("OrderHeader oh ")
        .append(" JOIN ").append("OrderItem").append(" oi ")
        .append(" ON ").append("oh.").append("OrderHeaderId").append(" = ")
        .append("oi.").append("OrderHeaderId")
        .append(" LEFT JOIN ").append("MenuItem").append(" mi ")
        .append(" ON ").append("mi.").append("MenuItemId").append(" = ")
        .append("oi.").append("MenuItemId")
        .append(" LEFT JOIN ").append("PreparationMode").append(" pm ")
        .append(" ON ").append("pm.").append("PreparationModeId").append(" = ")
        .append("oi.").append("PreparationModeId")
        .append(" WHERE ");
        
        if (orderType == OrderTypeEnum.ORDER) {
            sql.append("oh.").append("OrderStatus=").append(OrderHeader.ORDERSTATUS_ACTIVE)
                .append(" AND ");
        } else if (orderType == OrderTypeEnum.CONSUMPTION) {
            sql.append("oh.").append("OrderStatus=").append(OrderHeader.ORDERSTATUS_INACTIVE)
            .append(" AND ");
        } 
        
        // Arguments are collected in the same order as their ? placeholders: table code first,
        // then the party code only when its clause is added.
        List<String> args = new ArrayList<String>();
        sql.append("oh.").append("TableId = ?");
        args.add(tableCode);

        if(!"".equals(partyCode)) {
            sql.append(" AND oh").append(".PartyId").append(" = ?");
            args.add(partyCode);
        }
        
        if (itemId != -1){
            sql.append(" AND oi")
            .append(".").append("MenuItemId")
            .append(" = ").append(itemId);
        }
        
        // Builds the GROUP BY list; the comma is added only when both flags are set. With both
        // true the clause reads "GROUP BY oi.ServingGroup, mi.MenuItemId, oi.SmallPortion, ...";
        // with only optimizeForCustomer it is "GROUP BY oi.ServingGroup".
        if((isOptimized) || (optimizeForCustomer)) {
            sql.append(" GROUP BY ");
            
            if (optimizeForCustomer) {
                sql.append("   oi").append(".").append("ServingGroup");
            }
            
            if (isOptimized) {
                if (optimizeForCustomer) {
                    sql.append(",");
                }
                sql.append("   mi").append(".").append("MenuItemId")
                .append(" , oi").append(".").append("SmallPortion")                    
                .append(" , oi").append(".").append("SideDishId")
                .append(" , oi").append(".").append("Comment")
                .append(" , oi").append(".").append("PreparationModeId")                    
                .append(" , oi").append(".").append("ItemName")
                .append(" , oi").append(".").append("UnitPrice")
                .append(" , oi").append(".").append("Comment");
            }
        }

        // Creation order sorts by OrderItemId alone; every other setting sorts by ItemName, with
        // OrderItemId breaking ties between equal names.
        int globalOrdering = SPManager.getInt("DefaultOrderItemOrder", Constant.DEFAULTORDERITEMORDER_ABC);
        
        if (globalOrdering == Constant.DEFAULTORDERITEMORDER_CREATION) {
            sql.append(" ORDER BY oi")
            .append(".").append("OrderItemId");
        } else {                 
            sql.append(" ORDER BY oi")
            .append(".").append("ItemName") 
            .append(", oi")
            .append(".").append("OrderItemId");
        }
            
        sql.append(";");
        
        return WaiterApplication.getDB().rawQuery(sql.toString(), args.toArray(new String[args.size()]), db);
    }
    
    public static OrderDetail getOrderDetail(String tableCode, String partyCode, OrderTypeEnum orderType, boolean optimizeMode) {
        return getOrderDetail(tableCode, partyCode, orderType, optimizeMode, null);
    }
    
    /**
     * Loads every line for the table and party with loadOrderItems (itemId -1, grouping as
     * optimizeMode asks, no ServingGroup grouping), maps each row to an OrderItemObj the same way
     * getOrderedItemsForMenuItemId does, and applies the same name sort. Unlike that method, a
     * failure while reading is not caught here.
     */
    public static OrderDetail getOrderDetail(String tableCode, String partyCode, OrderTypeEnum orderType, boolean optimizeMode, SQLiteDatabase db) {
        OrderDetail orderDetail = new OrderDetail();
        
        Cursor orderObjs = loadOrderItems(tableCode, partyCode, -1, orderType, optimizeMode, false, db);                            
                        
        List<OrderItemObj> orderItems = new ArrayList<OrderItemObj>();
        try {
            while (orderObjs.moveToNext()) {
                OrderItemObj oItem = new OrderItemObj( 
                        orderObjs.getInt(orderObjs.getColumnIndex("MenuItemId")),
                        orderObjs.getString(orderObjs.getColumnIndex("ItemName")));
                
                oItem.setOrderItemId(orderObjs.getInt(orderObjs.getColumnIndex("OrderItemId")));            
                oItem.setQuantity(orderObjs.getInt(orderObjs.getColumnIndex("Quantity")));
                oItem.setComment(orderObjs.getString(orderObjs.getColumnIndex("Comment")));
                oItem.setSmallPortion(orderObjs.getInt(orderObjs.getColumnIndex("SmallPortion")) == OrderItem.SMALLPORTION_TRUE);
                oItem.setPreparationModeId(orderObjs.getInt(orderObjs.getColumnIndex("PreparationModeId")));
                oItem.setPreparationMode(orderObjs.getString(orderObjs.getColumnIndex("PreparationModeName")) != null ?
                        orderObjs.getString(orderObjs.getColumnIndex("PreparationModeName")) :
                            "");            
                oItem.setSideDishId(orderObjs.getInt(orderObjs.getColumnIndex(
                        "SideDishId")));
                oItem.setSideDish(orderObjs.getString(orderObjs.getColumnIndex(AS_COL_SIDEDISHNAME)) != null ?
                        orderObjs.getString(orderObjs.getColumnIndex(AS_COL_SIDEDISHNAME)) :
                            "");            
                oItem.setServingGroup(orderObjs.getInt(orderObjs.getColumnIndex(
                        "ServingGroup")));
                orderItems.add(oItem);
            }
        } finally {
            orderObjs.close();
        }
        
        int globalOrdering = SPManager.getInt("DefaultOrderItemOrder", Constant.DEFAULTORDERITEMORDER_ABC);
        if (globalOrdering != Constant.DEFAULTORDERITEMORDER_CREATION) {                  
            sortByMenuItemName(orderItems);
        }
        
        orderDetail.setOrderItemList(orderItems);
        orderDetail.setOrderedValue(666);
        return orderDetail;
    }

    /**
     * Sorts in place by menu item name with a Hungarian collator at PRIMARY strength, so names
     * that differ only in case or accents compare as equal. Any exception, e.g. the
     * NullPointerException the collator throws for a null name, is swallowed and the method
     * returns normally.
     */
    private static void sortByMenuItemName(List<OrderItemObj> orderItems) {
        try { 
            final Collator collator = Collator.getInstance(new Locale("hu", "HU")); 
            collator.setStrength(Collator.PRIMARY);
            
            Collections.sort(orderItems, new Comparator<OrderItemObj>() {
                @Override
                final public int compare(OrderItemObj firstObj, OrderItemObj secondObj) {
                    return collator.compare(firstObj.getMenuItemName(),
                            secondObj.getMenuItemName());
                }
            });
            
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
        
    }

    public static JsonStructOrderToMake generateJSONObjectToMakeOrder(String tableCode, String partyCode) {
        return generateJSONObjectToMakeOrder(tableCode, partyCode, null);
    }

    /**
     * Turns the open (ORDER status), ungrouped lines of one table and party into
     * JsonStructOrderItem entries carrying menu item id, quantity, small-portion flag, side dish
     * id, comment, preparation mode id and serving group, and wraps them with the table code and
     * language "hu".
     */
    public static JsonStructOrderToMake generateJSONObjectToMakeOrder(String tableCode, String partyCode, SQLiteDatabase db) {
        
        Cursor orderObjs = loadOrderItems(tableCode, partyCode, -1, OrderTypeEnum.ORDER, false, false, db);
                                
        ArrayList<JsonStructOrderItem> menuItems = new ArrayList<JsonStructOrderItem>();
        
        try {
            while (orderObjs.moveToNext()) {
                int menuItemId = orderObjs.getInt(orderObjs.getColumnIndex("MenuItemId"));
                int quantity = orderObjs.getInt(orderObjs.getColumnIndex("Quantity"));
                boolean smallPortion = orderObjs.getInt(orderObjs.getColumnIndex("SmallPortion")) == OrderItem.SMALLPORTION_TRUE;
                int sideDishId = orderObjs.getInt(orderObjs.getColumnIndex("SideDishId"));
                String comment = orderObjs.getString(orderObjs.getColumnIndex("Comment"));
                int prepModeId = orderObjs.getInt(orderObjs.getColumnIndex("PreparationModeId"));
                int servingGroup = orderObjs.getInt(orderObjs.getColumnIndex("ServingGroup"));
                
                JsonStructOrderItem orderItem = new JsonStructOrderItem();
                orderItem.setMiId(menuItemId);
                orderItem.setQ(quantity);
                orderItem.setS(smallPortion);
                orderItem.setSd(sideDishId);
                orderItem.setComment(comment);
                orderItem.setPm(prepModeId);
                orderItem.setSg(servingGroup);
                
                menuItems.add(orderItem);
            }
        } finally {
            orderObjs.close();
        }                

        JsonStructOrderToMake jOrderToMake = new JsonStructOrderToMake();

        jOrderToMake.setCustomerId("YOUR_CUSTOMER_ID");
        jOrderToMake.setLanguageCode("hu");
        jOrderToMake.setTableCode(tableCode);        
        
        // The party code is sent as the table group only when TablePartyHandlingMode (default
        // TABLEPARTYHANDLINGMODE_OFF) is AUTO or MANUAL; in any other mode the table group is left
        // unset.
        if ((SPManager.getInt("TablePartyHandlingMode", Constant.TABLEPARTYHANDLINGMODE_OFF) == Constant.TABLEPARTYHANDLINGMODE_AUTO) || 
                (SPManager.getInt("TablePartyHandlingMode", Constant.TABLEPARTYHANDLINGMODE_OFF) == Constant.TABLEPARTYHANDLINGMODE_MANUAL)) {
            jOrderToMake.setTableGroup(partyCode);
        }
        
        jOrderToMake.setMenuItems(menuItems);
        
        return jOrderToMake;
    }

    public static void makeOrderToInactive(String tableCode, String partyCode) {
        makeOrderToInactive(tableCode, partyCode, null); 
    }
    
    /**
     * Sets OrderStatus to ORDERSTATUS_INACTIVE on every header of the table and party, whatever
     * its current status; the item rows are left unchanged.
     */
    public static void makeOrderToInactive(String tableCode, String partyCode, SQLiteDatabase db) {
        ContentValues cvHeader = new ContentValues();
        cvHeader.put("OrderStatus", OrderHeader.ORDERSTATUS_INACTIVE);
        WaiterApplication.getDB().update("OrderHeader", cvHeader, "TableId" + "=?" + " AND " + "PartyId" + "=?",
                new String[] {tableCode, partyCode}, db);
    }

    public static List<Integer> loadInactiveOrderHeaderIdsByTableId(String tableId) {
        return loadInactiveOrderHeaderIdsByTableId(tableId, null);
    }
    
    /**
     * Returns the ids of all headers for the table with OrderStatus 0, across every party; the
     * list is empty when none match.
     */
    public static List<Integer> loadInactiveOrderHeaderIdsByTableId(String tableId, SQLiteDatabase db) {
        List<Integer> inactiveOrdersIds = new ArrayList<Integer>();
        
        int orderHeaderId = -1;

        StringBuilder SQL = new StringBuilder();
        SQL.append("SELECT ").append("OrderHeaderId").append(" ")
        .append(" FROM ").append("OrderHeader").append(" ")
        .append(" WHERE ").append("TableId").append(" = ?")
        .append(" AND ").append("OrderStatus").append("=0");
        
        Cursor cursor = WaiterApplication.getDB().rawQuery(SQL.toString(), new String[] {tableId}, db);
        try {                 
            while (cursor.moveToNext()) {
                orderHeaderId = cursor.getInt(cursor.getColumnIndex("OrderHeaderId"));
                inactiveOrdersIds.add(Integer.valueOf(orderHeaderId));
            }
        } finally {
            cursor.close();
        }            

        return inactiveOrdersIds;
    }

    public static List<Integer> loadActiveOrderHeaderIdsByTableId(String tableId) {
        return loadActiveOrderHeaderIdsByTableId(tableId, null);
    }

    /**
     * Same as the query above but for OrderStatus 1, again across every party of the table.
     */
    public static List<Integer> loadActiveOrderHeaderIdsByTableId(String tableId, SQLiteDatabase db) {
        List<Integer> activeOrdersIds = new ArrayList<Integer>();
        
        int orderHeaderId = -1;

        StringBuilder SQL = new StringBuilder();
        SQL.append("SELECT ").append("OrderHeaderId").append(" ")
        .append(" FROM ").append("OrderHeader").append(" ")
        .append(" WHERE ").append("TableId").append(" = ?")
        .append(" AND ").append("OrderStatus").append("=1");
        
        Cursor cursor = WaiterApplication.getDB().rawQuery(SQL.toString(), new String[] {tableId}, db);
        try {                 
            while (cursor.moveToNext()) {
                orderHeaderId = cursor.getInt(cursor.getColumnIndex("OrderHeaderId"));
                activeOrdersIds.add(Integer.valueOf(orderHeaderId));
            }
        } finally {
            cursor.close();
        }            

        return activeOrdersIds;
    }
  
    public static MenuItemDetail getMenuItemDetail(int menuItemId) {
        return getMenuItemDetail(menuItemId, null);
    }
    
    /**
     * Builds a MenuItemDetail in three steps: the MenuItem row, its linked preparation modes, and
     * the list of side dishes to choose from. The id is appended to the SQL as a number. When no
     * MenuItem row matches, this method sets none of the item's fields, yet the two lists are
     * still built.
     */
    public static MenuItemDetail getMenuItemDetail(int menuItemId, SQLiteDatabase db) {
        MenuItemDetail menuItem = new MenuItemDetail();
         
        StringBuilder menuItemSQL = new StringBuilder();
        menuItemSQL.append("SELECT ")
        .append("   ").append("MenuItemId")
        .append(" , ").append("MenuHeaderId")
        .append(" , ").append("ItemDescription")
        .append(" , ").append("ItemName")
        .append(" , ").append("UOM")
        .append(" , ").append("UnitPrice")
        .append(" , ").append("CategoryId")
        .append(" , ").append("DisplayOrder")
        .append(" , ").append("IsSideDish")
        .append(" , ").append("CanHaveSideDish")
        .append(" , ").append("SideDishPricing")
        .append(" , ").append("DefaultSideDish")
        .append(" , ").append("SmallPortionAvailable")
        .append(" , ").append("SmallPortionPrice")
        .append(" FROM ").append("MenuItem").append(" ")
        .append(" WHERE ").append("MenuItemId")
        .append(" = ").append(menuItemId);
        
        Cursor cursor = WaiterApplication.getDB().rawQuery(menuItemSQL.toString(), null, db);
        
        try {
            if (cursor.moveToFirst()) {
                menuItem.setMenuItemId(cursor.getInt(cursor.getColumnIndex("MenuItemId")));
                menuItem.setItemDescription(cursor.getString(cursor.getColumnIndex("ItemDescription")));
                menuItem.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
                menuItem.setUom(cursor.getString(cursor.getColumnIndex("UOM")));
                menuItem.setUnitPrice(cursor.getInt(cursor.getColumnIndex("UnitPrice")));
                menuItem.setDisplayOrder(cursor.getInt(cursor.getColumnIndex("DisplayOrder")));
                menuItem.setSideDish(cursor.getInt(cursor.getColumnIndex("IsSideDish")) == 
                        MenuItem.IsSideDish.TRUE.ordinal());
                // Here CanHaveSideDish is true only when it equals the ordinal of
                // MenuItem.CanHaveSideDish.TRUE, whereas loadMenuItemsByParent treats any value
                // other than FALSE's ordinal as true.
                menuItem.setCanHaveSideDish(cursor.getInt(cursor.getColumnIndex("CanHaveSideDish")) == 
                        MenuItem.CanHaveSideDish.TRUE.ordinal());
                menuItem.setSideDishPricing(cursor.getInt(cursor.getColumnIndex("SideDishPricing")));
                menuItem.setDefaultSideDish(cursor.getInt(cursor.getColumnIndex("DefaultSideDish")));
                menuItem.setSmallPortionAvailable(cursor.getInt(cursor.getColumnIndex("SmallPortionAvailable")) == 
                        MenuItem.IsSmallPortionAvailable.TRUE.ordinal());
                menuItem.setSmallPortionPrice(cursor.getInt(cursor.getColumnIndex("SmallPortionPrice")));
                
            }
        } finally {
            cursor.close();
        }     
        
        StringBuilder preparationModesSQL = new StringBuilder();
        preparationModesSQL.append("SELECT ")
                .append("   ").append("mipm").append(".").append("MenuItemId")
                .append(" , ").append("pm").append(".").append("PreparationModeId")
                .append(" , ").append("pm").append(".").append("PreparationModeName")                
                .append(" FROM ").append("MenuItemPreparationMode").append(" ").append("mipm")
                .append(" INNER JOIN ").append("PreparationMode").append(" pm")
                .append(" ON ").append("pm").append(".").append("PreparationModeId")
                .append(" = ").append("mipm").append(".").append("PreparationModeId")
                .append(" WHERE ").append("MenuItemId")
                .append(" = ").append(menuItemId);
                
        Cursor pmCursor = WaiterApplication.getDB().rawQuery(preparationModesSQL.toString(), null, db);
        
        ArrayList<MenuItemDetail.PreparationMode> preparationModes = new ArrayList<MenuItemDetail.PreparationMode>();
       // Index 0 of the preparation mode list is always an entry with id -1 named "---", followed
       // by the linked modes in query order; the side dish lists below start the same way.
       MenuItemDetail.PreparationMode selectPrepModeItem = new MenuItemDetail.PreparationMode(menuItem);
       selectPrepModeItem.setPreparationModeId(-1);
       selectPrepModeItem.setPreparationModeName("---");
       preparationModes.add(selectPrepModeItem);
            
        try {
            while (pmCursor.moveToNext()) {
                MenuItemDetail.PreparationMode pmItem = new MenuItemDetail.PreparationMode(menuItem);
                pmItem.setPreparationModeId(pmCursor.getInt(pmCursor.getColumnIndex("PreparationModeId")));
                pmItem.setPreparationModeName(pmCursor.getString(pmCursor.getColumnIndex("PreparationModeName")));
                preparationModes.add(pmItem);
            }  
        } finally {
            pmCursor.close();
        }  
        menuItem.setPreparationModes(preparationModes);       
              
        // When the item can take a side dish, every MenuItem flagged as a side dish is offered,
        // not only ones tied to this item; otherwise the list holds only the "---" entry.
        if (menuItem.isCanHaveSideDish()) {
            StringBuilder sideDishesSQL = new StringBuilder();
            sideDishesSQL.append("SELECT ")
                    .append("   ").append("MenuItemId")
                    .append(" , ").append("ItemName")
                    .append(" FROM ").append("MenuItem")
                    .append(" WHERE ").append("IsSideDish")
                    .append(" = ").append(MenuItem.IsSideDish.TRUE.ordinal());
                    
            Cursor sideDishCursor = WaiterApplication.getDB().rawQuery(sideDishesSQL.toString(), null, db);
            
            ArrayList<MenuItemDetail.SideDish> sideDishes = new ArrayList<MenuItemDetail.SideDish>();
            MenuItemDetail.SideDish selectSideDish = new MenuItemDetail.SideDish(menuItem);
            selectSideDish.setSideDishId(-1);
            selectSideDish.setSideDishName("---");
            sideDishes.add(selectSideDish);
            
            try {
                while (sideDishCursor.moveToNext()) {
                    MenuItemDetail.SideDish sd = new MenuItemDetail.SideDish(menuItem);
                    sd.setSideDishId(sideDishCursor.getInt(sideDishCursor.getColumnIndex("MenuItemId")));
                    sd.setSideDishName(sideDishCursor.getString(sideDishCursor.getColumnIndex("ItemName")));
                    sideDishes.add(sd);
                }
            } finally {
                sideDishCursor.close();
            }
            menuItem.setSideDishes(sideDishes);
        } else {
            ArrayList<MenuItemDetail.SideDish> sideDishes = new ArrayList<MenuItemDetail.SideDish>();
            MenuItemDetail.SideDish selectSideDish = new MenuItemDetail.SideDish(menuItem);
            selectSideDish.setSideDishId(-1);
            selectSideDish.setSideDishName("---");
            sideDishes.add(selectSideDish);
            menuItem.setSideDishes(sideDishes);
        }
        
        return menuItem;        
    }

    public static int getRootCategoryId() {
        return getRootCategoryId(null);
    }
    
    /**
     * A stored RootCategoryId other than -1 (default 0) is returned without querying. Only a
     * stored -1 triggers the lookup of the first category whose ParentCategoryId is -1; if there
     * is none, -1 is returned.
     */
    public static int getRootCategoryId(SQLiteDatabase db) {
        int rootCategoryId = SPManager.getInt("RootCategoryId", 0);
        if (rootCategoryId == -1) {

            StringBuilder rootCategoryQuery = new StringBuilder();
            
            rootCategoryQuery.append("SELECT ")
            .append("  c").append(".").append("CategoryId")
            .append(" FROM ").append("Category").append(" c")
            .append(" WHERE ").append("c").append(".").append("ParentCategoryId")
            .append("=-1");

            Cursor getRootCategoryCursor = WaiterApplication.getDB().rawQuery(rootCategoryQuery.toString(), null, db);

            if (getRootCategoryCursor.moveToFirst()) {
                rootCategoryId = getRootCategoryCursor.getInt(getRootCategoryCursor.getColumnIndex("CategoryId"));
            }
            getRootCategoryCursor.close();
        }
        return rootCategoryId;
    }

    public static void cloneOrderItem(int orderItemId) {
        cloneOrderItem(orderItemId, null);
    }
    
    /**
     * Copies one OrderItem row onto the open header of the active table and party, creating that
     * header if needed. The copy gets MAX(OrderItemId) + 1 as its id and DisplayOrder + 1, and
     * keeps the other values. When orderItemId matches no row, the INSERT ... SELECT inserts
     * nothing.
     */
    public static void cloneOrderItem(int orderItemId, SQLiteDatabase db) {
    
        StringBuilder query;
        
        query = new StringBuilder ();
        query.append(" SELECT ")
        .append("OrderHeaderId")
        .append(" FROM ").append("OrderHeader")
        .append(" WHERE ")
        .append("TableId")
        .append(" = ?")
        .append(" AND ")
        .append("PartyId")
        .append(" = ?")
        .append(" AND ")
        .append("OrderStatus")
        .append(" = 1");
        
        Cursor result = WaiterApplication.getDB().rawQuery(query.toString(),
                new String[] {Utils.getActiveTableCode(), Utils.getActivePartyCode()}, db);
        
        int tempOrderHeaderId = -1;
        if (result.moveToFirst()) {
            tempOrderHeaderId = 
                    result.getInt(result.getColumnIndex("OrderHeaderId"));
        }        
        result.close();
                        
        int orderHeaderId = tempOrderHeaderId != -1 ? tempOrderHeaderId : QueryHelper.createOrderHeader(db);
        
        // Az uj tetel azonositoja a legnagyobb OrderItemId + 1
        StringBuilder cloneSQL = new StringBuilder();
        // INSERT INTO OrderItem has no column list, so the SELECT must list values in the table's
        // own column order; adding or reordering OrderItem columns requires changing this list to
        // match.
        cloneSQL.append(" INSERT INTO ")
        .append("OrderItem")
        .append(" SELECT ")
        .append(" (SELECT MAX(").append("OrderItemId")
        .append(") + 1 FROM OrderItem)")
        .append(" ,    " + orderHeaderId)
        .append(" , oi.").append("MenuItemId")
        .append(" , oi.").append("Quantity")
        .append(" , oi.").append("SmallPortion")
        .append(" , oi.").append("PreparationModeId")
        .append(" , oi.").append("SideDishId")
        .append(" , oi.").append("Comment")
        .append(" , oi.").append("DisplayOrder")
        .append(" + 1")
        .append(" , oi.").append("ServingGroup")
        .append(" , oi.").append("UnitPrice")
        .append(" , oi.").append("SideDishName")
        .append(" , oi.").append("ItemName")
        .append(" FROM ").append("OrderItem").append(" oi ")
        .append(" WHERE oi.").append("OrderItemId")
        .append(" = ?");   
        
        WaiterApplication.getDB().execSQL(cloneSQL.toString(), new String[] {"" + orderItemId}, db);
    }

    public static void deleteOrderItem(int orderItemId) {
        deleteOrderItem(orderItemId, null);
    }
    
    /**
     * The id is appended to the WHERE clause as a number; a missing id deletes nothing.
     */
    public static void deleteOrderItem(int orderItemId, SQLiteDatabase db) {
        
        WaiterApplication.getDB().delete("OrderItem",
                "OrderItemId" + "=" + orderItemId, null, db);        
    }

    public static void updateOrderItemsServingGroups(List<OrderItemObj> orderItems) {
        updateOrderItemsServingGroups(orderItems, null);
    }
    
    /**
     * Writes each item's ServingGroup back with one UPDATE per item, matched by OrderItemId; items
     * whose id is -1 are skipped.
     */
    public static void updateOrderItemsServingGroups(List<OrderItemObj> orderItems, SQLiteDatabase db) {
        for (int i = 0; i < orderItems.size(); i++) {
            OrderItemObj orderItemObj = orderItems.get(i);
            if (orderItemObj.getOrderItemId() != -1) {
                ContentValues cv = new ContentValues();
                cv.put("ServingGroup", orderItemObj.getServingGroup());
                WaiterApplication.getDB().update("OrderItem", cv, "OrderItemId" + "=" + orderItemObj.getOrderItemId(), null, db);
            }
        }
    }
}
