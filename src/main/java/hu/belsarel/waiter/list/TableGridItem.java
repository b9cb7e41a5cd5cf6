/*
 * Holds one table's display data and derives a status code from consumption, waiter and access.
 * The status is computed in the constructor and recomputed only by setConsumedValue, reading the
 * stored WaiterId preference each time, so a changed preference is reflected only after the next
 * recompute. TableGridAdapter switches on these codes to style each cell.
 */
package hu.belsarel.waiter.list;

import hu.belsarel.waiter.utils.SPManager;

public class TableGridItem {

	/**
	 * Four distinct codes; the adapter matches them exactly in its switch.
	 */
	public static final int STATUS_OPENED_OWN = 10;
	public static final int STATUS_OPENED_OTHER_HASACCESS = 20;
	public static final int STATUS_OPENED_OTHER_HASNOTACCESS = 30;	
	public static final int STATUS_FREE = 40;
	
	private String tableName;
	private String tableCode;
	private String tableWaiter;
	private Integer tableWaiterId;
	private Integer consumedValue;
	private boolean canBeHandle;
	private String lane;
	
	private Integer tableStatus;
	private boolean newTableItem;
	
	private String tableSort;
	
	public TableGridItem(String tableCode, String tableName, String tableWaiter,
			Integer tableWaiterId, Integer consumedValue, boolean canBeHandle,
			String lane, String tableSort) {
		super();
		this.tableCode = tableCode;
		this.tableWaiter = tableWaiter;
		this.tableWaiterId = tableWaiterId;
		this.consumedValue = consumedValue;
		this.canBeHandle = canBeHandle;
		this.lane = lane;
		this.newTableItem = false;
		this.tableSort = tableSort;
		this.tableName = tableName;
		// Must run after consumedValue, tableWaiterId and canBeHandle are assigned, since the
		// status is derived from them.
		updateTableStatus();
	}

	// A table without consumption is free; otherwise the status depends on the owning waiter and access rights.
	private void updateTableStatus() {
		if (consumedValue == null || consumedValue == 0) {
			tableStatus = STATUS_FREE;
		} else if (tableWaiterId == SPManager.getInt("WaiterId", -1)) {
			tableStatus = STATUS_OPENED_OWN;
		} else if (canBeHandle) {
			tableStatus = STATUS_OPENED_OTHER_HASACCESS;
		} else if (!canBeHandle) {
			tableStatus = STATUS_OPENED_OTHER_HASNOTACCESS;
		}
	}
	
	public String getTableCode() {
		return tableCode;
	}

	public String getTableWaiter() {
		return tableWaiter;
	}

	public Integer getTableWaiterId() {
		return tableWaiterId;
	}

	public Integer getConsumedValue() {
		return consumedValue;
	}
	
	public Integer getTableStatus() {
		return tableStatus;
	}

	public boolean isCanBeHandle() {
		return canBeHandle;
	}

	public String getLane() {
		return lane;
	}

	/**
	 * Setting 0 makes the table free again; any other value recomputes ownership and access.
	 */
	public void setConsumedValue(int price) {
		consumedValue = price;
		updateTableStatus();
	}

	public final boolean isNewTableItem() {
		return newTableItem;
	}

	public String getTableSort() {
		return tableSort;
	}

	public final void setNewTableItem(boolean newTableItem) {
		this.newTableItem = newTableItem;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
}
