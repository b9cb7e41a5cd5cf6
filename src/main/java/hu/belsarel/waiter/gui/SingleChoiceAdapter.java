/*
 * List adapter that draws ChoiceItem rows, each with a name and a checkbox image. getView reuses
 * recycled rows through a ViewHolder kept in the view tag and styles each row from the item's
 * checked flag. getCount follows the list size, while getItem and getItemId return null and 0 for
 * every position, so row data comes only from listItems.
 */
package hu.belsarel.waiter.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.gui.ChoiceDialog.ChoiceItem;

import java.util.ArrayList;

public class SingleChoiceAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ChoiceItem> listItems;

	public SingleChoiceAdapter(Context c, ArrayList<ChoiceItem> listItems) {
		mContext = c;
		this.listItems = listItems;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		ChoiceItem item = listItems.get(position);

		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (item != null) {

			if (convertView == null) {
				// The row is inflated with no parent, and its holder is created once here and kept
				// in the tag so later reuse skips the view lookups.
				convertView = inflater.inflate(R.layout.component_singlechoice,
						null);
				holder = new ViewHolder(convertView);
				

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(item.getName());
			// Both branches set the text color and the image, so a recycled row never keeps the
			// previous item's checked styling.
			if (item.isChecked()) {
				holder.name.setTextColor(mContext.getResources().getColor(
						R.color.ic_blue));
				holder.checkBox.setImageResource(R.drawable.checkbox_blue);
			} else {
				holder.name.setTextColor(mContext.getResources().getColor(
						R.color.ic_gray3));
				holder.checkBox.setImageResource(R.drawable.checkbox_blank);
			}
		}
		// For a null item the passed convertView is returned untouched.
		return convertView;
	}

	static public class ViewHolder {
		@InjectView(R.id.name)
		TextViewPlus name;
		@InjectView(R.id.checkBox)
		ImageView checkBox;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
