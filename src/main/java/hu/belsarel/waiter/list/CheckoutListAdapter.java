/*
 * Turns a list of OrderItemObj into checkout_row views, one per item. getView reuses a recycled
 * row through the ViewHolder kept in its tag, then fills in the name, the quantity, two secondary
 * text lines and the half-portion marker. setList swaps the backing list but does not call
 * notifyDataSetChanged.
 */
package hu.belsarel.waiter.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import android.widget.ImageView;
import butterknife.ButterKnife;
import hu.belsarel.waiter.R;
import hu.belsarel.waiter.gui.TextViewPlus;

public class CheckoutListAdapter extends BaseAdapter {

	private List<OrderItemObj> orderItems;
	private LayoutInflater inflater;

	public CheckoutListAdapter(Context context, List<OrderItemObj> items) {
		LayoutInflater.from(context);
		this.orderItems = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return orderItems.size();
	}

	@Override
	public OrderItemObj getItem(int position) {
		return orderItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever the list is reordered
		// or replaced.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// For a null entry nothing is bound, and convertView is returned exactly as it was passed
		// in.
		OrderItemObj oi = orderItems.get(position);
		if (oi != null) {
			// Only a freshly inflated row gets a new ViewHolder. A recycled row is expected to
			// carry one in its tag from an earlier call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.checkout_row,
						null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.lineItemName.setText(oi.getMenuItemName());
			// The quantity is shown with an x suffix; a quantity of 3 becomes "3x".
			holder.sentItemsCount.setText(oi.getQuantity() + "x");

			// These are empty-string checks only. A null value counts as present, because
			// "".equals(null) is false.
			boolean hasSideDish = !"".equals(oi.getSideDish());
			boolean hasPrepMode = !"".equals(oi.getPreparationMode());

			// Two text slots hold three possible values. With no side dish, the slots show the
			// preparation mode and then the comment. With a side dish but no preparation mode,
			// they show the side dish and then the comment. With both, they show the side dish and
			// then the preparation mode, and the comment is not shown.
			if (!hasSideDish) {
				holder.lineItemSidedish.setText(oi.getPreparationMode());
				// Appending "" turns a null comment into the text "null" instead of passing null
				// to setText.
				holder.lineItemPrepMode.setText(oi.getComment() + "");
			} else if (hasSideDish && !hasPrepMode) {
				holder.lineItemSidedish.setText(oi.getSideDish());
				holder.lineItemPrepMode.setText(oi.getComment() + "");
			} else {
				holder.lineItemSidedish.setText(oi.getSideDish());
				holder.lineItemPrepMode.setText(oi.getPreparationMode() + "");
			}
			
			// Both branches are needed because a recycled row may still be VISIBLE from an earlier
			// item. GONE also removes the image's space from the layout.
			if (oi.isSmallPortion()) {
				holder.lineItemHalfsize.setVisibility(View.VISIBLE);
			} else {
				holder.lineItemHalfsize.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public void setList(List<OrderItemObj> orderItems) {
		this.orderItems = orderItems;
	}

	public static class ViewHolder {
		TextViewPlus lineItemName;

		TextViewPlus sentItemsCount;

		TextViewPlus lineItemSidedish;

		TextViewPlus lineItemPrepMode;

		ImageView lineItemHalfsize;
	
		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
