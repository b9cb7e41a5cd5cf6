/*
 * Handles a tap on a whole consumption row, doing the same as the add-button listener. An
 * orderable item is cloned by order item id and the adapter's CloneItem.onAdd is called. A
 * non-orderable item gets a long item_not_orderable toast instead.
 */
package hu.belsarel.waiter.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.database.QueryHelper;

class ConsumptionListAdapterRowListener implements View.OnClickListener {
	private ConsumptionListAdapter adapter;
	private ViewGroup parentGroup;
	private OrderItemObj orderItem;

	ConsumptionListAdapterRowListener(ConsumptionListAdapter adapter, OrderItemObj oi, ViewGroup parent) {
		this.adapter = adapter;
		this.orderItem = oi;
		this.parentGroup = parent;
	}

	@Override
	public void onClick(View v) {
		if (orderItem.isOrderable()) {
			QueryHelper.cloneOrderItem(orderItem.getOrderItemId());
			adapter.cloneItemListener.onAdd();
		} else {
			// The parent's Context supplies both the toast and the localized message.
			Toast.makeText(parentGroup.getContext(), parentGroup.getContext().getResources().getString(R.string.item_not_orderable), Toast.LENGTH_LONG)
					.show();
		}
	}
}
