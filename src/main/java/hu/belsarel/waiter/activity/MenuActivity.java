/*
 * Runs the menu browsing screen where items are added to the active table's order. Each screen
 * shows one level: either the subcategories of the current parent, or that parent's menu items
 * when it has none. Tapping a category starts a new instance of this activity for that category.
 * Search mode lists items under the root category and filters them as the user types. Adapter
 * callbacks write order rows through QueryHelper and then reload the list. Web service results
 * arrive as Event objects on the main thread, and a finished order returns to the tables screen.
 */
package hu.belsarel.waiter.activity;

import android.app.LauncherActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.analytics.tracking.android.EasyTracker;

import de.greenrobot.event.EventBus;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.database.QueryHelper;
import hu.belsarel.waiter.event.Event;
import hu.belsarel.waiter.gui.TextViewPlus;
import hu.belsarel.waiter.list.MenuCategoryListAdapter;
import hu.belsarel.waiter.list.MenuCategoryListItem;
import hu.belsarel.waiter.list.MenuItemDetail;
import hu.belsarel.waiter.list.MenuListAdapter;
import hu.belsarel.waiter.list.OrderItemObj;
import hu.belsarel.waiter.utils.SPManager;
import hu.belsarel.waiter.utils.UIUtil;
import hu.belsarel.waiter.utils.Utils;
import hu.belsarel.waiter.utils.WebService;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructError;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends FragmentActivity implements MenuListAdapter.MenuItemListener {
    public static final String INTENT_CURRENTPARENT = "currentParent";
    public static final String INTENT_CURRENTNAME = "currentName";
    public static final String INTENT_SEARCHMODE = "searchMode";
    /**
     * Static, so every instance in the process shares it. Each onCreate overwrites it from the
     * intent extra, and onResume and the item callbacks read it to choose between search and
     * browse views.
     */
    static boolean searchMode = false;
    /**
     * Holds the rows currently bound to the list. The click handler casts entries to
     * MenuCategoryListItem by position, which is valid only while showingCategories is true.
     */
    List<LauncherActivity.ListItem> listItems;
    @InjectView(R.id.listview)
    ListView listView;
    @InjectView(R.id.basketButton)
    ImageView basketButton;
    @InjectView(R.id.search_button_to_activate)
    ImageView searchButtonToActivate;
    @InjectView(R.id.search_button_to_inactivate)
    ImageView searchButtonToInactivate;
    @InjectView(R.id.menu_header)
    LinearLayout simpleHeaderLayout;
    @InjectView(R.id.search_layout)
    LinearLayout searchHeaderLayout;
    @InjectView(R.id.search_edittext)
    EditText searchEditText;
    @InjectView(R.id.menu_title)
    TextViewPlus menutitle;
    @InjectView(R.id.menuOrderSend)
    ImageView menuOrderSend;
    MenuListAdapter menuAdapter;
    boolean showingCategories = true;
    private boolean orderInProgress;
    /**
     * Stays -1 until onCreate reads the parent id from the intent. getInt yields 0 when that extra
     * is absent.
     */
    private int currentParentId = -1;
    private String currentName = "";
    /**
     * Kept between calls to enterSearchMode so that a reload after adding or removing an item
     * reapplies the same filter text.
     */
    String searchText = "";
    private MenuCategoryListAdapter categoryAdapter;
    private ProgressDialog progressDialog;
    private WebService webService;
    /**
     * A private bus handed to the WebService fragment, so that its events reach this instance. The
     * default bus is registered as well, so events posted on either one reach onEventMainThread.
     */
    private EventBus eventBus = new EventBus();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from both buses, matching the two register calls in onCreate.
        eventBus.unregister(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the UI thread by its method name. It dispatches first on result type,
     * then on event type. ACTION only updates the message of a showing progress dialog, while each
     * of the other handled results first dismisses the dialog.
     */
    public void onEventMainThread(Event event) {
        switch (event.getResultType()) {
            case ACTION:
                switch (event.getEventType()) {
                    case TYPE_PROGRESSDIALOG:
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.setMessage((String) event.getResponse());
                        break;
                }
                break;
            case OK:
                UIUtil.dismissProgressFragment(progressDialog);
                switch (event.getEventType()) {
                    case TYPE_ORDER:
                        // Only an OK result of type TYPE_ORDER leaves this screen; OK results of
                        // any other type just close the dialog.
                        returnToTables();
                        break;
                }
                break;
            case UNSUCCESS:
                UIUtil.dismissProgressFragment(progressDialog);
                // Assumes every UNSUCCESS event carries a JsonStructError; any other payload would
                // throw ClassCastException here.
                JsonStructError jsonStructError = (JsonStructError) event.getResponse();
                // Error code 411 takes the same exit as a successful order, after the order unique
                // id has been increased. Every other code shows the error in a custom dialog.
                if (jsonStructError.getErrorCode() == 411) {
                    SPManager.increaseOrderUniqueID();
                    returnToTables();
                } else
                    UIUtil.showCustomDialog(this, getBaseContext(), getSupportFragmentManager(), jsonStructError);
                break;
            case FAILURE:
                UIUtil.dismissProgressFragment(progressDialog);
                switch (event.getEventType()) {
                    case TYPE_ORDER:
                        Toast.makeText(this, getResources().getString(R.string.order_fail_develop), Toast.LENGTH_LONG).show();
                        break;
                }
                break;
            case ERROR_NETWORK:
                UIUtil.dismissProgressFragment(progressDialog);
                UIUtil.showNetworkAlert(getBaseContext(), getSupportFragmentManager());
                break;
        }
    }

    /**
     * Marks the active table and party's order inactive in the local database, then starts
     * TablesActivity with FLAG_ACTIVITY_CLEAR_TOP. If that activity is already on the back stack,
     * the menu screens above it are finished.
     */
    private void returnToTables() {
        orderInProgress = false;
        Toast.makeText(this,getResources().getString(R.string.order_succes), Toast.LENGTH_LONG).show();
        QueryHelper.makeOrderToInactive(Utils.getActiveTableCode(), Utils.getActivePartyCode());
        Intent intentTables = new Intent(this, TablesActivity.class);
        intentTables.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intentTables, 0);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A set "Timeouted" flag is cleared and consumed by a single resume, and that resume skips
        // refreshing the list.
        if (SPManager.getBoolean("Timeouted", false)) {
            SPManager.putBoolean("Timeouted", false);
        } else {
            if (searchMode) {
                // Search mode keeps the keyboard visible and resizes the layout, while browse mode
                // always hides the keyboard.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                enterSearchMode(true);
            } else {
                showCurrentItems(true);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
        EasyTracker.getTracker().sendView("Menu");
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        ButterKnife.inject(this);
        eventBus.register(this);
        // Looks the fragment up by tag so that one already added under "utils.WebService" is
        // reused rather than a second one being added.
        webService = (WebService) getSupportFragmentManager().findFragmentByTag("utils.WebService");
        if (webService == null) {
            webService = new WebService();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(webService, "utils.WebService");
            ft.commit();
        }
        // Called on every create, including when the fragment was reused, so that the fragment
        // posts to this instance's bus.
        webService.setEventBus(this.eventBus);
        EventBus.getDefault().register(this);
        // getExtras() must be non-null, so this activity has to be started with at least one
        // extra.
        currentParentId = getIntent().getExtras().getInt(INTENT_CURRENTPARENT);
        if (getIntent().getExtras().getString(INTENT_CURRENTNAME) != null)
            currentName = getIntent().getExtras().getString(INTENT_CURRENTNAME);
        else
            currentName = getResources().getString(R.string.menulist);

        // getBoolean returns false for a missing key. Category drill-down intents omit this extra,
        // so a child screen starts with search off for every instance.
        try {
            searchMode = getIntent().getExtras().getBoolean(INTENT_SEARCHMODE);
        } catch (Exception e) {
        }
        menutitle.setText(currentName);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Rows in item mode do nothing on a click; their add, edit and remove actions come
                // through the MenuItemListener callbacks below.
                if (showingCategories) {
                    Intent i = new Intent(MenuActivity.this, MenuActivity.class);
                    i.putExtra(INTENT_CURRENTPARENT, ((MenuCategoryListItem) listItems.get(position)).getCategoryId());
                    i.putExtra(INTENT_CURRENTNAME, ((MenuCategoryListItem) listItems.get(position)).getCategoryName());
                    startActivityForResult(i, 0);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
        // The basket button and menuOrderSend start PartyDetailActivity the same way.
        basketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentOrder = new Intent(MenuActivity.this, PartyDetailActivity.class);
                intentOrder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intentOrder, 0);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        searchButtonToActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterSearchMode(false);
            }
        });
        searchButtonToInactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchMode = false;
                hideSoftKeyboard();
                searchHeaderLayout.setVisibility(View.GONE);
                simpleHeaderLayout.setVisibility(View.VISIBLE);
                // Clearing the text fires the search field's TextWatcher, which resets searchText
                // to "". A later search therefore starts empty.
                searchEditText.setText("");
                // The view is refreshed only after searchMode is false, so showCurrentItems
                // rebuilds the browse view for currentParentId.
                showCurrentItems(true);
            }
        });
        menuOrderSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentOrder = new Intent(MenuActivity.this, PartyDetailActivity.class);
                intentOrder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intentOrder, 0);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    final void enterSearchMode(boolean forceResize) {

        searchMode = true;
        searchEditText.requestFocus();
        // Restores the previous query. setText also fires any TextWatcher added by an earlier
        // call.
        searchEditText.setText(searchText);
        searchEditText.setSelection(searchEditText.getText().length());
        // Selects the whole restored query, so the first keystroke replaces it instead of
        // appending to it.
        searchEditText.setSelection(0, searchEditText.getText().length());
        searchHeaderLayout.setVisibility(View.VISIBLE);
        simpleHeaderLayout.setVisibility(View.GONE);

        listView.setTextFilterEnabled(true);
        // Search always lists items under the root category, regardless of which category this
        // screen was opened for.
        listItems = QueryHelper.loadMenuItemsByParent(QueryHelper.getRootCategoryId(), true);
        // The item adapter is created once. Later calls reattach it if the list is showing the
        // category adapter, then swap in the new rows.
        if (menuAdapter == null) {
            menuAdapter = new MenuListAdapter(getBaseContext(), listItems, this);
            listView.setAdapter(menuAdapter);
        } else {
            if (!(listView.getAdapter() instanceof MenuListAdapter)) {
                listView.setAdapter(menuAdapter);
            }
            menuAdapter.setListItems(listItems);
        }
        menuAdapter.notifyDataSetChanged();
        showingCategories = false;
        // Applies the stored query at once, so a reload in search mode shows the filtered rows
        // without waiting for typing.
        menuAdapter.getFilter().filter(searchText);
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count < before means characters were removed, for example "pizza" to "pizz"
                // gives before=1 and count=0. The adapter's data is reset before the shorter text
                // is filtered.
                if (count < before) {
                    menuAdapter.resetData();
                }
                menuAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchText = s.toString();
            }
        });
        // Delayed 50 ms so the keyboard request runs after the focus change above.
        searchEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 50);
    }

    /**
     * Applies only the back slide animation when a child screen returns; the request code, result
     * code and data are not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    final void showCurrentItems(boolean showImages) {
        // Subcategories are tried first. An empty result marks a leaf category, and its menu items
        // are shown instead.
        listItems = QueryHelper.loadCategoryItemsByParentId(currentParentId);
        if (listItems.size() == 0) {
            listItems = QueryHelper.loadMenuItemsByParent(currentParentId);
            if (menuAdapter == null) {
                menuAdapter = new MenuListAdapter(getBaseContext(), listItems, this);
                listView.setAdapter(menuAdapter);
            } else {
                if (!(listView.getAdapter() instanceof MenuListAdapter)) {
                    listView.setAdapter(menuAdapter);
                }
                menuAdapter.setListItems(listItems);
            }
            menuAdapter.notifyDataSetChanged();
            showingCategories = false;
        } else {
            // The category adapter follows the same create-once, reattach-and-swap pattern as the
            // item adapter above.
            if (categoryAdapter == null) {
                categoryAdapter = new MenuCategoryListAdapter(getApplicationContext(), listItems);
                listView.setAdapter(categoryAdapter);
            } else {
                if (!(listView.getAdapter() instanceof MenuCategoryListAdapter)) {
                    listView.setAdapter(categoryAdapter);
                }
                categoryAdapter.setListItems(listItems);
            }
            categoryAdapter.notifyDataSetChanged();
            showingCategories = true;
        }

        // The basket is dimmed to half opacity and disabled while the order holds no items of
        // either type counted by OrderTypeEnum.BOTH.
        if (QueryHelper.getOrderItemCount(QueryHelper.OrderTypeEnum.BOTH) <= 0) {
            basketButton.setAlpha(0.5f);
            basketButton.setEnabled(false);
        } else {
            basketButton.setAlpha(1f);
            basketButton.setEnabled(true);
        }
    }

    final void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }


    @Override
    public void addItemWithDefaultValues(int menuItemId) {
        EasyTracker.getTracker().sendEvent("Menu", "Add item", "", 0L);

        // The order unique id is increased before each local order change made here, both when an
        // item is added and when a single item is removed.
        SPManager.increaseOrderUniqueID();

        // The rest of this method dereferences mi, so a detail must exist for menuItemId.
        MenuItemDetail mi = QueryHelper.getMenuItemDetail(menuItemId);
        ContentValues cv = new ContentValues();
        // ORDERITEMID and PREPARATIONMODEID are passed to insertOrUpdateOrderItem as -1.
        cv.put(QueryHelper.OrderItemCVConsts.ORDERITEMID.name(), -1);
        cv.put(QueryHelper.OrderItemCVConsts.MENUITEMID.name(), menuItemId);
        cv.put(QueryHelper.OrderItemCVConsts.PREPARATIONMODEID.name(), -1);
        cv.put(QueryHelper.OrderItemCVConsts.SIDEDISHID.name(), mi.getDefaultSideDish());
        cv.put(QueryHelper.OrderItemCVConsts.SMALLPORTION.name(), 0);
        cv.put(QueryHelper.OrderItemCVConsts.COMMENT.name(), "");
        cv.put(QueryHelper.OrderItemCVConsts.QUANTITY.name(), 1);
        cv.put(QueryHelper.OrderItemCVConsts.UNITPRICE.name(), mi.getUnitPrice());
        cv.put(QueryHelper.OrderItemCVConsts.SIDEDISHNAME.name(), mi.getDefaultSideDishName(false));
        cv.put(QueryHelper.OrderItemCVConsts.ITEMNAME.name(), mi.getItemName());

        QueryHelper.insertOrUpdateOrderItem(cv);
        if (searchMode) {
            enterSearchMode(true);
        } else {
            showCurrentItems(true);
        }

    }

    @Override
    public void addItemWithDetailScreen(int menuItemId) {
        EasyTracker.getTracker().sendEvent("Menu", "Add item", "", 0L);
        if (searchMode) {
            hideSoftKeyboard();
        }
        Intent i = new Intent(MenuActivity.this, MenuDetailsActivity.class);
        i.putExtra("choosedItem", menuItemId);
        i.putExtra("mode", 0);
        startActivityForResult(i, 0);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void editItemWithEditScreen(int menuItemId) {
        // Counts this item's rows in the active table and party's order. One row opens it in
        // MenuDetailsActivity with mode 1 and the row attached. Several rows open
        // EditOrderActivity so the user can pick one. No rows leaves the screen unchanged.
        ArrayList<OrderItemObj> orderItemObjs = QueryHelper.getOrderedItemsForMenuItemId(Utils.getActiveTableCode(), Utils.getActivePartyCode(), menuItemId);
        if (orderItemObjs.size() == 1) {
            EasyTracker.getTracker().sendEvent("Menu", "Edit item", "", 0L);
            Intent i = new Intent(MenuActivity.this, MenuDetailsActivity.class);
            i.putExtra("choosedItem", orderItemObjs.get(0).getMenuItemId());
            i.putExtra("mode", 1);
            i.putExtra("item", orderItemObjs.get(0));
            startActivityForResult(i, 0);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (orderItemObjs.size() > 1) {
            Intent i = new Intent(MenuActivity.this, EditOrderActivity.class);
            i.putExtra("MenuItemId", menuItemId);
            startActivityForResult(i, 0);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void removeItemWithEditScreen(int menuItemId) {
        // Uses the same row lookup as editing. A single row is deleted at once and the list
        // reloads. Several rows go to EditOrderActivity. No rows does nothing.
        ArrayList<OrderItemObj> orderItemObjs = QueryHelper.getOrderedItemsForMenuItemId(Utils.getActiveTableCode(), Utils.getActivePartyCode(), menuItemId);
        if (orderItemObjs.size() == 1) {
            EasyTracker.getTracker().sendEvent("Menu", "Remove item", "", 0L);
            SPManager.increaseOrderUniqueID();

            QueryHelper.deleteOrderItem(orderItemObjs.get(0).getOrderItemId());
            if (searchMode) {
                enterSearchMode(true);
            } else {
                showCurrentItems(true);
            }
        } else if (orderItemObjs.size() > 1) {
            Intent i = new Intent(MenuActivity.this, EditOrderActivity.class);
            i.putExtra("MenuItemId", menuItemId);
            startActivityForResult(i, 0);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing the progress dialog here is also done for every terminal event result handled
        // in onEventMainThread.
        UIUtil.dismissProgressFragment(progressDialog);
    }
}
