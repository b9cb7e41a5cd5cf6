package hu.belsarel.waiter.list;

import android.view.View;

/**
 * Remove button of a row.
 */
class MenuListAdapter$3 implements View.OnClickListener {

		private MenuListAdapter adapter;
		private MenuListItem item;

		MenuListAdapter$3(MenuListAdapter adapter, MenuListItem item) {
			this.adapter = adapter;
			this.item = item;
		}
		@Override
		public void onClick(View v) {
			// Passes this row's menu item id to the listener for removal.
			this.adapter.listener.removeItemWithEditScreen(item.getMenuitemId());
		}
	}
