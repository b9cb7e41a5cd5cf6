package hu.belsarel.waiter.list;

import android.view.View;

/**
 * Edit button of a row.
 */
class MenuListAdapter$2 implements View.OnClickListener {

		private MenuListAdapter adapter;
		private MenuListItem item;

		MenuListAdapter$2(MenuListAdapter adapter, MenuListItem item) {
			this.adapter = adapter;
			this.item = item;
		}
		@Override
		public void onClick(View v) {
			// Opens the edit screen for this row's menu item id.
			this.adapter.listener.editItemWithEditScreen(item.getMenuitemId());
		}
	}
