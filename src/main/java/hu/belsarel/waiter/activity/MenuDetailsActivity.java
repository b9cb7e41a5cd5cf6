/*
 * Edits a single order line. onCreate reads the menu item and the starting choices from the
 * intent, fills the widgets and wires their listeners. ChoiceDialog pickers report back through
 * onChoiced, and save turns the current selection into a ContentValues row for QueryHelper. The
 * quantity, sideDishId and prepModeId fields hold that selection: the radio buttons and dialog
 * callbacks overwrite them, and save reads them. showChoices writes to both choice buttons, so it
 * can only run after both have been found.
 */
package hu.belsarel.waiter.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.google.analytics.tracking.android.EasyTracker;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.database.QueryHelper;
import hu.belsarel.waiter.database.QueryHelper.OrderItemCVConsts;
import hu.belsarel.waiter.gui.ButtonPlus;
import hu.belsarel.waiter.gui.ChoiceDialog;
import hu.belsarel.waiter.gui.ChoiceDialog.ChoiceItem;
import hu.belsarel.waiter.gui.RadioButtonText;
import hu.belsarel.waiter.gui.TextViewPlus;
import hu.belsarel.waiter.list.MenuItemDetail;
import hu.belsarel.waiter.list.OrderItemObj;
import hu.belsarel.waiter.listener.ChoiceListener;
import hu.belsarel.waiter.utils.SPManager;

import java.util.ArrayList;

/**
 * Shows one menu item and lets the waiter set quantity, portion, side dish, preparation mode and
 * comment. Mode 0 adds a new order line, mode 1 edits the line passed as "item". Only the save
 * button writes; leaving otherwise changes nothing.
 */
public class MenuDetailsActivity extends FragmentActivity implements ChoiceListener {

	/**
	 * Looked up once in onCreate by menuItemId. Every label, price and choice list on the screen
	 * comes from it.
	 */
	private MenuItemDetail menuItem;
	/**
	 * Non-null only in edit mode. It also decides the starting checkbox state, the comment text
	 * and whether save sends -1 as the order item id.
	 */
	private OrderItemObj orderItem;
	/**
	 * -1 when the intent has no choosedItem extra; the value is passed to getMenuItemDetail
	 * unchanged.
	 */
	private int menuItemId;
	private int quantity;
	private int sideDishId;
	/**
	 * -1 in add mode. showChoices leaves the mode name empty when no mode in the list has the
	 * current id.
	 */
	private int prepModeId;

	private CheckBox smallPortion;
	private ButtonPlus sideDishButton;
	private ButtonPlus prepModeButton;
	private EditText comment;

