/*
 * Lists the order lines of the active party. Each row offers increase, decrease and open actions.
 * getView reuses a recycled row through its ViewHolder tag, shows the line through
 * ViewHolder.show, and binds new listeners for that row's line. The listener receives order item
 * ids for the buttons and the whole OrderItemObj for a row tap. ViewHolder also serves
 * EditOrderItemListAdapter, so its view ids and show are shared by both lists.
 */
package hu.belsarel.waiter.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.gui.ButtonPlus;
import hu.belsarel.waiter.gui.TextViewPlus;

/**
 * Shows the open order lines of the active party. The plus and minus buttons hand the line's order
 * item id to the listener, a tap on the row hands over the line itself.
 */
public class OrderItemListAdapter extends BaseAdapter {

	/**
	 * Indexed directly by position; replaced by setListItems without a copy.
	 */
	private List<OrderItemObj> listItems;
	private LayoutInflater inflater;
	private OrderItemListener listener;

	public OrderItemListAdapter(Context context, List<OrderItemObj> listItems, OrderItemListener listener) {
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
		ViewHolder holder;
		final OrderItemObj oi = listItems.get(position);

		if (convertView == null) {
			// Inflated without a parent, so layout params from the row's root element are not
			// applied.
			convertView = inflater.inflate(R.layout.list_orderitem_row, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.show(oi);

		// The listeners are replaced on every bind, so a recycled row acts on the line it shows.
		holder.actionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAddPressed(oi.getOrderItemId());
			}
		});
		holder.minusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMinusPressed(oi.getOrderItemId());
			}
		});
		// The row view itself takes the tap, so a tap on either button goes to that button's
		// handler instead of onItemPressed.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemPressed(oi);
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
	 * Receives the row actions. The int arguments are order item ids, not list positions.
	 */
	public interface OrderItemListener {
		void onAddPressed(int orderItemId);

		void onMinusPressed(int orderItemId);

		void onItemPressed(OrderItemObj item);
	}

	/**
	 * Caches an order row's child views so a recycled row skips the id lookups. Both order line
	 * adapters use it.
	 */
	public static class ViewHolder {
		/**
		 * Package-visible so that show and EditOrderItemListAdapter can reach the views directly.
		 */
		TextViewPlus name;
		TextViewPlus count;
		TextViewPlus sideDish;
		TextViewPlus prepMode;
		TextViewPlus comment;
		ImageView halfsize;
		/**
		 * The action button's label depends on the adapter: this adapter keeps the layout's label,
		 * while the edit list sets btn_edit.
		 */
		ButtonPlus actionButton;
		ButtonPlus minusButton;

		public ViewHolder(View view) {
			name = (TextViewPlus) view.findViewById(R.id.orderItemName);
			count = (TextViewPlus) view.findViewById(R.id.orderItemCount);
			sideDish = (TextViewPlus) view.findViewById(R.id.orderItemSidedish);
			prepMode = (TextViewPlus) view.findViewById(R.id.orderItemPrepMode);
			comment = (TextViewPlus) view.findViewById(R.id.orderItemComment);
			halfsize = (ImageView) view.findViewById(R.id.orderItemHalfsize);
			actionButton = (ButtonPlus) view.findViewById(R.id.orderItemAction);
			minusButton = (ButtonPlus) view.findViewById(R.id.orderItemMinus);
		}

		/**
		 * Shows what tells the lines apart: quantity, portion, side dish, preparation mode and
		 * comment.
		 */
		void show(OrderItemObj oi) {
			name.setText(oi.getMenuItemName());
			// Example: quantity 3 is shown as "3x".
			count.setText(oi.getQuantity() + "x");
			sideDish.setText(oi.getSideDish());
			prepMode.setText(oi.getPreparationMode());
			comment.setText(oi.getComment());
			// GONE rather than INVISIBLE, so a full-size line frees the marker's space.
			halfsize.setVisibility(oi.isSmallPortion() ? View.VISIBLE : View.GONE);
		}
	}
}
