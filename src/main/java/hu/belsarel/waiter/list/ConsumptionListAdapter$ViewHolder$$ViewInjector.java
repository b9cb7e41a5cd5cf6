/*
 * Binds the six views of a consumption row onto a ConsumptionListAdapter.ViewHolder. These are
 * four text views, a half-portion image and an add-button image. inject finds each view by id
 * through the Finder, checks it is present and casts it, and reset nulls the same six fields. The
 * holder's constructor triggers this binding through ButterKnife.inject.
 */
package hu.belsarel.waiter.list;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife.Finder;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.gui.TextViewPlus;

public class ConsumptionListAdapter$ViewHolder$$ViewInjector {
  /**
   * The lookups run in a fixed order and throw IllegalStateException at the first missing id, so
   * every field is non-null after a successful call. The casts assume TextViewPlus for the four
   * text views and ImageView for the other two; any other widget type throws ClassCastException.
   */
  public static void inject(Finder finder, final ConsumptionListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.consumptionItemName);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.consumptionItemName + "' for field 'consumptionItemName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.consumptionItemName = (TextViewPlus) view;
    // This field keeps the name sentItemsCount but is bound from the id consumptionSentItemsCount.
    // Renaming either one means editing this lookup and its error text together.
    view = finder.findById(source, R.id.consumptionSentItemsCount);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.consumptionSentItemsCount + "' for field 'sentItemsCount' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.sentItemsCount = (TextViewPlus) view;
    view = finder.findById(source, R.id.consumptionSidedish);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.consumptionSidedish + "' for field 'consumptionSidedish' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.consumptionSidedish = (TextViewPlus) view;
    view = finder.findById(source, R.id.consumptionPrepMode);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.consumptionPrepMode + "' for field 'consumptionPrepMode' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.consumptionPrepMode = (TextViewPlus) view;
    view = finder.findById(source, R.id.consumptionHalfsize);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.consumptionHalfsize + "' for field 'consumptionHalfsize' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.consumptionHalfsize = (ImageView) view;
    // addButton is the view that ConsumptionListAdapter gives a ConsumptionListAdapterAddListener
    // for each bound item.
    view = finder.findById(source, R.id.addButton);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.addButton + "' for field 'addButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.addButton = (ImageView) view;
  }

  /**
   * Nulls every field that inject sets, so the holder drops its references to the row's views.
   */
  public static void reset(ConsumptionListAdapter.ViewHolder target) {
    target.consumptionItemName = null;
    target.sentItemsCount = null;
    target.consumptionSidedish = null;
    target.consumptionPrepMode = null;
    target.consumptionHalfsize = null;
    target.addButton = null;
  }
}
