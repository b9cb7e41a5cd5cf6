package hu.belsarel.waiter.list;

/**
 * Called after an order item has been cloned, so the host can react to the added item.
 */
public interface ConsumptionListAdapter$CloneItem {
	void onAdd();
}
