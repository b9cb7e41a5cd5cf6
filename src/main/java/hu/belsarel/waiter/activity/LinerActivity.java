/*
 * Runs the screen where the active table's order items are split into serving groups by line items
 * before the order is sent. Items load from QueryHelper into orderItems behind a
 * GestureListViewAdapter; list callbacks and ChoiceDragListener drops add, move and remove items
 * and lines, and reColorList then renumbers groups and rebuilds lineIndexes. Line positions are
 * saved to SharedPreferences in onPause and re-inserted in onResume after the items reload. The
 * send button stores serving groups, marks the order pending and calls the WebService fragment,
 * whose result Events arrive in onEventMainThread and either finish the order or show an error.
 */
package hu.belsarel.waiter.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.analytics.tracking.android.EasyTracker;

import de.greenrobot.event.EventBus;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.database.QueryHelper;
import hu.belsarel.waiter.event.Event;
import hu.belsarel.waiter.event.EventResultTypeEnum;
import hu.belsarel.waiter.event.EventTypeEnum;
import hu.belsarel.waiter.gui.advancedlist.DropImageView;
import hu.belsarel.waiter.gui.advancedlist.GestureListViewAdapter;
import hu.belsarel.waiter.gui.advancedlist.ItemListener;
import hu.belsarel.waiter.gui.advancedlist.MyDragSortListView;
import hu.belsarel.waiter.list.OrderItemObj;
import hu.belsarel.waiter.listener.LineListener;
import hu.belsarel.waiter.utils.SPManager;
import hu.belsarel.waiter.utils.UIUtil;
import hu.belsarel.waiter.utils.Utils;
import hu.belsarel.waiter.utils.WebService;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructError;

import java.util.ArrayList;
import java.util.List;

public class LinerActivity extends FragmentActivity implements ItemListener, LineListener {

    /**
     * Extra keys under which the dragged item and its list position travel in the drag intent that
     * ChoiceDragListener reads.
     */
    public static final String INTENT_DROPITEM = "Dropitem";
    public static final String INTENT_DROPITEMPOSITION = "DropitemPosition";

    public static boolean isTouchScrolling = false;

    @InjectView(R.id.listView)
    MyDragSortListView listView;

    @InjectView(R.id.sendButton)
    ImageView sendButton;

    @InjectView(R.id.container1)
    DropImageView container1;
    @InjectView(R.id.container2)
    DropImageView container2;
    @InjectView(R.id.container3)
    DropImageView container3;
    @InjectView(R.id.container4)
    DropImageView container4;
    @InjectView(R.id.container5)
    DropImageView container5;


    @InjectView(R.id.container1s)
    FrameLayout container1s;
    @InjectView(R.id.container2s)
    FrameLayout container2s;
    @InjectView(R.id.container3s)
    FrameLayout container3s;
    @InjectView(R.id.container4s)
    FrameLayout container4s;
    @InjectView(R.id.container5s)
    FrameLayout container5s;


    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;


    /**
     * Filled in onCreate in group order, so index k in both lists belongs to group k+1;
     * updateContainerVisibility relies on that pairing.
     */
    private ArrayList<DropImageView> dropContainers = new ArrayList<>();
    private ArrayList<FrameLayout> dropContainerFrames = new ArrayList<>();
    /**
     * The live list behind listAdapter; line items sit between groups, and both this class and
     * ChoiceDragListener edit it in place.
     */
    List<OrderItemObj> orderItems;

    GestureListViewAdapter listAdapter;

    /**
     * Index of each line item in orderItems followed by the list size, so entry k-1 is where group
     * k ends; ChoiceDragListener inserts there.
     */
    ArrayList<Integer> lineIndexes = new ArrayList<>();

    WebService webService;
    ProgressDialog progressDialog;

    /**
     * Number of lines this screen counts; it sets how many drop targets show, is returned by
     * getActualLineId and is sent to analytics.
     */
    private int lineCount = 0;

    /**
     * Private bus handed to the WebService fragment so its results reach this screen; the default
     * bus is registered as well.
     */
    private EventBus eventBus = new EventBus();

