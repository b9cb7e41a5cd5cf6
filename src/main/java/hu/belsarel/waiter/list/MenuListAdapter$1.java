package hu.belsarel.waiter.list;

import android.view.View;

/**
 * A tap on the row adds one unit of the item.
 */
class MenuListAdapter$1 implements View.OnClickListener {

		private MenuListAdapter adapter;
		private int position;
		private MenuListAdapter$ViewHolder viewHolder;
		private MenuListItem item;

		MenuListAdapter$1(MenuListAdapter adapter, int position, MenuListAdapter$ViewHolder viewHolder, MenuListItem item) {
			this.adapter = adapter;
			this.position = position;
			this.viewHolder = viewHolder;
			this.item = item;
		}


		/**
		 * Updates only this row's views in place, with no notifyDataSetChanged, then asks the
		 * listener to add the item with default values. The position is the one captured when the
		 * row was bound.
		 */
		@Override
		public void onClick(View v) {
			this.adapter.increaseItemCount(position);
			this.viewHolder.menuItemCount.setText(item.getQuantity()+"x");

			if(item.getQuantity() == 0){
				this.viewHolder.menuItemCount.setVisibility(View.INVISIBLE);
				this.viewHolder.menuItemEdit.setVisibility(View.GONE);
				this.viewHolder.menuItemRemove.setVisibility(View.GONE);
			}else{
				this.viewHolder.menuItemCount.setVisibility(View.VISIBLE);
				this.viewHolder.menuItemEdit.setVisibility(View.VISIBLE);
				this.viewHolder.menuItemRemove.setVisibility(View.VISIBLE);
			}

			this.adapter.listener.addItemWithDefaultValues(item.getMenuitemId());
		}
	}