	/**
	 * The activityStart and activityStop calls pair the analytics session with the activity's
	 * visible lifetime. sendView records a MenuDetails hit each time the activity becomes visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		EasyTracker.getTracker().sendView("MenuDetails");
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menudetails);

		menuItemId = getIntent().getIntExtra("choosedItem", -1);
		menuItem = QueryHelper.getMenuItemDetail(menuItemId);
		// Mode 1 starts from the line's values, mode 0 from the defaults of a quick add.
		if (getIntent().getIntExtra("mode", 0) == 1) {
			// Edit mode requires an OrderItemObj parcel under "item"; the getters on the next
			// lines read it straight away.
			orderItem = getIntent().getParcelableExtra("item");
			quantity = orderItem.getQuantity();
			sideDishId = orderItem.getSideDishId();
			prepModeId = orderItem.getPreparationModeId();
		} else {
			quantity = 1;
			sideDishId = menuItem.getDefaultSideDish();
			prepModeId = -1;
		}

		((TextViewPlus) findViewById(R.id.menuDetailsName)).setText(menuItem.getItemName());
		((TextViewPlus) findViewById(R.id.menuDetailsDescription)).setText(menuItem.getItemDescription());
		((TextViewPlus) findViewById(R.id.menuDetailsPrice)).setText(menuItem.getUnitPrice() + " Ft / " + menuItem.getUom());

		// A quantity outside the buttons' range stays as it is until a button is picked.
		RadioGroup quantityGroup = (RadioGroup) findViewById(R.id.menuDetailsQuantity);
		for (int i = 0; i < quantityGroup.getChildCount(); i++) {
			RadioButtonText button = (RadioButtonText) quantityGroup.getChildAt(i);
			// Each button holds its quantity as text. So quantity 2 becomes "2", and only the
			// button whose getQuantity is "2" ends up checked.
			button.setChecked(String.valueOf(quantity).equals(button.getQuantity()));
		}
		quantityGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is the id of the newly checked button. Its text is parsed back to an
				// int, so a non-numeric quantity text would throw NumberFormatException.
				quantity = Integer.parseInt(((RadioButtonText) group.findViewById(checkedId)).getQuantity());
			}
		});

		smallPortion = (CheckBox) findViewById(R.id.menuDetailsSmallPortion);
		smallPortion.setText(getString(R.string.half_portion) + " (" + menuItem.getSmallPortionPrice() + " Ft)");
		// Only an edited line can start as a small portion; a new line always starts at full size.
		smallPortion.setChecked(orderItem != null && orderItem.isSmallPortion());
		// A hidden checkbox keeps its state, and save still reads it for SMALLPORTION and the unit
		// price.
		smallPortion.setVisibility(menuItem.isSmallPortionAvailable() ? View.VISIBLE : View.GONE);

		sideDishButton = (ButtonPlus) findViewById(R.id.menuDetailsSideDish);
		sideDishButton.setVisibility(menuItem.isCanHaveSideDish() ? View.VISIBLE : View.GONE);
		sideDishButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<ChoiceItem> items = new ArrayList<ChoiceItem>();
				for (MenuItemDetail.SideDish sd : menuItem.getSideDishes()) {
					// The entry whose id equals the current sideDishId is marked as the current
					// choice. The SideDish object itself travels along and comes back through
					// onChoiced.
					items.add(new ChoiceItem(sd.getSideDishName(), sd.getSideDishId() == sideDishId, sd));
				}
				showChoice(getString(R.string.details_side_dish), items);
			}
		});

		// The list always starts with the "---" entry, so only a longer one offers a choice.
		prepModeButton = (ButtonPlus) findViewById(R.id.menuDetailsPrepMode);
		prepModeButton.setVisibility(menuItem.getPreparationModes().size() > 1 ? View.VISIBLE : View.GONE);
		prepModeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<ChoiceItem> items = new ArrayList<ChoiceItem>();
				for (MenuItemDetail.PreparationMode pm : menuItem.getPreparationModes()) {
					items.add(new ChoiceItem(pm.getPreparationModeName(), pm.getPreparationModeId() == prepModeId, pm));
				}
				showChoice(getString(R.string.details_prep_mode), items);
			}
		});
		// Sets both button labels from the starting ids before the user picks anything.
		showChoices();

		comment = (EditText) findViewById(R.id.menuDetailsComment);
		if (orderItem != null) {
			comment.setText(orderItem.getComment());
		}

		findViewById(R.id.menuDetailsSave).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// save runs before close, so the row is written before the activity finishes.
				save();
				close();
			}
		});
	}

	private void showChoice(String title, ArrayList<ChoiceItem> items) {
		ChoiceDialog dialog = new ChoiceDialog(this, title, items);
		dialog.setListener(this);
		dialog.show();
	}

	@Override
	public void onChoiced(int choice, Parcelable item) {
		if (item instanceof MenuItemDetail.SideDish) {
			sideDishId = ((MenuItemDetail.SideDish) item).getSideDishId();
		} else {
			prepModeId = ((MenuItemDetail.PreparationMode) item).getPreparationModeId();
		}
		// Refreshes both labels, since either id may just have changed.
		showChoices();
	}

	private void showChoices() {
		// This label uses the one-argument getSideDishName, while save stores the name from the
		// two-argument form called with false.
		sideDishButton.setText(getString(R.string.details_side_dish) + ": " + menuItem.getSideDishName(sideDishId));
		String prepModeName = "";
		// The loop has no break, so if ids repeat, the last matching name wins.
		for (MenuItemDetail.PreparationMode pm : menuItem.getPreparationModes()) {
			if (pm.getPreparationModeId() == prepModeId) {
				prepModeName = pm.getPreparationModeName();
			}
		}
		prepModeButton.setText(getString(R.string.details_prep_mode) + ": " + prepModeName);
	}

	/**
	 * Writes the line like MenuActivity.addItemWithDefaultValues: order item id -1 inserts a new
	 * line, the edited line's id updates it.
	 */
	private void save() {
		// The unique order ID is advanced before every local change to the order.
		SPManager.increaseOrderUniqueID();

		ContentValues cv = new ContentValues();
		cv.put(OrderItemCVConsts.ORDERITEMID.name(), orderItem != null ? orderItem.getOrderItemId() : -1);
		cv.put(OrderItemCVConsts.MENUITEMID.name(), menuItemId);
		cv.put(OrderItemCVConsts.PREPARATIONMODEID.name(), prepModeId);
		cv.put(OrderItemCVConsts.SIDEDISHID.name(), sideDishId);
		cv.put(OrderItemCVConsts.SMALLPORTION.name(), smallPortion.isChecked() ? 1 : 0);
		cv.put(OrderItemCVConsts.COMMENT.name(), comment.getText().toString());
		cv.put(OrderItemCVConsts.QUANTITY.name(), quantity);
		// With small portion checked, UNITPRICE stores getSmallPortionPrice; otherwise it stores
		// getUnitPrice. The quantity is stored in its own column, not multiplied in here.
		cv.put(OrderItemCVConsts.UNITPRICE.name(), smallPortion.isChecked() ? menuItem.getSmallPortionPrice() : menuItem.getUnitPrice());
		cv.put(OrderItemCVConsts.SIDEDISHNAME.name(), menuItem.getSideDishName(sideDishId, false));
		cv.put(OrderItemCVConsts.ITEMNAME.name(), menuItem.getItemName());
		QueryHelper.insertOrUpdateOrderItem(cv);
	}

	@Override
	public void onBackPressed() {
		close();
	}

	private void close() {
		finish();
		// Called right after finish, so the slide animations apply to this exit.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
