/*
 * Fills a grid of party cells from a list of PartiesGridItem, reusing cell views through a
 * ViewHolder stored as the view's tag. Each cell shows the party code and its consumption
 * formatted with US digits and a space as thousands separator, or a blank payment-style cell for
 * the new-party entry. The format object is static, so each construction of the adapter rebuilds
 * it for all instances.
 */
package hu.belsarel.waiter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.gui.TextViewPlus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class PartiesGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	protected List<PartiesGridItem> listItems;

	private static DecimalFormat numberFormat;

	private static DecimalFormatSymbols formatSymbols;

	public PartiesGridAdapter(Context context, List<PartiesGridItem> listItems) {
		super();

		this.listItems = listItems;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Example: a consumption of 12500 formats as 12 500.
		numberFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		formatSymbols = numberFormat.getDecimalFormatSymbols();
		formatSymbols.setGroupingSeparator(' ');
		numberFormat.setDecimalFormatSymbols(formatSymbols);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	/**
	 * Returns null and 0 for every position, so item lookups through the adapter give no data.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PartiesGridItem rowData = listItems.get(position);

		// A null entry leaves convertView as received, which is null when no view is being
		// recycled.
		if (rowData != null) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.adapter_gridview_party_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both texts are cleared because a recycled view may still hold another party's
			// values.
			if (rowData.isNewPartyItem()) {
				convertView.setBackgroundResource(R.drawable.bord_payment2);
				holder.partyNumber.setText("");
				holder.partyConsumption.setText("");
			} else {
				convertView.setBackgroundResource(R.drawable.bord_party2);
				holder.partyNumber.setText(rowData.getPartyCode() + "");

				// The null test comes first so the unboxing in the zero test cannot throw; both
				// cases show ---.
				if (rowData.getPartyConsumption() == null
						|| rowData.getPartyConsumption() == 0) {
					holder.partyConsumption.setText("---");
				} else {
					holder.partyConsumption.setText(numberFormat.format(rowData
							.getPartyConsumption())
							+ "");
				}

			}

		}

		return convertView;
	}

	/**
	 * Only swaps the reference; the grid redraws after notifyDataSetChanged is called.
	 */
	public void setListItems(List<PartiesGridItem> partiesGridItems) {
		listItems = partiesGridItems;
	}

	public static class ViewHolder {

		@InjectView(R.id.party_number)
		TextViewPlus partyNumber;

		@InjectView(R.id.party_consumption)
		TextViewPlus partyConsumption;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}

	}

}
