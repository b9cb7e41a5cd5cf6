/*
 * Lists the order lines of one menu item so that a single line can be picked for editing or
 * removed. getView inflates list_orderitem_row once per recycled row and reuses
 * OrderItemListAdapter.ViewHolder for the lookups and the display. It relabels the action button
 * as edit and binds fresh click handlers to the line shown at that position. The backing list is
 * held by reference, so changes to it show up only after the caller calls notifyDataSetChanged.
 */
package hu.belsarel.waiter.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import hu.belsarel.waiter.R;

/**
 * Shows the open order lines of one menu item with what tells them apart: quantity, portion, side
 * dish, preparation mode and comment. The edit button hands the line to the listener, the minus
 * button its order item id.
 */
public class EditOrderItemListAdapter extends BaseAdapter {

	/**
	 * Indexed directly by position in getCount, getItem and getView; a null list would throw in
	 * getCount.
	 */
	private List<OrderItemObj> listItems;
	private LayoutInflater inflater;
	private EditOrderItemListener listener;

	public EditOrderItemListAdapter(Context context, List<OrderItemObj> listItems, EditOrderItemListener listener) {
		super();
		this.listItems = listItems;
		this.listener = listener;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public OrderItemObj getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderItemListAdapter.ViewHolder holder;
		final OrderItemObj oi = listItems.get(position);

		if (convertView == null) {
			// Inflated without a parent, so layout params from the row's root element are not
			// applied.
			convertView = inflater.inflate(R.layout.list_orderitem_row, null);
			holder = new OrderItemListAdapter.ViewHolder(convertView);
			// Set only when the row is first created; recycled rows keep this label because the
			// view comes from this same adapter.
			holder.actionButton.setText(R.string.btn_edit);
			convertView.setTag(holder);
		} else {
			holder = (OrderItemListAdapter.ViewHolder) convertView.getTag();
		}

		holder.show(oi);

		// The listeners are replaced on every bind, so a recycled row acts on the line it shows.
		holder.actionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onInfoPressed(oi);
			}
		});
		holder.minusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the id is passed on, so the listener must find the line itself.
				listener.onMinusPressed(oi.getOrderItemId());
			}
		});
		return convertView;
	}

	/**
	 * Replaces the backing list only; the caller must call notifyDataSetChanged for the rows to
	 * redraw.
	 */
	public void setListItems(List<OrderItemObj> itemsList) {
		listItems = itemsList;
	}

	/**
	 * Receives the row actions: editing a line, or removing the line with the given order item id.
	 */
	public interface EditOrderItemListener {
		void onInfoPressed(OrderItemObj orderItem);

		void onMinusPressed(int orderItemId);
	}
}
