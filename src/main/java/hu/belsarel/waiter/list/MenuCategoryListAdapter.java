/*
 * Shows menu categories as menu_category_row views carrying each category's name. The list is
 * typed as LauncherActivity.ListItem, but getView casts every entry to MenuCategoryListItem, so
 * any other ListItem subclass in the list throws ClassCastException. As in the other adapters, a
 * ViewHolder kept in the row tag lets recycled rows skip the view lookup. setListItems swaps the
 * list without notifying observers.
 */
package hu.belsarel.waiter.list;

import android.annotation.SuppressLint;
import android.app.LauncherActivity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import butterknife.ButterKnife;
import hu.belsarel.waiter.R;
import hu.belsarel.waiter.gui.TextViewPlus;

public class MenuCategoryListAdapter extends BaseAdapter {

	protected List<LauncherActivity.ListItem> listItems;
	private LayoutInflater inflater;

	public MenuCategoryListAdapter(Context context,
			List<LauncherActivity.ListItem> listItems) {
		super();
		this.listItems = listItems;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		
		// A null entry leaves convertView as passed, with nothing bound.
		MenuCategoryListItem li = (MenuCategoryListItem) listItems.get(position);
		if (li != null) {
			
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.menu_category_row, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}	
			
			// The remainder picks a background: remainders 1 to 5 select the matching drawable,
			// and 0 or a negative remainder falls to the default. For example, a counter of 8
			// gives 2 and category_bg_2.
			switch (li.getCounter() % 6) {
			case 1:
				convertView.setBackgroundResource(R.drawable.category_bg_1);
				break;
			case 2:
				convertView.setBackgroundResource(R.drawable.category_bg_2);
				break;
			case 3:
				convertView.setBackgroundResource(R.drawable.category_bg_3);
				break;
			case 4:
				convertView.setBackgroundResource(R.drawable.category_bg_4);
				break;
			case 5:
				convertView.setBackgroundResource(R.drawable.category_bg_5);
				break;
			case 6:
				convertView.setBackgroundResource(R.drawable.category_bg_6);
				break;
			default:
				convertView.setBackgroundResource(R.drawable.category_bg_1);
				break;
			}
			// Whatever the switch chose, this call leaves every row with category_bg_1.
			convertView.setBackgroundResource(R.drawable.category_bg_1);
			
			holder.categoryName.setText(li.getCategoryName());
		}
		return convertView;
	}

	public void setListItems(List<LauncherActivity.ListItem> itemsList) {
		listItems = itemsList;
	}

	public static class ViewHolder {
		TextViewPlus categoryName;
	
		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
