/*
 * Keeps the last party list from the server in static state and builds the table and party grid
 * lists from it. setParties stores a new list and clears the per-table index.
 * getTableGridItemsFromJson must run next, because it is what fills the table-code-to-parties
 * index. getPartyGridItemsFromJson, isTableExists and isPartyExists only read that index. The
 * table list groups parties by table code, optionally filtered to the lane saved for the current
 * waiter, and both grid lists end with a placeholder item for adding a new entry.
 */
package hu.belsarel.waiter.utils;

import hu.belsarel.waiter.list.PartiesGridItem;
import hu.belsarel.waiter.list.TableGridItem;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructParties;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructTableItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataUtil {

	/**
	 * Static, so every DataUtil instance and the static methods share the same list.
	 */
	private static JsonStructParties parties;
	/**
	 * Maps a table code to its party rows. It is filled only by getTableGridItemsFromJson.
	 */
	private static HashMap<String, ArrayList<JsonStructTableItem>> partiesByTable = new HashMap<String, ArrayList<JsonStructTableItem>>();
	
	/**
	 * Builds a lane list that starts with the fixed all-tables label, which
	 * getTableGridItemsFromJson treats as no filter. Each lane is then added once, in the order it
	 * first appears. If no parties are set, the result holds only that label.
	 */
	public List<String> getLanes(){
		List<String> lanes = new ArrayList<String>();
		lanes.add("Összes asztal");
		if(parties != null){
			for(JsonStructTableItem item : parties.getItems()){
				if(!lanes.contains(item.getLane())){
					lanes.add(item.getLane());
				}
			}
		}
		return lanes;
	}
	
	public static List<TableGridItem> getTableGridItemsFromJson() {
		
		List<TableGridItem> items = new ArrayList<TableGridItem>();
		// Null when no lane is stored for this waiter, which means the list is not filtered.
		String activeLane = SPManager.getLane(SPManager.getInt(SPManager.SP_WAITERID, 0));
		
		if(parties != null){
			HashMap<String, TableGridItem> itemsAddedAlready = new HashMap<String, TableGridItem>();
			for(JsonStructTableItem item : parties.getItems()){
				// The first row seen for a table code creates the tile. Later rows with the same
				// code are merged into it.
				TableGridItem tableItem = itemsAddedAlready.get(item.getTableCode());
				// With a real lane selected, rows from other lanes are skipped completely. Their
				// tables then never enter partiesByTable, so isTableExists is false for them.
				if(activeLane != null && !"Összes asztal".equals(activeLane)){
					if(activeLane.equals(item.getLane())){
						if(tableItem == null){
							tableItem = new TableGridItem(item.getTableCode(), item.getTableName(), item.getOpeningWaiterName(), item.getOpeningWaiterId(), item.getConsumedValue(), item.isCanBeHandled(), item.getLane(),item.getTableSort());
							itemsAddedAlready.put(item.getTableCode(), tableItem);
							// Resets the table's party list, so a rebuild never duplicates parties
							// from an earlier run.
							partiesByTable.put(item.getTableCode(), new ArrayList<JsonStructTableItem>());
							// The first row is added as a party only if its party code is not
							// empty. Later rows are added without that check.
							if(item.getPartyCode() != null && !"".equals(item.getPartyCode())){
								partiesByTable.get(item.getTableCode()).add(item);
							}
						} else {
							// Sums consumption across the table's rows. For example, rows with 100
							// and 50 for table 5 give one tile with 150, and partiesByTable holds
							// both rows.
							tableItem.setConsumedValue(tableItem.getConsumedValue()+item.getConsumedValue());
							partiesByTable.get(item.getTableCode()).add(item);
						}
					}
				} else {
					if(tableItem == null){
						tableItem = new TableGridItem(item.getTableCode(), item.getTableName(), item.getOpeningWaiterName(), item.getOpeningWaiterId(), item.getConsumedValue(), item.isCanBeHandled(), item.getLane(),item.getTableSort());
						itemsAddedAlready.put(item.getTableCode(), tableItem);
						partiesByTable.put(item.getTableCode(), new ArrayList<JsonStructTableItem>());
						if(item.getPartyCode() != null && !"".equals(item.getPartyCode())){
							partiesByTable.get(item.getTableCode()).add(item);
						}
					} else {
						tableItem.setConsumedValue(tableItem.getConsumedValue()+item.getConsumedValue());
						partiesByTable.get(item.getTableCode()).add(item);
					}
				}
			}
			
			Iterator<Map.Entry<String, TableGridItem>> values = itemsAddedAlready.entrySet().iterator();
			while(values.hasNext()){
				items.add(values.next().getValue());
				values.remove();
			}
			
			// Orders tiles by the natural order of getTableSort.
			Collections.sort(items, new Comparator<TableGridItem>() {
				@Override
				public int compare(TableGridItem lhs, TableGridItem rhs) {
					 return lhs.getTableSort().compareTo(rhs.getTableSort());
				}
			});
			
			// Placeholder tile with code "-1", flagged as the new-table entry and added after
			// sorting so it stays last. When parties is null, the method returns an empty list
			// without it.
			TableGridItem newItem = new TableGridItem("-1", "", "-1", -1, -1, true, SPManager.getString(SPManager.SP_LANE, activeLane), "");
			newItem.setNewTableItem(true);
			items.add(newItem);
		}
		
		return items;
	}
	
	public static List<PartiesGridItem> getPartyGridItemsFromJson(String tableCode){
		List<PartiesGridItem> items = new ArrayList<PartiesGridItem>();
		// Returns only the placeholder when the table has no indexed parties.
		if(parties != null && partiesByTable.get(tableCode) != null){
			for(JsonStructTableItem item : partiesByTable.get(tableCode)){
				items.add(new PartiesGridItem(item.getPartyCode(), item.getConsumedValue()));
			}
			
		}
		Collections.sort(items,  new Comparator<PartiesGridItem>() {
			@Override
			public int compare(PartiesGridItem lhs, PartiesGridItem rhs) {
				// Compares party codes as integers, so "10" sorts after "9". A code that is not
				// numeric throws NumberFormatException.
				return Integer.valueOf(lhs.getPartyCode()) > Integer.valueOf(rhs.getPartyCode()) ? 1 : (Integer.parseInt(lhs.getPartyCode()) == Integer.parseInt(rhs.getPartyCode()) ? 0 : -1);
			}
		});
		// Added after sorting so the new-party placeholder is always last.
		PartiesGridItem newItem = new PartiesGridItem("-1", 0);
		newItem.setNewPartyItem(true);
		items.add(newItem);
		return items;
	}
	
	public static boolean isTableExists(String tableCode) {
		// True only for tables indexed by the last getTableGridItemsFromJson run.
		return partiesByTable.get(tableCode) != null;
	}
	
	public static boolean isPartyExists(String partyCode){
		// Looks in the party list of the currently active table only.
		String tableCode = Utils.getActiveTableCode();
		ArrayList<JsonStructTableItem> list = partiesByTable.get(tableCode);
		if(list != null){
			for(JsonStructTableItem item : list){
				if(partyCode.equals(item.getPartyCode())){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Clearing the index makes the existence checks return false until the table grid is rebuilt.
	 */
	public void setParties(JsonStructParties jsonParties){
		DataUtil.parties = jsonParties;
		partiesByTable.clear();
	}
	
}
