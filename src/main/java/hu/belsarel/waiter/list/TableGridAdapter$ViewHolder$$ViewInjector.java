/*
 * Binds a TableGridAdapter cell's three text views to its ViewHolder through ButterKnife's Finder,
 * and clears them again. The layout ids and field names differ: merchant1_name fills tableNumber,
 * merchant1_city fills tableWaiter, and merchant1_rating fills tableConsumption. inject throws
 * IllegalStateException at the first missing id, and reset nulls all three fields.
 */
package hu.belsarel.waiter.list;

import android.view.View;

import butterknife.ButterKnife.Finder;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.gui.TextViewPlus;

public class TableGridAdapter$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, final hu.belsarel.waiter.list.TableGridAdapter.ViewHolder target, Object source) {
    View view;
    // Renaming either the layout id or the field means updating both the lookup and the message
    // here.
    view = finder.findById(source, R.id.merchant1_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.merchant1_name + "' for field 'tableNumber' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tableNumber = (TextViewPlus) view;
    view = finder.findById(source, R.id.merchant1_city);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.merchant1_city + "' for field 'tableWaiter' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tableWaiter = (TextViewPlus) view;
    view = finder.findById(source, R.id.merchant1_rating);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.merchant1_rating + "' for field 'tableConsumption' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tableConsumption = (TextViewPlus) view;
  }

  /**
   * Clears the three view references, leaving the holder unusable until inject runs again.
   */
  public static void reset(hu.belsarel.waiter.list.TableGridAdapter.ViewHolder target) {
    target.tableNumber = null;
    target.tableWaiter = null;
    target.tableConsumption = null;
  }
}
