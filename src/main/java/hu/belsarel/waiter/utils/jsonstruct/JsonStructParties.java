/*
 * Holds the list that Gson fills from the parties response. getItems returns that list itself,
 * which is null when the JSON has no items field.
 */
package hu.belsarel.waiter.utils.jsonstruct;

import java.util.ArrayList;

/**
 * Parties struct class: one row per table and party of the table list.
 */
public class JsonStructParties {
	private ArrayList<JsonStructTableItem> items;

	public ArrayList<JsonStructTableItem> getItems() {
		return items;
	}
}
