/*
 * Binds the tables screen's grid, logout button and lane spinner to a TablesActivity through
 * ButterKnife's Finder, and clears them again. inject throws IllegalStateException at the first id
 * that is missing from source. reset nulls the same three fields.
 */
package hu.belsarel.waiter.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.ButterKnife.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import hu.belsarel.waiter.R;

public class TablesActivity$$ViewInjector {
  public static void inject(Finder finder, final hu.belsarel.waiter.activity.TablesActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.tablesGridView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.tablesGridView + "' for field 'tablesGridView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The view under tablesGridView must be a PullToRefreshGridView, or this cast throws
    // ClassCastException.
    target.tablesGridView = (PullToRefreshGridView) view;
    view = finder.findById(source, R.id.logoutButton);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.logoutButton + "' for field 'logoutButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.logoutButton = (ImageView) view;
    view = finder.findById(source, R.id.tablesheader_lanes);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.tablesheader_lanes + "' for field 'tablesheader_lanes' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tablesheader_lanes = (Spinner) view;
  }

  /**
   * Nulls exactly the fields that inject sets, so they are unusable until inject runs again.
   */
  public static void reset(hu.belsarel.waiter.activity.TablesActivity target) {
    target.tablesGridView = null;
    target.logoutButton = null;
    target.tablesheader_lanes = null;
  }
}
