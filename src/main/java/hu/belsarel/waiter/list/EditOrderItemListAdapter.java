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
 * Shows the open order lines of one menu item with what tells them apart: quantity, portion, side
 * dish, preparation mode and comment. The edit button hands the line to the listener, the minus
 * button its order item id.
 */
public class EditOrderItemListAdapter extends BaseAdapter {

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
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final OrderItemObj oi = listItems.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_editorderitem_row, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(oi.getMenuItemName());
		holder.count.setText(oi.getQuantity() + "x");
		holder.sideDish.setText(oi.getSideDish());
		holder.prepMode.setText(oi.getPreparationMode());
		holder.comment.setText(oi.getComment());
		holder.halfsize.setVisibility(oi.isSmallPortion() ? View.VISIBLE : View.GONE);

		// The listeners are replaced on every bind, so a recycled row acts on the line it shows.
		holder.infoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onInfoPressed(oi);
			}
		});
		holder.minusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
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

	/**
	 * Caches a row's child views so a recycled row skips the id lookups.
	 */
	public static class ViewHolder {
		TextViewPlus name;
		TextViewPlus count;
		TextViewPlus sideDish;
		TextViewPlus prepMode;
		TextViewPlus comment;
		ImageView halfsize;
		ButtonPlus infoButton;
		ButtonPlus minusButton;

		public ViewHolder(View view) {
			name = (TextViewPlus) view.findViewById(R.id.editOrderItemName);
			count = (TextViewPlus) view.findViewById(R.id.editOrderItemCount);
			sideDish = (TextViewPlus) view.findViewById(R.id.editOrderItemSidedish);
			prepMode = (TextViewPlus) view.findViewById(R.id.editOrderItemPrepMode);
			comment = (TextViewPlus) view.findViewById(R.id.editOrderItemComment);
			halfsize = (ImageView) view.findViewById(R.id.editOrderItemHalfsize);
			infoButton = (ButtonPlus) view.findViewById(R.id.editOrderItemInfo);
			minusButton = (ButtonPlus) view.findViewById(R.id.editOrderItemMinus);
		}
	}
}
