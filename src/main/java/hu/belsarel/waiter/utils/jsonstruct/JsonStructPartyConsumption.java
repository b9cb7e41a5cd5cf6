/*
 * Groups two lists under one party code and table code: ordered items as JsonStructOrderItem, and
 * consumed items as JsonStructConsumedItem, which adds n, sdn and up. JsonStructTableConsumption
 * holds a list of these. The accessors are non-final and pass references straight through, with no
 * null or empty handling.
 */
package hu.belsarel.waiter.utils.jsonstruct;

import java.util.ArrayList;

public class JsonStructPartyConsumption
{
	private ArrayList<JsonStructOrderItem> orderedItems;
	private String partyCode;
	private String tableCode;
	private ArrayList<JsonStructConsumedItem> consumedItems;

	public ArrayList<JsonStructOrderItem> getOrderedItems() {
		return orderedItems;
	}

	public void setOrderedItems(ArrayList<JsonStructOrderItem> orderedItems) {
		this.orderedItems = orderedItems;
	}

	public String getPartyCode() {
		return partyCode;
	}

	public void setPartyCode(String partyCode) {
		this.partyCode = partyCode;
	}

	public String getTableCode() {
		return tableCode;
	}

	public void setTableCode(String tableCode) {
		this.tableCode = tableCode;
	}

	public ArrayList<JsonStructConsumedItem> getConsumedItems() {
		return consumedItems;
	}

	public void setConsumedItems(ArrayList<JsonStructConsumedItem> consumedItems) {
		this.consumedItems = consumedItems;
	}
}
