/*
 * Lists the consumed items of the active party inside a PartyDetailActivity host. On every resume
 * it reloads the CONSUMPTION detail from the database, stores it on the host and pushes its item
 * list into a ConsumptionListAdapter. The header labels are filled only once, when the view is
 * built. The adapter reports presses back through the CloneItem callback, which sends the user to
 * the host's ordering fragment.
 */
package hu.belsarel.waiter.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.database.QueryHelper;
import hu.belsarel.waiter.database.QueryHelper.OrderTypeEnum;
import hu.belsarel.waiter.gui.TextViewPlus;
import hu.belsarel.waiter.list.ConsumptionListAdapter;
import hu.belsarel.waiter.list.ConsumptionListAdapter.CloneItem;
import hu.belsarel.waiter.utils.Utils;

public class ConsumptionFragment extends Fragment implements CloneItem {

	ListView listView;
	TextViewPlus tableNumber;
	TextViewPlus partyNumber;
	TextViewPlus consumptionValue;
	RelativeLayout headerButtons;
	
	private ConsumptionListAdapter listAdapter;
	
	/* The google analytics handling code */
	@Override
	public void onStart() {
	   super.onStart();
	    
	   Tracker easyTracker = EasyTracker.getTracker();
	   easyTracker.sendView("Consumption");
	}
	
	@Override
    public void onStop() {
	    super.onStop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The refresh runs only once views are bound. The host's consumption detail is replaced
		// first, so the adapter and any later reader of getConsumptionDetail see the same fresh
		// data.
		if(listView != null) {
			((PartyDetailActivity)getActivity()).setConsumptionDetail(QueryHelper.getOrderDetail(Utils.getActiveTableCode(), Utils.getActivePartyCode(), OrderTypeEnum.CONSUMPTION, false));
			
			if(listAdapter == null) {
				listAdapter = new ConsumptionListAdapter(getActivity().getBaseContext(), ((PartyDetailActivity)getActivity()).getConsumptionDetail().getOrderItemList(), this);
				listView.setAdapter(listAdapter);
			}else {
				listAdapter.setListItems(((PartyDetailActivity)getActivity()).getConsumptionDetail().getOrderItemList());
			}
			listAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.fragment_consumption, container, false);
		ButterKnife.inject(this, ret);
		
		Utils.fixBackgroundRepeat(headerButtons);
		tableNumber.setText(Utils.getActiveTableCode());
        partyNumber.setText(" / "+Utils.getActivePartyCode());
        // The header reads getConsumptionDetail() from the host, so the host must already hold a
        // detail before this view is created; onResume does not refresh this value.
        consumptionValue.setText(((PartyDetailActivity)getActivity()).getConsumptionDetail().getOrderedValue()+" Ft");

		return ret;
	}
	
	@Override
	public void onAdd() {
		Tracker easyTracker = EasyTracker.getTracker();
		easyTracker.sendEvent("Consumtion", "Add item from consumption", "", 0l);
		((PartyDetailActivity)getActivity()).goToOrderingFragment();
	}
}
