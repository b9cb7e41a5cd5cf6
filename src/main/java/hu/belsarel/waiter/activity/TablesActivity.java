/*
 * Shows the waiter's tables in a pull-to-refresh grid and routes each user action through one
 * WebService fragment: syncing the party list, opening a table, adding a new table and logging
 * out. The fragment posts its results on this activity's private EventBus, and onEventMainThread
 * dispatches them by result type and event type. A successful party list is stored in the
 * application's DataUtil and then drawn by refreshTables. onResume starts a new sync every time
 * the screen comes back, so the grid is rebuilt after PartiesActivity returns. The grid scroll
 * position is kept in static fields so it survives a new instance.
 */
package hu.belsarel.waiter.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.analytics.tracking.android.EasyTracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import de.greenrobot.event.EventBus;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.database.QueryHelper;
import hu.belsarel.waiter.event.Event;
import hu.belsarel.waiter.gui.LicenseExpiredAlertDialog;
import hu.belsarel.waiter.gui.VipTableDialog;
import hu.belsarel.waiter.list.TableGridAdapter;
import hu.belsarel.waiter.list.TableGridItem;
import hu.belsarel.waiter.listener.ConfirmListener;
import hu.belsarel.waiter.utils.DataUtil;
import hu.belsarel.waiter.utils.SPManager;
import hu.belsarel.waiter.utils.UIUtil;
import hu.belsarel.waiter.utils.Utils;
import hu.belsarel.waiter.utils.WebService;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructError;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructParties;

import java.util.ArrayList;
import java.util.List;

public class TablesActivity extends FragmentActivity implements ConfirmListener {
    /**
     * Private bus passed to the WebService fragment. The activity also registers on the default
     * bus, so an event posted on either bus reaches onEventMainThread.
     */
    private EventBus    eventBus = new EventBus();
    WebService          webService;
    ProgressDialog      progressDialog;
    List<TableGridItem> tableItems;

    private int                                 tableNumber;
    private TableGridAdapter                    tableGridAdapter;
    /**
     * Static so the position outlives this instance. It is written in onPause and applied in
     * refreshTables.
     */
    private static int savedScrollPosition;
    /**
     * Written just before PartiesActivity is opened, and applied in refreshTables before
     * savedScrollPosition.
     */
    private static int visibleposition = 0;

    /**
     * Filled by ButterKnife.inject in onCreate and null before that call.
     */
    @InjectView(R.id.tablesGridView) PullToRefreshGridView tablesGridView;
    @InjectView(R.id.logoutButton)   ImageView             logoutButton;
    @InjectView(R.id.tablesheader_lanes)
    Spinner tablesheader_lanes;

    /**
     * Backing list for the lane spinner's adapter. It is cleared and refilled in place on each
     * refresh.
     */
    List<String> lanes = new ArrayList<String>();
    /**
     * Index into lanes. The spinner listener compares it with the new position so that
     * re-selecting the current lane does not trigger a refresh.
     */
    int selectedLaneIndex = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both buses were registered in onCreate, so both must be left here, or events could still
        // reach a destroyed activity.
        eventBus.unregister(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
        EasyTracker.getTracker().sendView("Tables");
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The first visible position is saved before the screen is left. The sync started in
        // onResume ends in refreshTables, which scrolls back to it.
        savedScrollPosition = tablesGridView.getRefreshableView().getFirstVisiblePosition();

        UIUtil.dismissProgressFragment(progressDialog);
    }

