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
import hu.belsarel.waiter.utils.SPManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Fills a grid of table cells from TableGridItem entries, reusing views through a ViewHolder
 * stored as the view's tag. Each cell gets a label, a waiter name and a formatted consumption,
 * then a background and text colour chosen by the item's status code. The label is the table name
 * when the stored UseTableName preference is on and the name is non-empty, otherwise the table
 * code. A new-table entry overrides this with a blank payment-style cell. The number format is
 * static and rebuilt by each constructor.
 */
public class TableGridAdapter extends BaseAdapter {

	/**
	 * Kept to resolve colour resources in getView.
	 */
	private Context context;

	private LayoutInflater inflater;

	protected List<TableGridItem> listItems;

	private static DecimalFormat numberFormat;
	private static DecimalFormatSymbols formatSymbols;

	public TableGridAdapter(List<TableGridItem> listItems, Context context) {
		super();
		this.listItems = listItems;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// US digits with a space grouping separator: 4500 shows as 4 500.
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
		TableGridItem rowData = listItems.get(position);


		// A null entry returns convertView as received, possibly null.
		if (rowData != null) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.adapter_gridview_table_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);				
			} else {
				holder = (ViewHolder) convertView
						.getTag();
			}
			
			// With the preference on, a name of " T1 " shows as T1; a null or empty name falls
			// back to the trimmed code.
			if (SPManager.getBoolean("UseTableName",  false) && rowData.getTableName() != null && !"".equals(rowData.getTableName())) {
				holder.tableNumber.setText(rowData.getTableName().trim());
			}
			else {
				holder.tableNumber.setText(rowData.getTableCode().trim());
			}
			
			// Shows "---" when the waiter is empty or the table is free, so a free table never
			// shows a waiter name.
			String waiterName = "---";

			if (rowData.getTableWaiter() != null && !rowData.getTableWaiter().equals("") 
				&& rowData.getTableStatus() != TableGridItem.STATUS_FREE) {
				waiterName = rowData.getTableWaiter();
			}

			holder.tableWaiter.setText(waiterName.trim());


			// A null consumption is shown as 0, unlike the party grid, which shows ---.
			holder.tableConsumption.setText(numberFormat
					.format(rowData.getConsumedValue() == null ? 0
							: rowData.getConsumedValue())
					.toString());
			
			
			
			// Runs after the texts are set and blanks all three again for the new-table cell.
			if (rowData.isNewTableItem()) {
				convertView.setBackgroundResource(R.drawable.bord_payment2);
				holder.tableNumber.setText("");
				holder.tableWaiter.setText("");
				holder.tableConsumption.setText("");

			} else {
				// Unboxes tableStatus; each case sets the background and one colour for all three
				// texts. A value outside the four codes leaves the styling the recycled view
				// already had.
				switch (rowData.getTableStatus()) {

				case TableGridItem.STATUS_OPENED_OTHER_HASACCESS:
					convertView.setBackgroundResource(R.drawable.bord_busy);
					holder.tableNumber.setTextColor(context.getResources().getColor(R.color.tablegrid_main_yellow));
					holder.tableWaiter.setTextColor(context.getResources().getColor(R.color.tablegrid_main_yellow));
					holder.tableConsumption.setTextColor(context.getResources().getColor(R.color.tablegrid_main_yellow));
					break;

				case TableGridItem.STATUS_OPENED_OTHER_HASNOTACCESS:
					convertView.setBackgroundResource(R.drawable.bord_locked);
					holder.tableNumber.setTextColor(context.getResources().getColor(R.color.tablegrid_main_white));
					holder.tableWaiter.setTextColor(context.getResources().getColor(R.color.tablegrid_main_white));
					holder.tableConsumption.setTextColor(context.getResources().getColor(R.color.tablegrid_main_white));
					break;

				case TableGridItem.STATUS_OPENED_OWN:
					convertView.setBackgroundResource(R.drawable.bord_main);
					holder.tableNumber.setTextColor(context.getResources().getColor(R.color.tablegrid_main_green));
					holder.tableWaiter.setTextColor(context.getResources().getColor(R.color.tablegrid_main_green));
					holder.tableConsumption.setTextColor(context.getResources().getColor(R.color.tablegrid_main_green));
					break;

				case TableGridItem.STATUS_FREE:
					convertView.setBackgroundResource(R.drawable.bord_free);
					holder.tableNumber.setTextColor(context.getResources().getColor(R.color.tablegrid_main_blue));
					holder.tableWaiter.setTextColor(context.getResources().getColor(R.color.tablegrid_main_blue));
					holder.tableConsumption.setTextColor(context.getResources().getColor(R.color.tablegrid_main_blue));
					break;
				}
			}

		}

		return convertView;
	}

	/**
	 * Only swaps the reference; the grid redraws after notifyDataSetChanged is called.
	 */
	public void setListItems(List<TableGridItem> tables) {
		this.listItems = tables;		
	}

	public static class ViewHolder {

		/**
		 * The bound view is chosen by the layout id in the annotation, not by the field name.
		 */
		@InjectView(R.id.merchant1_name)
		TextViewPlus tableNumber;

		@InjectView(R.id.merchant1_city)
		TextViewPlus tableWaiter;

		@InjectView(R.id.merchant1_rating)
		TextViewPlus tableConsumption;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

}
