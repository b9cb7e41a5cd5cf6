/*
 * Binds the six view fields of an OrderingFragment to views found by resource id in a given
 * source, and later clears them again. inject needs the source's view hierarchy to exist already.
 * reset sets the same fields back to null so the fragment no longer holds those views.
 */
package hu.belsarel.waiter.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife.Finder;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.gui.TextViewPlus;

public class OrderingFragment$$ViewInjector {
  /**
   * Each lookup goes through the Finder against source. A missing id stops injection with an
   * IllegalStateException that names both the id and the field. Fields bound before the failure
   * stay set, and later ones keep their old values. Each cast assumes the layout declares that id
   * with a matching widget type; otherwise a ClassCastException is thrown.
   */
  public static void inject(Finder finder, final hu.belsarel.waiter.activity.OrderingFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.addItemButton);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.addItemButton + "' for field 'addItemButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.addItemButton = (ImageView) view;
    view = finder.findById(source, R.id.sendOrderButton);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.sendOrderButton + "' for field 'sendOrderButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.sendOrderButton = (ImageView) view;
    view = finder.findById(source, R.id.tableNumber);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.tableNumber + "' for field 'tableNumber' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tableNumber = (TextViewPlus) view;
    view = finder.findById(source, R.id.partyNumber);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.partyNumber + "' for field 'partyNumber' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.partyNumber = (TextViewPlus) view;
    view = finder.findById(source, R.id.listView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.listView + "' for field 'listView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.listView = (ListView) view;
    view = finder.findById(source, R.id.headerButtons);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.headerButtons + "' for field 'headerButtons' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.headerButtons = (RelativeLayout) view;
  }

  /**
   * Nulls every field that inject assigns. After this, the fragment's reloadItems does nothing,
   * because listView is null.
   */
  public static void reset(hu.belsarel.waiter.activity.OrderingFragment target) {
    target.addItemButton = null;
    target.sendOrderButton = null;
    target.tableNumber = null;
    target.partyNumber = null;
    target.listView = null;
    target.headerButtons = null;
  }
}