    /**
     * Set when an order is sent and cleared in finishOrder; onResume resends while it is still set
     * after a timeout.
     */
    boolean orderPending = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the two registrations made in onCreate.
        eventBus.unregister(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each Event posted to either registered bus, so
     * the dialog and toast work below runs on the UI thread.
     */
    public void onEventMainThread(Event event) {

        EventResultTypeEnum resultType = event.getResultType();

        switch (resultType) {
            case ERROR_NETWORK: {
                UIUtil.dismissProgressFragment(progressDialog);
                UIUtil.showNetworkAlert(getBaseContext(), getSupportFragmentManager());
                break;
            }
            case ACTION: {
                EventTypeEnum eventType = event.getEventType();
                switch (eventType) {
                    case TYPE_PROGRESSDIALOG: {
                        // Progress text changes only while the dialog is up; a message arriving
                        // after dismissal is dropped.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.setMessage((String) event.getResponse());
                        }
                        break;
                    }
                }
                break;
            }
            case OK: {
                UIUtil.dismissProgressFragment(progressDialog);
                EventTypeEnum eventType = event.getEventType();
                switch (eventType) {
                    case TYPE_ORDER: {
                        finishOrder();
                        break;
                    }
                }
                break;
            }
            case FAILURE: {
                UIUtil.dismissProgressFragment(progressDialog);
                EventTypeEnum eventType = event.getEventType();
                switch (eventType) {
                    case TYPE_ORDER: {
                        Toast.makeText(this, getResources().getString(R.string.order_fail), Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                break;
            }
            case UNSUCCESS: {
                UIUtil.dismissProgressFragment(progressDialog);
                JsonStructError jsonStructError = (JsonStructError) event.getResponse();
                // Error code 411 is handled like success, after SPManager advances the order
                // unique id; any other code shows the returned error in a dialog.
                if (jsonStructError.getErrorCode() == 411) {
                    SPManager.increaseOrderUniqueID();
                    finishOrder();
                } else {
                    UIUtil.showCustomDialog(this, getBaseContext(), getSupportFragmentManager(), jsonStructError);
                }
                break;
            }
        }
    }

    private void finishOrder() {
        if (lineCount > 0) {
            // Analytics records whether the order used lines and, if so, how many lineCount holds.
            EasyTracker.getTracker().sendEvent("Line", "IsLiner", "", (long) lineCount);
        } else {
            EasyTracker.getTracker().sendEvent("Line", "IsNotLiner", "", 0l);
        }
        orderPending = false;

        Toast.makeText(this, getResources().getString(R.string.orderD_sendok),
                Toast.LENGTH_LONG).show();
        // The order is marked inactive before leaving; FLAG_ACTIVITY_CLEAR_TOP then finishes the
        // activities above TablesActivity if it is already in the task.
        QueryHelper.makeOrderToInactive(Utils.getActiveTableCode(),
                Utils.getActivePartyCode());
        Intent intent = new Intent(this, TablesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }


    @Override
    public void onPause() {
        super.onPause();

        preferences = getSharedPreferences("BelsarelWaiter", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // Defaults of -1 are written first so a line that no longer exists does not keep a stale
        // position.
        preferencesEditor.putInt("line1pos", -1);
        preferencesEditor.putInt("line2pos", -1);
        preferencesEditor.putInt("line3pos", -1);
        preferencesEditor.putInt("line4pos", -1);

        for (int ai = 0; ai < listAdapter.getCount(); ai++) {
            OrderItemObj orderItemObj = listAdapter.getItem(ai);
            if (orderItemObj != null && orderItemObj.isLine()) {
                // Only lineIds 1 to 4 are saved; reColorList numbers lines in list order, so after
                // it runs a lower id sits at a lower position.
                switch (orderItemObj.getLineId()) {
                    case 1: {
                        preferencesEditor.putInt("line1pos", ai);
                        break;
                    }
                    case 2: {
                        preferencesEditor.putInt("line2pos", ai);
                        break;
                    }
                    case 3: {
                        preferencesEditor.putInt("line3pos", ai);
                        break;
                    }
                    case 4: {
                        preferencesEditor.putInt("line4pos", ai);
                        break;
                    }
                }
            }
        }


        // commit writes synchronously, so the positions are stored before onResume reads them.
        preferencesEditor.commit();
        UIUtil.dismissProgressFragment(progressDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);

        EasyTracker.getTracker().sendView("Liner");
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading replaces orderItems with the stored items, which is why line items are
        // re-inserted below.
        reloadItems();

        // The flag is cleared first so a pending order is resent once, with a fresh timestamp.
        if (SPManager.getBoolean("Timeouted", false)) {
            SPManager.putBoolean("Timeouted", false);
            if (orderPending) {

                progressDialog = UIUtil.showProgressFragment(this, getResources().getString(R.string.progressDialog_sendingorderD));
                webService.makeOrder(Utils.getActiveTableCode(), Utils.getActivePartyCode(), System.currentTimeMillis());
            }
        }


        // Renumbers the freshly loaded items and rebuilds lineIndexes before lines are restored.
        reColorList();


        preferences = getSharedPreferences("BelsarelWaiter", Context.MODE_PRIVATE);


        int line1Pos = preferences.getInt("line1pos", -1);
        int line2Pos = preferences.getInt("line2pos", -1);
        int line3Pos = preferences.getInt("line3pos", -1);
        int line4Pos = preferences.getInt("line4pos", -1);

        // Lines go back in ascending id order, which matches ascending saved position, so each
        // insert lands at its old index. Example: saved 1 and 3 from [A, L1, B, L2, C]; inserting
        // at 1 into [A, B, C] gives [A, L1, B, C], then at 3 gives [A, L1, B, L2, C].
        if (line1Pos != -1) {
            OrderItemObj orderItemObj = new OrderItemObj(-1, -1, "Semmi", 0, false, -1, "", -1, "", "", false, true, 0);
            orderItemObj.setLineId(1);
            onAddItem(line1Pos, orderItemObj);
        }
        if (line2Pos != -1) {
            OrderItemObj orderItemObj = new OrderItemObj(-1, -1, "Semmi", 0, false, -1, "", -1, "", "", false, true, 0);
            orderItemObj.setLineId(2);
            onAddItem(line2Pos, orderItemObj);
        }
        if (line3Pos != -1) {
            OrderItemObj orderItemObj = new OrderItemObj(-1, -1, "Semmi", 0, false, -1, "", -1, "", "", false, true, 0);
            orderItemObj.setLineId(3);
            onAddItem(line3Pos, orderItemObj);
        }
        if (line4Pos != -1) {
            OrderItemObj orderItemObj = new OrderItemObj(-1, -1, "Semmi", 0, false, -1, "", -1, "", "", false, true, 0);
            orderItemObj.setLineId(4);
            onAddItem(line4Pos, orderItemObj);
        }

        // onAddItem does not notify the adapter, so this second pass assigns line ids and groups
        // and refreshes the list.
        reColorList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liner);
        ButterKnife.inject(this);
        eventBus.register(this);

        // The WebService fragment is looked up by tag first, so only one is added to this fragment
        // manager. A retained one found there gets this screen's bus too.
        webService = (WebService) getSupportFragmentManager().findFragmentByTag("utils.WebService");
        if (webService == null) {
            webService = new WebService();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(webService, "utils.WebService");
            fragmentTransaction.commit();
        }
        webService.setEventBus(eventBus);

        EventBus.getDefault().register(this);
        listView.setItemListener(LinerActivity.this);

        // Each of the ten targets gets its own listener bound to this activity; the image and
        // frame of one group go to the same index of their lists.
        container1.setOnDragListener(new ChoiceDragListener(LinerActivity.this));
        dropContainers.add(container1);
        container2.setOnDragListener(new ChoiceDragListener(LinerActivity.this));
        dropContainers.add(container2);
        container3.setOnDragListener(new ChoiceDragListener(LinerActivity.this));
        dropContainers.add(container3);
        container4.setOnDragListener(new ChoiceDragListener(LinerActivity.this));
        dropContainers.add(container4);
        container5.setOnDragListener(new ChoiceDragListener(LinerActivity.this));
        dropContainers.add(container5);


        container1s.setOnDragListener(new ChoiceDragListener(LinerActivity.this));
        dropContainerFrames.add(container1s);
        container2s.setOnDragListener(new ChoiceDragListener(LinerActivity.this));
        dropContainerFrames.add(container2s);
        container3s.setOnDragListener(new ChoiceDragListener(LinerActivity.this));
        dropContainerFrames.add(container3s);
        container4s.setOnDragListener(new ChoiceDragListener(LinerActivity.this));
        dropContainerFrames.add(container4s);
        container5s.setOnDragListener(new ChoiceDragListener(LinerActivity.this));
        dropContainerFrames.add(container5s);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Serving groups set by reColorList are written to the database before the order
                // request goes out.
                QueryHelper.updateOrderItemsServingGroups(orderItems, null);

                orderPending = true;

                progressDialog = UIUtil.showProgressFragment(LinerActivity.this, getResources().getString(R.string.progressDialog_sendingorderD));
                webService.makeOrder(Utils.getActiveTableCode(), Utils.getActivePartyCode(), System.currentTimeMillis());
            }
        });

        reloadItems();

        preferences = getSharedPreferences("BelsarelWaiter", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // A new activity starts with no saved lines, so the onResume that follows onCreate
        // restores none.
        preferencesEditor.putInt("line1pos", -1);
        preferencesEditor.putInt("line2pos", -1);
        preferencesEditor.putInt("line3pos", -1);
        preferencesEditor.putInt("line4pos", -1);

        preferencesEditor.commit();
    }


    public void reloadItems() {
        // Items are fetched fresh each call; the adapter is created once and afterwards only given
        // the new list.
        orderItems = QueryHelper.getOrderDetail(Utils.getActiveTableCode(), Utils.getActivePartyCode(), QueryHelper.OrderTypeEnum.ORDER, false).getOrderItemList();
        if (listAdapter == null) {
            listAdapter = new GestureListViewAdapter(getBaseContext(), orderItems, LinerActivity.this);
            listView.setAdapter(listAdapter);
        } else {
            listAdapter.setList(orderItems);
        }

        listAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The Timeouted flag selects the no-fade pair of transition animations.
        if (SPManager.getBoolean("Timeouted", false)) {
            overridePendingTransition(R.anim.activity_open_scale_nofade, R.anim.activity_close_translate_nofade);
        } else {
            overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
        }
    }

    @Override
    public void onAddItem(int position, Object item) {
        // No adapter notification here; onResume calls reColorList after its inserts, which
        // notifies.
        orderItems.add(position, (OrderItemObj) item);
    }

    @Override
    public OrderItemObj getItem(int i) {
        // Each call counts one more line, shows one more pair of drop targets and renumbers before
        // returning the adapter's item at i.
        lineCount++;
        updateContainerVisibility();
        reColorList();
        return listAdapter.getItem(i);
    }

    private void updateContainerVisibility() {
        for (int ai = 0; ai < dropContainers.size(); ai++) {
            // With n lines there are n+1 groups, so the first n+1 pairs show. Example: lineCount 2
            // shows targets 1 to 3 and hides 4 and 5; INVISIBLE keeps their layout space.
            if (ai < lineCount + 1) {
                dropContainers.get(ai).setVisibility(View.VISIBLE);
                dropContainerFrames.get(ai).setVisibility(View.VISIBLE);
            } else {
                dropContainers.get(ai).setVisibility(View.INVISIBLE);
                dropContainerFrames.get(ai).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getActualLineId() {

        return lineCount;
    }

    @Override
    public void reColorList() {

        // The local lineCount shadows the field and counts lines seen so far. Example: [A, L, B,
        // C, L, D] gives A group 1, the first L id 1, B and C group 2, the second L id 2, D group
        // 3, and lineIndexes [1, 4, 6].
        lineIndexes = new ArrayList<>();
        int lineCount = 0;
        for (int ai = 0; ai < orderItems.size(); ai++) {
            if (!orderItems.get(ai).isLine()) {
                orderItems.get(ai).setServingGroup(lineCount + 1);
            } else {
                lineIndexes.add(ai);
                orderItems.get(ai).setLineId(lineCount + 1);
                ++lineCount;
            }
        }
        lineIndexes.add(orderItems.size());

        listAdapter.notifyDataSetChanged();
    }

    public void remove(int position) {
        // Removes without renumbering; serving groups stay as they were until reColorList runs.
        orderItems.remove(position);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRemoveItem(int position) {
        remove(position);
    }

    @Override
    public void onLineRemovedWithPinch(int i) {

        // The pinched line is removed here; onLineRemoved leaves the list alone, as
        // ChoiceDragListener removes the line itself before calling it.
        orderItems.remove(i);
        removeLine();
    }

    @Override
    public void onLineRemoved() {
        removeLine();
    }

    private void removeLine() {
        // Decrement first so reColorList and the visibility update both see the new count.
        lineCount--;
        reColorList();
        updateContainerVisibility();
    }


}
