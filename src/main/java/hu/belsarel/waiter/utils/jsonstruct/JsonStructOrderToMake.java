/*
 * Bundles an order as a table code, table group, customer id, language code and a list of
 * JsonStructOrderItem entries. The final accessors store and return references unchanged, so the
 * list passed to setMenuItems is the one getMenuItems later returns, and it stays null until set.
 */
package hu.belsarel.waiter.utils.jsonstruct;

import java.util.ArrayList;

/**
 * Order to make struct class.
 * 
 */
public class JsonStructOrderToMake {
	private String tableCode;
	private String tableGroup;
	private String customerId;
	private String languageCode;
	/**
	 * Named menuItems but typed as JsonStructOrderItem, not JsonStructMenuItem, so each entry
	 * carries miId, q and the chosen sd and pm rather than full menu data.
	 */
	private ArrayList<JsonStructOrderItem> menuItems;

	public final String getTableCode() {
		return tableCode;
	}

	public final void setTableCode(String tableCode) {
		this.tableCode = tableCode;
	}

	public final String getTableGroup() {
		return tableGroup;
	}

	public final void setTableGroup(String tableGroup) {
		this.tableGroup = tableGroup;
	}

	public final String getCustomerId() {
		return customerId;
	}

	public final void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public final String getLanguageCode() {
		return languageCode;
	}

	public final void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public final ArrayList<JsonStructOrderItem> getMenuItems() {
		return menuItems;
	}

	public final void setMenuItems(ArrayList<JsonStructOrderItem> menuItems) {
		this.menuItems = menuItems;
	}
}
