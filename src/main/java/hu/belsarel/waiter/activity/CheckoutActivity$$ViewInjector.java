/*
 * Binds the checkout layout's list view and send button into a CheckoutActivity's package-visible
 * fields, failing fast when either is absent, and clears both again on reset.
 */
package hu.belsarel.waiter.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;

import hu.belsarel.waiter.R;

public class CheckoutActivity$$ViewInjector {
  /**
   * Each id is looked up in source through the finder; a missing view throws IllegalStateException
   * naming the field, and a view of another type fails the cast with ClassCastException.
   */
  public static void inject(Finder finder, final CheckoutActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.checkoutListView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.checkoutListView + "' for field 'listView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.listView = (android.widget.ListView) view;
    view = finder.findById(source, R.id.checkoutSendButton);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.checkoutSendButton + "' for field 'sendButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.sendButton = (android.widget.ImageView) view;
  }
  public static void reset(CheckoutActivity target) {
    target.listView = null;
    target.sendButton = null;
  }
}
