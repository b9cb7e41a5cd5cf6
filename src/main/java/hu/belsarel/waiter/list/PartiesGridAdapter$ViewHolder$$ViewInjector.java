/*
 * Binds a PartiesGridAdapter row's party number and consumption views to its ViewHolder through
 * ButterKnife's Finder, and clears them again. inject throws IllegalStateException when either id
 * is missing and casts both views to TextViewPlus. reset nulls both fields.
 */
package hu.belsarel.waiter.list;

import android.view.View;

import butterknife.ButterKnife.Finder;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.gui.TextViewPlus;

public class PartiesGridAdapter$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, final hu.belsarel.waiter.list.PartiesGridAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.party_number);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.party_number + "' for field 'partyNumber' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.partyNumber = (TextViewPlus) view;
    view = finder.findById(source, R.id.party_consumption);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.party_consumption + "' for field 'partyConsumption' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.partyConsumption = (TextViewPlus) view;
  }

  /**
   * Clears the two view references; the holder is unusable until inject runs again.
   */
  public static void reset(hu.belsarel.waiter.list.PartiesGridAdapter.ViewHolder target) {
    target.partyNumber = null;
    target.partyConsumption = null;
  }
}
