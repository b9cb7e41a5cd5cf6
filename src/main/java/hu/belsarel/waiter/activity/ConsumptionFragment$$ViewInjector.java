/*
 * Binds five views of the consumption layout into a ConsumptionFragment's fields: the list, the
 * table and party number labels, the consumption value label and the header button bar. Reset sets
 * all five back to null.
 */
package hu.belsarel.waiter.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;

import hu.belsarel.waiter.R;

public class ConsumptionFragment$$ViewInjector {
  /**
   * Views are searched in source, the inflated root that the fragment passes to
   * ButterKnife.inject. Each missing id throws IllegalStateException naming the field, so binding
   * stops at the first missing view and the later fields keep their previous values.
   */
  public static void inject(Finder finder, final ConsumptionFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.consumptionListView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.consumptionListView + "' for field 'listView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.listView = (android.widget.ListView) view;
    view = finder.findById(source, R.id.tableNumber);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.tableNumber + "' for field 'tableNumber' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The TextViewPlus casts require these ids to be that custom type in the layout; otherwise a
    // ClassCastException is thrown.
    target.tableNumber = (hu.belsarel.waiter.gui.TextViewPlus) view;
    view = finder.findById(source, R.id.partyNumber);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.partyNumber + "' for field 'partyNumber' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.partyNumber = (hu.belsarel.waiter.gui.TextViewPlus) view;
    view = finder.findById(source, R.id.consumptionValue);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.consumptionValue + "' for field 'consumptionValue' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.consumptionValue = (hu.belsarel.waiter.gui.TextViewPlus) view;
    view = finder.findById(source, R.id.headerButtons);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.headerButtons + "' for field 'headerButtons' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.headerButtons = (android.widget.RelativeLayout) view;
  }
  /**
   * After this, every bound field is null, and ConsumptionFragment.onResume's listView check then
   * skips its refresh.
   */
  public static void reset(ConsumptionFragment target) {
    target.listView = null;
    target.tableNumber = null;
    target.partyNumber = null;
    target.consumptionValue = null;
    target.headerButtons = null;
  }
}
