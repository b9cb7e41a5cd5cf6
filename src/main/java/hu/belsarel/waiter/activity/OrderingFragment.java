/*
 * Shows the active table and party's order as a list and lets the waiter add, remove, edit and
 * send items. reloadItems queries the order through QueryHelper, stores it in the host
 * PartyDetailActivity and feeds its items to an OrderItemListAdapter. That adapter calls back into
 * onAddPressed, onMinusPressed and onItemPressed. Sending goes through a per-fragment WebService
 * wired to a private EventBus, and its results arrive in onEventMainThread. orderPending and a
 * stored Timeouted flag let onResume resend an interrupted order. The host activity is cast to
 * PartyDetailActivity throughout, so it must be one.
 */
package hu.belsarel.waiter.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.analytics.tracking.android.EasyTracker;

import de.greenrobot.event.EventBus;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.database.QueryHelper;
import hu.belsarel.waiter.database.QueryHelper.OrderTypeEnum;
import hu.belsarel.waiter.event.Event;
import hu.belsarel.waiter.gui.TextViewPlus;
import hu.belsarel.waiter.list.OrderItemListAdapter;
import hu.belsarel.waiter.list.OrderItemListAdapter.OrderItemListener;
import hu.belsarel.waiter.list.OrderItemObj;
import hu.belsarel.waiter.utils.SPManager;
import hu.belsarel.waiter.utils.UIUtil;
import hu.belsarel.waiter.utils.Utils;
import hu.belsarel.waiter.utils.WebService;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructError;

import java.util.ArrayList;
import java.util.List;

public class OrderingFragment extends Fragment implements OrderItemListener{
    /**
     * Assigned by the view injector during onCreateView; null before that and after a reset.
     */
    ImageView addItemButton;
    ImageView sendOrderButton;
    TextViewPlus tableNumber;
    TextViewPlus partyNumber;
    ListView listView;
    RelativeLayout headerButtons;

