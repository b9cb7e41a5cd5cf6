/*
 * Binds the five child views of a GestureListViewAdapter row to its ViewHolder through
 * ButterKnife's Finder, and clears them again. inject throws IllegalStateException at the first id
 * that is missing from the row. It casts the four text views to TextViewPlus and the half-size
 * marker to ImageView. reset nulls the same fields, so the holder is unusable until inject runs
 * again.
 */
package hu.belsarel.waiter.gui.advancedlist;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife.Finder;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.gui.TextViewPlus;

public class GestureListViewAdapter$ViewHolder$$ViewInjector {
  /**
   * source is the row view or whatever else the given Finder searches. The fields are filled in
   * the order listed, so a missing view leaves the later fields unset.
   */
  public static void inject(Finder finder, final hu.belsarel.waiter.gui.advancedlist.GestureListViewAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.lineItemName);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.lineItemName + "' for field 'lineItemName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.lineItemName = (TextViewPlus) view;
    view = finder.findById(source, R.id.sentItemsCount);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.sentItemsCount + "' for field 'sentItemsCount' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.sentItemsCount = (TextViewPlus) view;
    view = finder.findById(source, R.id.lineItemSidedish);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.lineItemSidedish + "' for field 'lineItemSidedish' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.lineItemSidedish = (TextViewPlus) view;
    view = finder.findById(source, R.id.lineItemPrepMode);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.lineItemPrepMode + "' for field 'lineItemPrepMode' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.lineItemPrepMode = (TextViewPlus) view;
    view = finder.findById(source, R.id.lineItemHalfsize);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.lineItemHalfsize + "' for field 'lineItemHalfsize' was not found. If this view is optional add '@Optional' annotation.");
    }
    // lineItemHalfsize is the only ImageView here; a different widget under this id makes the cast
    // throw ClassCastException.
    target.lineItemHalfsize = (ImageView) view;
  }

  /**
   * Clears the references to the row's child views that inject set.
   */
  public static void reset(hu.belsarel.waiter.gui.advancedlist.GestureListViewAdapter.ViewHolder target) {
    target.lineItemName = null;
    target.sentItemsCount = null;
    target.lineItemSidedish = null;
    target.lineItemPrepMode = null;
    target.lineItemHalfsize = null;
  }
}
