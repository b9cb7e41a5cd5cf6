/*
 * Lists the items the active table and party ordered from one menu item, whose id comes from the
 * INTENT_MENUITEMID extra. The waiter can open an item for editing or remove it. Every resume,
 * including the return from MenuDetailsActivity, queries the list again, and the activity closes
 * itself once no items are left.
 */
package hu.belsarel.waiter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.database.QueryHelper;
import hu.belsarel.waiter.list.EditOrderItemListAdapter;
import hu.belsarel.waiter.list.EditOrderItemListAdapter.EditOrderItemListener;
import hu.belsarel.waiter.list.OrderItemObj;
import hu.belsarel.waiter.utils.SPManager;
import hu.belsarel.waiter.utils.Utils;

import java.util.ArrayList;

public class EditOrderActivity extends FragmentActivity implements EditOrderItemListener{

	ListView listView;
	
	private EditOrderItemListAdapter listAdapter;
	private ArrayList<OrderItemObj> orderItems;
	private int menuItemId;
	public static final String INTENT_MENUITEMID = "MenuItemId";
	
	@Override
	public void onStart() {
		super.onStart();
	    EasyTracker.getInstance().activityStart(this);
	    
	    Tracker easyTracker = EasyTracker.getTracker();
		easyTracker.sendView("EditOrdering");
	}
	
	@Override
	public void onStop() {
		super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editorder);
		ButterKnife.inject(this);
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// A missing extra gives -1, which is passed to the query unchanged.
		menuItemId = getIntent().getIntExtra(INTENT_MENUITEMID, -1);
		reloadItems();		
	}
	
	public void reloadItems() {
		orderItems = QueryHelper.getOrderedItemsForMenuItemId(Utils.getActiveTableCode(), Utils.getActivePartyCode(), menuItemId);
		// finish() does not return early, so the adapter code below still runs with this result.
		if(orderItems == null || orderItems.size() == 0) {
			finish();
		}
		if(listAdapter == null) {
			listAdapter = new EditOrderItemListAdapter(getBaseContext(), orderItems, this);
			listView.setAdapter(listAdapter);
		}else {
			listAdapter.setListItems(orderItems);
		}
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onInfoPressed(OrderItemObj orderItem) {
		Tracker easyTracker = EasyTracker.getTracker();
		easyTracker.sendEvent("EditOrder", "Edit item", "", 0l);
		Intent intent = new Intent(this, MenuDetailsActivity.class);
		intent.putExtra("choosedItem", orderItem.getMenuItemId());
		// Sends the menu item id, mode 1 and the whole order item. onResume reloads the list on
		// return, so no result is read back.
		intent.putExtra("mode", 1);
		intent.putExtra("item", orderItem);
		startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.slide_left_in_no_ani, R.anim.slide_left_out_no_ani);
	}

	@Override
	public void onMinusPressed(int orderItemId) {
		Tracker easyTracker = EasyTracker.getTracker();
		easyTracker.sendEvent("EditOrder", "Remove item", "", 0l);
		// The order unique ID is advanced before the delete, as CheckoutActivity does before
		// treating a 411 reply as done; reloadItems then closes the activity if this was the last
		// item.
		SPManager.increaseOrderUniqueID();
		QueryHelper.deleteOrderItem(orderItemId);
		reloadItems();
	}
}
