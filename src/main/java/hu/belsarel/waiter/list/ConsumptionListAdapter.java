/*
 * Shows already-ordered items as consumption_row views, each with an add button. Tapping the
 * button or anywhere else on the row does the same thing. If the item is orderable, it is cloned
 * by id through QueryHelper and the CloneItem callback given to the constructor is told; otherwise
 * a toast is shown. Each listener holds this adapter so it can reach that callback.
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

public class ConsumptionListAdapter extends BaseAdapter {

	protected List<OrderItemObj> listItems;
	private LayoutInflater inflater;
	/**
	 * Package-private so both listener classes in this package can call onAdd on it.
	 */
	CloneItem cloneItemListener;

	public ConsumptionListAdapter(Context context, List<OrderItemObj> listItems, CloneItem cloneItemListener) {
		super();
		this.listItems = listItems;
		this.cloneItemListener = cloneItemListener;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		 
		// For a null entry nothing is bound and convertView is returned as passed.
		OrderItemObj oi = listItems.get(position);
		if (oi != null) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.consumption_row, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.consumptionItemName.setText(oi.getMenuItemName());
			holder.sentItemsCount.setText(oi.getQuantity() + "x");
			// Unlike the checkout row, the side dish and preparation mode go straight into their
			// own views with no fallback between them.
			holder.consumptionSidedish.setText(oi.getSideDish());
			holder.consumptionPrepMode.setText(oi.getPreparationMode());
			if (oi.isSmallPortion()) {
				holder.consumptionHalfsize.setVisibility(View.VISIBLE);
			} else {
				holder.consumptionHalfsize.setVisibility(View.GONE);
			}
						
			// Fresh listeners are attached on every bind, replacing those on a recycled row. That
			// way a tap acts on the item now shown, not on the one the row held before.
			holder.addButton.setOnClickListener(new ConsumptionListAdapterAddListener(this, oi, parent));
			convertView.setOnClickListener(new ConsumptionListAdapterRowListener(this, oi, parent));
		}
		return convertView;
	}

	public void setListItems(List<OrderItemObj> itemsList) {
		listItems = itemsList;
	}

	/**
	 * The listeners call onAdd only right after cloneOrderItem, and never when the item is not
	 * orderable.
	 */
	public interface CloneItem {
		void onAdd();
	}

	public static class ViewHolder {
		TextViewPlus consumptionItemName;

		TextViewPlus sentItemsCount;

		TextViewPlus consumptionSidedish;

		TextViewPlus consumptionPrepMode;

		ImageView consumptionHalfsize;
	
		ImageView addButton;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