    private OrderItemListAdapter orderItemAdapter;
    /**
     * Handed only to webService. The fragment also registers on the default bus, so
     * onEventMainThread receives events from both buses.
     */
    private EventBus eventBus = new EventBus();
    ProgressDialog progressDialog;
    WebService webService;
    ChangeDetection changeDetection;
    /**
     * True from the start of a direct send until finishOrdering runs; onResume reads it to resend
     * after a timeout.
     */
    boolean orderPending;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreateView.
        eventBus.unregister(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the UI thread. The ERROR_NETWORK, OK, FAILURE and UNSUCCESS branches each dismiss
     * the progress dialog first. ACTION only updates the dialog's message, and only while it is
     * showing, casting the event's response to String.
     */
    public void onEventMainThread(Event event){
        switch (event.getResultType()) {
        case ERROR_NETWORK:
            UIUtil.dismissProgressFragment(progressDialog);
            UIUtil.showNetworkAlert(getActivity().getBaseContext(),getChildFragmentManager());
            break;
        case ACTION:
            switch (event.getEventType()) {
            case TYPE_PROGRESSDIALOG:
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.setMessage((String)event.getResponse());
                }
                break;

            default:
                break;
            }
            break;
        case OK:
            UIUtil.dismissProgressFragment(progressDialog);

            switch (event.getEventType()) {
            case TYPE_ORDER:
                finishOrdering();
                break;

            default:
                break;
            }
            break;
        case FAILURE:
            UIUtil.dismissProgressFragment(progressDialog);

            switch (event.getEventType()) {
            case TYPE_ORDER:
                Toast.makeText(getActivity(), getResources().getString(R.string.dialog_failure_message), Toast.LENGTH_LONG).show();
                break;

            default:
                break;
            }
            break;
        case UNSUCCESS:
            UIUtil.dismissProgressFragment(progressDialog);

            // For UNSUCCESS the response must be a JsonStructError; any other type throws a
            // ClassCastException here.
            JsonStructError error = (JsonStructError)event.getResponse();
            if (error.getErrorCode() == 411) { // error 411 is handled like a successful order
                // The order unique ID is advanced, as on item edits, before finishing the same way
                // an OK result does.
                SPManager.increaseOrderUniqueID();
                finishOrdering();
            }
            else {
                UIUtil.showCustomDialog(getActivity(), getActivity().getBaseContext(), getChildFragmentManager(), error);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Ends a successful send: it clears orderPending, marks the active table and party order
     * inactive, and returns to TablesActivity. With FLAG_ACTIVITY_CLEAR_TOP, an existing
     * TablesActivity in the task comes forward and the activities above it are finished.
     */
    private void finishOrdering(){
        orderPending = false;
        Toast.makeText(getActivity(), getResources().getString(R.string.dialog_success_message_order),Toast.LENGTH_LONG).show();
        QueryHelper.makeOrderToInactive(Utils.getActiveTableCode(), Utils.getActivePartyCode());
        Intent intent = new Intent(getActivity(),TablesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 0);
        getActivity().overridePendingTransition(R.anim.right2left, R.anim.left2right_back);
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getTracker().sendView("Ordering");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // No dialog stays up while the fragment is paused; onResume may show a new one when it
        // resends.
        UIUtil.dismissProgressFragment(progressDialog);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads first so the list matches the database each time the fragment resumes, including
        // after any activity it started returns.
        reloadItems();

        // The flag is cleared before acting, so each timeout triggers at most one resend; with no
        // order pending the flag is simply consumed.
        if (SPManager.getBoolean("Timeouted", false)){
            SPManager.putBoolean("Timeouted", false);
            if (orderPending){
                //kuka a servinggroupod
                QueryHelper.updateOrderItemsServingGroups(QueryHelper.getOrderDetail(Utils.getActiveTableCode(),Utils.getActivePartyCode(), OrderTypeEnum.ORDER, false).getOrderItemList(), null);
                progressDialog = UIUtil.showProgressFragment(getActivity(), getResources().getString(R.string.progress_default_message));
                webService.makeOrder(Utils.getActiveTableCode(),Utils.getActivePartyCode(),System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ordering, container, false);
        ButterKnife.inject(this,view);

        // Both buses are registered here and unregistered only in onDestroy.
        eventBus.register(this);
        webService = new WebService();
        webService.setEventBus(eventBus);
        EventBus.getDefault().register(this);

            

        Utils.fixBackgroundRepeat(headerButtons);
        // The party code is prefixed with " / ", so the header reads as table then party, for
        // example 12 / 3.
        tableNumber.setText(Utils.getActiveTableCode());
        partyNumber.setText(" / "+Utils.getActivePartyCode());

        addItemButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MenuActivity.class);
                // MenuActivity opens at the root category with searchMode set to true.
                intent.putExtra("currentParent", QueryHelper.getRootCategoryId());
                intent.putExtra("searchMode", true);
                startActivityForResult(intent, 0);
                getActivity().overridePendingTransition(R.anim.right2left2x, R.anim.left2right_back2x);
            }
        });

        sendOrderButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // An empty order does nothing. With SeparationEnabled and at least two items, the
                // waiter goes to LinerActivity instead of sending directly. Otherwise orderPending
                // is set, the order's serving groups are set to null, a progress dialog is shown,
                // and makeOrder is called with the current time in milliseconds.
                if (((PartyDetailActivity)getActivity()).getOrderDetail().getOrderItemList().size() != 0 ){
                    if (SPManager.getBoolean("SeparationEnabled", false) && ((PartyDetailActivity)getActivity()).getOrderDetail().getOrderItemList().size() > 1){
                        Intent intent = new Intent(getActivity(),LinerActivity.class);
                        startActivityForResult(intent, 0);
                        getActivity().overridePendingTransition(R.anim.right2left2x, R.anim.left2right_back2x);
                    }
                    else {
                        orderPending = true;
                        //kuka a servinggroupod
                        QueryHelper.updateOrderItemsServingGroups(QueryHelper.getOrderDetail(Utils.getActiveTableCode(),Utils.getActivePartyCode(), OrderTypeEnum.ORDER, false).getOrderItemList(), null);
                        progressDialog = UIUtil.showProgressFragment(getActivity(), getResources().getString(R.string.progress_default_message));
                        webService.makeOrder(Utils.getActiveTableCode(),Utils.getActivePartyCode(),System.currentTimeMillis());
                    }
                }
            }
        });

        // Copied into a final local so the anonymous listener can use it; the listener keeps the
        // view bound at this moment even if the field is later reset.
        final ListView listView = this.listView;
        ((PartyDetailActivity)getActivity()).getmPager().setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Each selection of page 1 reloads the list. When needBlinking is set, the item
                // list is captured before and after the reload, and the first differing position
                // becomes blinkPosition and the scroll target.
                if (position == 1){
                    if(PartyDetailActivity.needBlinking){
                        changeDetection = new ChangeDetection();
                        changeDetection.setOldItems(((PartyDetailActivity)getActivity()).getOrderDetail().getOrderItemList());
                    }

                    reloadItems();
                    if(PartyDetailActivity.needBlinking){
                        changeDetection.setNewItems(((PartyDetailActivity)getActivity()).getOrderDetail().getOrderItemList());
                        PartyDetailActivity.blinkPosition = changeDetection.getChangedItemPosition();
                        listView.setSelection(PartyDetailActivity.blinkPosition);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
        return view;
    }

    public void reloadItems(){
        // Does nothing while listView is null, that is, before injection or after reset. Otherwise
        // it refreshes the host's order detail from the database. The adapter is created and
        // attached once; later calls only swap its items, and notifyDataSetChanged then redraws
        // the list.
        if (listView != null){
            ((PartyDetailActivity)getActivity()).setOrderDetail(QueryHelper.getOrderDetail(Utils.getActiveTableCode(),Utils.getActivePartyCode(), OrderTypeEnum.ORDER, false));
            if (orderItemAdapter == null){
                orderItemAdapter = new OrderItemListAdapter(getActivity().getBaseContext(),((PartyDetailActivity)getActivity()).getOrderDetail().getOrderItemList(),this);
                listView.setAdapter(orderItemAdapter);
            }
            else { //frissíti az adaptert
                orderItemAdapter.setListItems(((PartyDetailActivity)getActivity()).getOrderDetail().getOrderItemList());
            }
            orderItemAdapter.notifyDataSetChanged();   
        }
    }

    @Override
    public void onAddPressed(int position) {
        // Duplicates the item at position, then compares the list before and after the reload to
        // find where the new row landed, storing that in blinkPosition and scrolling there.
        // needBlinking stays set afterwards, so the next selection of page 1 runs detection too.
        EasyTracker.getTracker().sendEvent("Order","Add item with plus button","",0L);
        SPManager.increaseOrderUniqueID();
        //új rekord létrehozása
        QueryHelper.cloneOrderItem(position);
        PartyDetailActivity.needBlinking = true;
        changeDetection = new ChangeDetection();
        changeDetection.setOldItems(((PartyDetailActivity)getActivity()).getOrderDetail().getOrderItemList());
        reloadItems();
        if(PartyDetailActivity.needBlinking){
            changeDetection.setNewItems(((PartyDetailActivity)getActivity()).getOrderDetail().getOrderItemList());
            PartyDetailActivity.blinkPosition = changeDetection.getChangedItemPosition();
            listView.setSelection(PartyDetailActivity.blinkPosition);
        }
    }

    @Override
    public void onMinusPressed(int position) {
        EasyTracker.getTracker().sendEvent("Order","Remove item with minus button","",0L);
        SPManager.increaseOrderUniqueID();
        //a törlése
        QueryHelper.deleteOrderItem(position);
        // Unlike adding, deletion only reloads, with no change detection or scrolling.
        reloadItems();
    }

    @Override
    public void onItemPressed(OrderItemObj item) {
        EasyTracker.getTracker().sendEvent("Order","Edit item details","",0L);
        Intent intent = new Intent(getActivity(),MenuDetailsActivity.class);

        intent.putExtra("choosedItem",item.getMenuItemId());
        intent.putExtra("mode",1);
        intent.putExtra("item",item);

        // Started from the host activity rather than the fragment, so the result goes to the
        // activity's onActivityResult. Along with the menu item id, it passes mode 1 and the whole
        // item.
        getActivity().startActivityForResult(intent, 0);
        getActivity().overridePendingTransition(R.anim.right2left2x, R.anim.left2right_back2x);
    }

    /**
     * Finds the first index at which two item lists differ by order item id. Example: with old ids
     * [5, 7] and new ids [5, 9, 7], index 0 matches and index 1 has 9 against 7, so 1 is returned.
     * With old [5, 7] and new [5, 7, 8], the new list runs past the old at index 2, so 2 is
     * returned. If no index of the new list differs, the result is -1. Both lists start empty, so
     * either setter may be skipped.
     */
    class ChangeDetection {
        private List<OrderItemObj> oldItems = new ArrayList<OrderItemObj>();
        private List<OrderItemObj> newItems = new ArrayList<OrderItemObj>();

        public void setOldItems(List<OrderItemObj> oldItems) {
            this.oldItems = oldItems;
        }

        public void setNewItems(List<OrderItemObj> newItems) {
            this.newItems = newItems;
        }

        public int getChangedItemPosition(){
            for (int i = 0; i < newItems.size(); i++) {
                // The size check comes first, so oldItems.get(i) is never called past its end.
                if (oldItems.size() <= i || newItems.get(i).getOrderItemId() != oldItems.get(i).getOrderItemId()){
                    return i;
                }
            }
            return -1;
        }
    }
}
