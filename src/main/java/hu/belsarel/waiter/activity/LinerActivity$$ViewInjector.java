/*
 * Binds LinerActivity's twelve view fields to the views in its layout, and clears them again.
 * inject looks each id up through ButterKnife's Finder on the given source, throws
 * IllegalStateException naming the id and field when a lookup returns null, and otherwise casts
 * and stores the view; reset sets the same fields back to null. ButterKnife.inject(this) in
 * LinerActivity.onCreate runs this after setContentView, so each of these ids must exist in that
 * layout before the activity attaches its listeners.
 */
package hu.belsarel.waiter.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;

import hu.belsarel.waiter.R;

public class LinerActivity$$ViewInjector {
  public static void inject(Finder finder, final hu.belsarel.waiter.activity.LinerActivity target, Object source) {
    // One local is reused for every lookup; each value is null-checked before it is cast.
    View view;
    view = finder.findById(source, R.id.listView);
    // A null here means the layout lacks this id; none of these fields has a fallback, so the
    // whole screen fails to start.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.listView + "' for field 'listView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if the id names a view of another type, for example a
    // plain ImageView where MyDragSortListView is declared.
    target.listView = (hu.belsarel.waiter.gui.advancedlist.MyDragSortListView)view;
    view = finder.findById(source, R.id.sendButton);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.sendButton + "' for field 'sendButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.sendButton = (android.widget.ImageView)view;
    // Lookups run in field order and stop at the first missing view, so a failure leaves earlier
    // fields set and later ones untouched.
    view = finder.findById(source, R.id.container1);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.container1 + "' for field 'container1' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container1 = (hu.belsarel.waiter.gui.advancedlist.DropImageView)view;
    view = finder.findById(source, R.id.container2);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.container2 + "' for field 'container2' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container2 = (hu.belsarel.waiter.gui.advancedlist.DropImageView)view;
    view = finder.findById(source, R.id.container3);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.container3 + "' for field 'container3' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container3 = (hu.belsarel.waiter.gui.advancedlist.DropImageView)view;
    view = finder.findById(source, R.id.container4);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.container4 + "' for field 'container4' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container4 = (hu.belsarel.waiter.gui.advancedlist.DropImageView)view;
    view = finder.findById(source, R.id.container5);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.container5 + "' for field 'container5' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container5 = (hu.belsarel.waiter.gui.advancedlist.DropImageView)view;
    // The five FrameLayout fields follow the five DropImageView fields; LinerActivity and
    // ChoiceDragListener treat container k and container ks as the same group, so ids must stay
    // paired.
    view = finder.findById(source, R.id.container1s);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.container1s + "' for field 'container1s' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container1s = (android.widget.FrameLayout)view;
    view = finder.findById(source, R.id.container2s);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.container2s + "' for field 'container2s' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container2s = (android.widget.FrameLayout)view;
    view = finder.findById(source, R.id.container3s);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.container3s + "' for field 'container3s' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container3s = (android.widget.FrameLayout)view;
    view = finder.findById(source, R.id.container4s);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.container4s + "' for field 'container4s' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container4s = (android.widget.FrameLayout)view;
    view = finder.findById(source, R.id.container5s);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.container5s + "' for field 'container5s' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container5s = (android.widget.FrameLayout)view;
  }

  /**
   * Nulls the same twelve fields that inject sets; the drag and click listeners attached to those
   * views are not touched here.
   */
  public static void reset(hu.belsarel.waiter.activity.LinerActivity target) {
    target.listView = null;
    target.sendButton = null;
    target.container1 = null;
    target.container2 = null;
    target.container3 = null;
    target.container4 = null;
    target.container5 = null;
    target.container1s = null;
    target.container2s = null;
    target.container3s = null;
    target.container4s = null;
    target.container5s = null;
  }
}
