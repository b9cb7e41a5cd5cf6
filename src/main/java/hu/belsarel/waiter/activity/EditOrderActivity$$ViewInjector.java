/*
 * Binds the edit-order list view into EditOrderActivity.listView, throwing IllegalStateException
 * if the layout lacks it, and sets it back to null on reset.
 */
package hu.belsarel.waiter.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;

import hu.belsarel.waiter.R;

public class EditOrderActivity$$ViewInjector {
  public static void inject(Finder finder, final EditOrderActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.editOrderListView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.editOrderListView + "' for field 'listView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // A view of another type fails this cast with ClassCastException.
    target.listView = (android.widget.ListView) view;
  }
  public static void reset(EditOrderActivity target) {
    target.listView = null;
  }
}
