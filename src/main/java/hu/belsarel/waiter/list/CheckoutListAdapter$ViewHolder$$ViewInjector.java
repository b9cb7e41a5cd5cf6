/*
 * Binds the five views of a checkout row onto a CheckoutListAdapter.ViewHolder. inject looks up
 * each view by resource id through the supplied Finder and casts it to the holder field's type,
 * and reset nulls the same fields so the holder lets go of its views. The holder's constructor
 * calls ButterKnife.inject, which runs this binding before any field is read.
 */
package hu.belsarel.waiter.list;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife.Finder;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.gui.TextViewPlus;

public class CheckoutListAdapter$ViewHolder$$ViewInjector {
  /**
   * Each lookup reuses the single view variable, and every id is required. A layout that lacks any
   * of them throws IllegalStateException naming the id and the field, so no field is ever left
   * null after a successful call. The casts expect TextViewPlus for the four text fields and an
   * ImageView for lineItemHalfsize; any other widget type fails with ClassCastException.
   */
  public static void inject(Finder finder, final CheckoutListAdapter.ViewHolder target, Object source) {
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
    target.lineItemHalfsize = (ImageView) view;
  }

  /**
   * Clears exactly the fields that inject sets, so a holder no longer keeps the row's views alive.
   */
  public static void reset(CheckoutListAdapter.ViewHolder target) {
    target.lineItemName = null;
    target.sentItemsCount = null;
    target.lineItemSidedish = null;
    target.lineItemPrepMode = null;
    target.lineItemHalfsize = null;
  }
}
