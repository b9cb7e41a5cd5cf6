package hu.belsarel.waiter.list;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife.Finder;

import hu.belsarel.waiter.gui.TextViewPlus;

/**
 * Binds each holder field to its child view by resource id. All six views are required; a layout
 * missing any one of them makes inject throw IllegalStateException before the row is used.
 */
public class ConsumptionListAdapter$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, final ConsumptionListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, 2131296297);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296297' for field 'consumptionItemName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.consumptionItemName = (TextViewPlus) view;
    view = finder.findById(source, 2131296299);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296299' for field 'sentItemsCount' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.sentItemsCount = (TextViewPlus) view;
    view = finder.findById(source, 2131296298);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296298' for field 'consumptionSidedish' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.consumptionSidedish = (TextViewPlus) view;
    view = finder.findById(source, 2131296301);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296301' for field 'consumptionPrepMode' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.consumptionPrepMode = (TextViewPlus) view;
    view = finder.findById(source, 2131296300);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296300' for field 'consumptionHalfsize' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.consumptionHalfsize = (ImageView) view;
    view = finder.findById(source, 2131296302);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296302' for field 'addButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.addButton = (ImageView) view;
  }

  /**
   * Clears every binding so the holder no longer references the row's views.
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
