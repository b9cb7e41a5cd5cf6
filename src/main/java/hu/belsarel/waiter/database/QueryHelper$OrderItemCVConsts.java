package hu.belsarel.waiter.database;

/**
 * Keys of the ContentValues passed to insertOrUpdateOrderItem, looked up by name(). Renaming a
 * constant changes the key.
 */
public enum QueryHelper$OrderItemCVConsts {
	ORDERITEMID, TABLEID, PARTYID, MENUITEMID, SMALLPORTION, PREPARATIONMODEID, SIDEDISHID, COMMENT, QUANTITY, ITEMNAME, UNITPRICE, SIDEDISHNAME
}