    /**
     * EventBus calls this on the main thread. ERROR_NETWORK, FAILURE and UNSUCCESS close the
     * progress dialog at once. ACTION only replaces the text of a dialog that is already showing.
     * A successful party list leaves the dialog open, and refreshTables closes it after the grid
     * is drawn.
     */
    public void onEventMainThread(Event event) {
        switch (event.getResultType()) {
            case ERROR_NETWORK:
                UIUtil.dismissProgressFragment(progressDialog);
                UIUtil.showNetworkAlert(getBaseContext(), getSupportFragmentManager());
                break;
            case ACTION:
                switch (event.getEventType()) {
                    case TYPE_PROGRESSDIALOG:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.setMessage((String) event.getResponse());
                        }
                        break;
                }
                break;
            case OK:
                switch (event.getEventType()) {
                    case TYPE_TABLECONSUMPTION_V2:
                        UIUtil.dismissProgressFragment(progressDialog);
                        // The position is remembered before leaving. Request code 0 brings control
                        // back to onActivityResult, which only picks the return animation.
                        visibleposition = tablesGridView.getRefreshableView().getFirstVisiblePosition();

                        startActivityForResult(new Intent(this, PartiesActivity.class), 0);
                        overridePendingTransition(R.anim.enter_in, R.anim.exit_out);
                        break;
                    case TYPE_LISTPARTIES_V2:
                        // The parties are stored first because refreshTables rebuilds the grid
                        // right after this.
                        WaiterApplication.getDataUtil().setParties((JsonStructParties) event.getResponse());
                        refreshTables();
                        break;
                    case TYPE_LOGOUT:
                        UIUtil.dismissProgressFragment(progressDialog);
                        // The flag is persisted in shared preferences. finish removes this screen,
                        // so Back from the login screen cannot return here.
                        SPManager.putBoolean("Logouted", true);
                        startActivity(new Intent(this, LoginActivity.class));
                        finish();
                        overridePendingTransition(R.anim.enter_in_expand, R.anim.exit_out_shrink);
                        break;
                }
                break;
            case FAILURE:
                UIUtil.dismissProgressFragment(progressDialog);
                switch (event.getEventType()) {
                    case TYPE_TABLECONSUMPTION_V2:
                        Toast.makeText(this, getResources().getString(R.string.failure_gettabledata), Toast.LENGTH_LONG).show();
                        break;
                    case TYPE_LISTPARTIES_V2:
                        Toast.makeText(this, getResources().getString(R.string.failure_getdata), Toast.LENGTH_LONG).show();
                        break;
                }
                break;
            case UNSUCCESS:
                UIUtil.dismissProgressFragment(progressDialog);
                // An UNSUCCESS response is cast to JsonStructError. Any other payload type would
                // throw a ClassCastException here.
                JsonStructError jsonStructError = (JsonStructError) event.getResponse();
                UIUtil.showCustomDialog(this, getBaseContext(), getSupportFragmentManager(), jsonStructError);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //Restore timeout status
        if (SPManager.getBoolean("Timeouted", false)) {
            SPManager.putBoolean("Timeouted", false);
        }
        // Every resume, including the first, shows the sync dialog and requests the party list
        // with the current time in milliseconds.
        progressDialog = UIUtil.showProgressFragment(this, getResources().getString(R.string.dialog_title_sync));
        webService.getListV2Parties(System.currentTimeMillis());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tables_activity);
        ButterKnife.inject(this);

        eventBus.register(this);
        // An existing fragment under this tag is reused; a new one is created only if none is
        // found. The find and the add must use the same tag.
        webService = (WebService) getSupportFragmentManager().findFragmentByTag("utils.WebService");
        if (webService == null) {
            webService = new WebService();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(webService, "utils.WebService");
            fragmentTransaction.commit();
        }
        // Done in both branches so that a reused fragment posts to this instance's new bus.
        webService.setEventBus(eventBus);
        EventBus.getDefault().register(this);

        tablesGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                EasyTracker.getTracker().sendEvent("Table", "PullToRefresh", "", 0L);
                // GetDataTask does no background work. Its onPostExecute on the main thread does
                // the actual refresh.
                new GetDataTask(TablesActivity.this).execute();
            }
        });

        tablesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The click position indexes tableItems, which refreshTables also hands to the
                // grid adapter. A click before the first sync finishes would find it still null.
                if (tableItems.get(position).isNewTableItem()) {
                    String message = getResources().getString(R.string.vip_table_dialog_message);
                    String title = getResources().getString(R.string.new_table);

                    // onPositiveAnswer later opens the table whose number reached tableNumber
                    // through setExtra.
                    VipTableDialog vipTableDialog = new VipTableDialog(TablesActivity.this, title, message, VipTableDialog.TYPE_TABLE);
                    vipTableDialog.setListener(TablesActivity.this);
                    vipTableDialog.show();
                } else if (tableItems.get(position).getTableStatus() != TableGridItem.STATUS_OPENED_OTHER_HASNOTACCESS) {
                    EasyTracker.getTracker().sendEvent("Party", "Table select", "", 0L);
                    // The code is stored in Utils and read back as the argument of the consumption
                    // request.
                    Utils.setActiveTableCode(tableItems.get(position).getTableCode());

                    progressDialog = UIUtil.showProgressFragment(TablesActivity.this, getResources().getString(R.string.dialog_title_getparties));

                    webService.getTableConsumption_v2(Utils.getActiveTableCode(), System.currentTimeMillis());
                }
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progressDialog = UIUtil.showProgressFragment(TablesActivity.this, getResources().getString(R.string.dialog_title_logout));
                webService.logout(System.currentTimeMillis());
            }
        });

        // Extra side padding below API level 11
        if (SPManager.getInt("SDKint", Build.VERSION_CODES.FROYO) < Build.VERSION_CODES.HONEYCOMB) tablesGridView.setPadding((int) Utils.convertDpToPixel(10),
                                                                          0,
                                                                          (int) Utils.convertDpToPixel(10),
                                                                          0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picks the return animation. Because onResume has not yet run, the Timeouted flag still
        // holds its value here.
        if (SPManager.getBoolean("Timeouted", false)) {
            overridePendingTransition(R.anim.enter_in, R.anim.exit_out);
        } else {
            overridePendingTransition(R.anim.enter_in_expand, R.anim.exit_out_shrink);
        }
    }

    /**
     * Looks up the lane name saved for the current waiter, using id 0 when none is stored. If two
     * lanes share that name, the last one wins. If no lane matches, selectedLaneIndex keeps its
     * previous value.
     */
    private void restoreSelectedLane() {
        String laneName = SPManager.getLane(SPManager.getInt("WaiterId", 0));

        for(int i=0; i<lanes.size(); i++) {
            if(lanes.get(i).equals(laneName)) {
                selectedLaneIndex = i;
            }
        }
    }

    /**
     * The adapter is created on the first call and given each new list after that. The two
     * setSelection calls run in sequence: visibleposition from opening a table, then
     * savedScrollPosition from onPause.
     */
    final void refreshTables() {
        tableItems = DataUtil.getTableGridItemsFromJson();

        if (tableGridAdapter == null) {
            tableGridAdapter = new TableGridAdapter(tableItems, getBaseContext());
            tablesGridView.setAdapter(tableGridAdapter);
        } else {
            tableGridAdapter.setListItems(tableItems);
        }
        tableGridAdapter.notifyDataSetChanged();
        //Set Scroll position
        tablesGridView.getRefreshableView().setSelection(visibleposition);
        tablesGridView.getRefreshableView().setSelection(savedScrollPosition);

        //Lane feature
        List<String> lanesInDataUtil = WaiterApplication.getDataUtil().getLanes();

        // The spinner appears only for more than two lanes. For example, three lanes show it and
        // two lanes hide it.
        if(lanesInDataUtil.size() > 2) {
            tablesheader_lanes.setVisibility(View.VISIBLE);
            // The listener is detached while the adapter and selection change. Otherwise
            // setSelection could report a lane change and start a nested refresh.
            tablesheader_lanes.setOnItemSelectedListener(null);

            lanes.clear();
            lanes.addAll(lanesInDataUtil);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.tab_string, lanes);
            tablesheader_lanes.setAdapter(adapter);

            restoreSelectedLane();

            tablesheader_lanes.setSelection(selectedLaneIndex);

            tablesheader_lanes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if(selectedLaneIndex!=position) {
                        selectedLaneIndex=position;

                        // The chosen lane is saved under the waiter id before the grid is rebuilt.
                        // Because of the index check above, the nested refreshTables call only
                        // happens when the lane actually changes.
                        SPManager.putLane(SPManager.getInt("WaiterId", 0), lanes.get(position));

                        refreshTables();
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } else {
            tablesheader_lanes.setVisibility(View.GONE);
        }

        // Closes the sync dialog that the OK branch of onEventMainThread left open.
        UIUtil.dismissProgressFragment(progressDialog);
        //License expiration alert dialog
        if (SPManager.getInt("LocenseRemainingDays", 0) < 0) {
            LicenseExpiredAlertDialog alertDialog = LicenseExpiredAlertDialog.newInstance();
            alertDialog.setListener(null);
            alertDialog.show(getSupportFragmentManager(), "CustomAlertDialog");
        }
    }

    /**
     * As a non-static inner class, the task resolves getResources through the enclosing activity.
     * Only onPostExecute does work, on the main thread: it clears stored tables and parties,
     * starts a sync, and ends the pull indicator.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        private TablesActivity activity;

        GetDataTask(TablesActivity activity) { this.activity = activity; }

        @Override
        protected void onPostExecute(String[] result) {
            QueryHelper.cleanTablesAndParties();

            activity.progressDialog = UIUtil.showProgressFragment(activity, getResources().getString(R.string.dialog_title_sync));
            activity.webService.getListV2Parties(System.currentTimeMillis());

            activity.tablesGridView.onRefreshComplete();
            super.onPostExecute(result);
        }

        @Override
        protected String[] doInBackground(Void... params) {
            return null;
        }
    }

    @Override
    public void onNegativeAnswer() {
    }

    @Override
    public void onPositiveAnswer() {
        EasyTracker.getTracker().sendEvent("Party", "Add table", "", 0L);
        // The number from the dialog becomes the table code as text. For example, 12 becomes "12".
        Utils.setActiveTableCode("" + tableNumber);

        progressDialog = UIUtil.showProgressFragment(TablesActivity.this, getResources().getString(R.string.dialog_title_getparties));

        webService.getTableConsumption_v2(Utils.getActiveTableCode(), System.currentTimeMillis());
    }

    @Override
    public void setExtra(String[] extraData) {
        // Only the first element is read. Integer.valueOf throws NumberFormatException if that
        // text is not a whole number.
        tableNumber = Integer.valueOf(extraData[0]);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super. The activity stays open until a successful TYPE_LOGOUT event
        // finishes it.
        progressDialog = UIUtil.showProgressFragment(this, getResources().getString(R.string.dialog_title_logout));

        webService.logout(System.currentTimeMillis());
    }
}
