/*
 * Shows the items ordered for the active table and party, sends them as one order through a
 * WebService fragment, and then returns to the tables screen. The activity registers on a private
 * EventBus handed to the WebService and on the default bus. onEventMainThread turns each result
 * into dismissing the progress dialog plus a toast, an error dialog or finishOrder. orderPending
 * marks an order that was sent but has had no successful reply, so onResume can resend it once a
 * timeout flag has been set.
 */
package hu.belsarel.waiter.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import de.greenrobot.event.EventBus;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.database.QueryHelper;
import hu.belsarel.waiter.database.QueryHelper.OrderTypeEnum;
import hu.belsarel.waiter.event.Event;
import hu.belsarel.waiter.list.CheckoutListAdapter;
import hu.belsarel.waiter.list.OrderItemObj;
import hu.belsarel.waiter.utils.SPManager;
import hu.belsarel.waiter.utils.UIUtil;
import hu.belsarel.waiter.utils.Utils;
import hu.belsarel.waiter.utils.WebService;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructError;

import java.util.List;

public class CheckoutActivity extends FragmentActivity {

	ListView listView;
	ImageView sendButton;
	
	/**
	 * Private bus passed to the WebService in onCreate; results posted on it reach this activity's
	 * onEventMainThread.
	 */
	private EventBus eventBus = new EventBus();
	WebService webService;
	ProgressDialog progressDialog;
	
	private CheckoutListAdapter listAdapter;
	List<OrderItemObj> orderItems;
	
	/**
	 * Set when the send button fires and cleared only by finishOrder; onResume reads it to decide
	 * whether to resend after a timeout. It is an instance field, so it is lost if the activity is
	 * recreated.
	 */
	boolean orderPending = false;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both buses are unregistered, matching the two register calls in onCreate; otherwise the
		// destroyed activity would keep receiving events.
		eventBus.unregister(this);
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * EventBus delivers each Event here on the main thread, so UI work is done directly. The
	 * progress dialog is dismissed for every result type except ACTION, where a
	 * TYPE_PROGRESSDIALOG event only updates the message of a dialog that is still showing.
	 */
	public void onEventMainThread(Event event) {
		JsonStructError response;
    	switch(event.getResultType()){
    	case OK:
    		UIUtil.dismissProgressFragment(progressDialog);
    		switch(event.getEventType()){
    		case TYPE_ORDER:
    			finishOrder();
    			break;
    		}
    		break;
    	case UNSUCCESS:
    		UIUtil.dismissProgressFragment(progressDialog);
    		response = (JsonStructError)event.getResponse();
    		// Error code 411 is treated as a completed order after the order unique ID is
    		// advanced; any other code shows the returned error in a dialog.
    		if (response.getErrorCode() == 411) {
            	//Az utemezes id hibás
            	SPManager.increaseOrderUniqueID();
            	finishOrder();
            }else{
            	UIUtil.showCustomDialog(this, getBaseContext(), getSupportFragmentManager(), response);
            }
    		break;
    	case FAILURE:
    		UIUtil.dismissProgressFragment(progressDialog);
    		switch(event.getEventType()){
    		case TYPE_ORDER:
    			Toast.makeText(this, getResources().getString(R.string.orderFailedMsg), Toast.LENGTH_LONG).show();
    			break;
    		}
    		break;
    	case ERROR_NETWORK:
    		UIUtil.dismissProgressFragment(progressDialog);
    		UIUtil.showNetworkAlert(getBaseContext(), getSupportFragmentManager());
    		break;
    	case ACTION:
    		switch(event.getEventType()) {
    		case TYPE_PROGRESSDIALOG:
    			if(progressDialog != null && progressDialog.isShowing()) {
    				progressDialog.setMessage((String)event.getResponse());
    			}
    			break;
    		}
    	}
    }
	
	private void finishOrder() {
		orderPending = false;
		Toast.makeText(this, getResources().getString(R.string.orderSuccessFullMsg), Toast.LENGTH_LONG).show();
		QueryHelper.makeOrderToInactive(Utils.getActiveTableCode(), Utils.getActivePartyCode()); //Set this table order to inactive
		//Back to the tables Activity
		Intent intent = new Intent(this, TablesActivity.class);
        // CLEAR_TOP brings an existing TablesActivity in the task to the front and closes the
        // activities above it, this one included.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent,0);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Dismissing here keeps the dialog from outliving the visible screen; onResume shows a new
		// one only when it resends.
		UIUtil.dismissProgressFragment(progressDialog);
	}
	
	/* The google analytics handling code */
	@Override
	public void onStart() {
		super.onStart();
	    EasyTracker.getInstance().activityStart(this);
	    
	    Tracker easyTracker = EasyTracker.getTracker();
		easyTracker.sendView("Checkout");
	}
	
	@Override
	public void onStop() {
		super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		reloadItems();
		//orderPending handling
		if(SPManager.getBoolean("Timeouted", false)) {
    		SPManager.putBoolean("Timeouted", false);
    		if(orderPending) {
    			//Re-send the last request
    			progressDialog = UIUtil.showProgressFragment(this, getResources().getString(R.string.progressdialog_loading_msg));
    			webService.makeOrder(Utils.getActiveTableCode(), Utils.getActivePartyCode(), System.currentTimeMillis());
    		}
    	}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout);
		ButterKnife.inject(this);
		eventBus.register(this);
		
		/* Handling of network events */
		webService = (WebService) getSupportFragmentManager().findFragmentByTag("utils.WebService");
        if(webService == null){
            webService = new WebService();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(webService, "utils.WebService");
            ft.commit();
        }
        // The bus is set on both a new and a reused fragment, so results are posted to this
        // instance's bus.
        webService.setEventBus(eventBus);
        
        EventBus.getDefault().register(this);
		
       /* Handling of the orderButton press */
        sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Update the servinggroups of orderitems to null
				QueryHelper.updateOrderItemsServingGroups(orderItems, null);
				// Set before the request goes out, so a timeout during the call can still be
				// resent from onResume.
				orderPending = true;
				progressDialog = UIUtil.showProgressFragment(CheckoutActivity.this, getResources().getString(R.string.progressdialog_loading_msg));
    			webService.makeOrder(Utils.getActiveTableCode(), Utils.getActivePartyCode(), System.currentTimeMillis());
			}
		});
        
        // onResume calls reloadItems again right after onCreate, so a first launch queries the
        // order twice.
        reloadItems();
	}
	
	/**
	 * Loads the ORDER-type items for the active table and party, creates the adapter on the first
	 * call and afterwards only swaps its list; notifyDataSetChanged runs in both cases.
	 */
	public void reloadItems() {
		orderItems = QueryHelper.getOrderDetail(Utils.getActiveTableCode(), Utils.getActivePartyCode(), OrderTypeEnum.ORDER, false).getOrderItemList();
		if(listAdapter == null) {
			listAdapter = new CheckoutListAdapter(getBaseContext(), orderItems);
			listView.setAdapter(listAdapter);
		}else {
			listAdapter.setList(orderItems);
		}
		listAdapter.notifyDataSetChanged();
	}
	
	//Pick the transition animation depending on whether the session timed out
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if(SPManager.getBoolean("Timeouted", false)) {
	    	overridePendingTransition(R.anim.slide_left_in_no_ani, R.anim.slide_left_out_no_ani);
	    }else {
	    	overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	    }
	}

}
