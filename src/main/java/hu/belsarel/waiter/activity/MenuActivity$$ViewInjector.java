/*
 * Binds the menu screen's views to the fields of a MenuActivity through ButterKnife's Finder, and
 * clears them again. inject looks up each id in source and casts the view it finds to the field's
 * type. When a required view is absent, it fails at once with an IllegalStateException. reset
 * nulls the same nine fields. inject can only succeed once the layout is present in source. reset
 * is meant for when the views are no longer used, so the activity keeps no references into a
 * discarded view tree.
 */
package hu.belsarel.waiter.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.gui.TextViewPlus;

public class MenuActivity$$ViewInjector {
  /**
   * source is whatever the given Finder searches, such as an Activity or a View. The fields are
   * assigned in a fixed order, so a missing view stops the binding partway and leaves the later
   * fields as they were.
   */
  public static void inject(Finder finder, final hu.belsarel.waiter.activity.MenuActivity target, Object source) {
    // One local is reused for every lookup, and each result is checked and cast before the next
    // lookup overwrites it.
    View view;
    view = finder.findById(source, R.id.listview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.listview + "' for field 'listView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The null check covers only an absent view. If the layout holds a different widget type under
    // this id, the cast throws ClassCastException instead.
    target.listView = (ListView) view;
    view = finder.findById(source, R.id.basketButton);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.basketButton + "' for field 'basketButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.basketButton = (ImageView) view;
    view = finder.findById(source, R.id.search_button_to_activate);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.search_button_to_activate + "' for field 'searchButtonToActivate' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.searchButtonToActivate = (ImageView) view;
    view = finder.findById(source, R.id.search_button_to_inactivate);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.search_button_to_inactivate + "' for field 'searchButtonToInactivate' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.searchButtonToInactivate = (ImageView) view;
    view = finder.findById(source, R.id.menu_header);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.menu_header + "' for field 'simpleHeaderLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.simpleHeaderLayout = (LinearLayout) view;
    view = finder.findById(source, R.id.search_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.search_layout + "' for field 'searchHeaderLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.searchHeaderLayout = (LinearLayout) view;
    view = finder.findById(source, R.id.search_edittext);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.search_edittext + "' for field 'searchEditText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.searchEditText = (EditText) view;
    view = finder.findById(source, R.id.menu_title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.menu_title + "' for field 'menutitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The menu_title view in the layout must be a TextViewPlus or a subclass of it, or this cast
    // fails.
    target.menutitle = (TextViewPlus) view;
    view = finder.findById(source, R.id.menuOrderSend);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.menuOrderSend + "' for field 'menuOrderSend' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.menuOrderSend = (ImageView) view;
  }

  /**
   * Nulls exactly the fields that inject sets, so any use of them after reset throws
   * NullPointerException until inject runs again.
   */
  public static void reset(hu.belsarel.waiter.activity.MenuActivity target) {
    target.listView = null;
    target.basketButton = null;
    target.searchButtonToActivate = null;
    target.searchButtonToInactivate = null;
    target.simpleHeaderLayout = null;
    target.searchHeaderLayout = null;
    target.searchEditText = null;
    target.menutitle = null;
    target.menuOrderSend = null;
  }
}
