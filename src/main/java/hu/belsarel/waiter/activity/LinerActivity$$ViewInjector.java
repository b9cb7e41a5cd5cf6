package hu.belsarel.waiter.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;

public class LinerActivity$$ViewInjector {
  public static void inject(Finder finder, final hu.belsarel.waiter.activity.LinerActivity target, Object source) {
    View view;
    view = finder.findById(source, 2131296338);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296338' for field 'listView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The casts throw ClassCastException if the view under that id is not the declared field type.
    // For example, a container that is not a DropImageView fails here.
    target.listView = (hu.belsarel.waiter.gui.advancedlist.MyDragSortListView)view;
    view = finder.findById(source, 2131296332);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296332' for field 'sendButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.sendButton = (android.widget.ImageView)view;
    view = finder.findById(source, 2131296333);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296333' for field 'container1' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container1 = (hu.belsarel.waiter.gui.advancedlist.DropImageView)view;
    view = finder.findById(source, 2131296334);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296334' for field 'container2' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container2 = (hu.belsarel.waiter.gui.advancedlist.DropImageView)view;
    view = finder.findById(source, 2131296335);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296335' for field 'container3' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container3 = (hu.belsarel.waiter.gui.advancedlist.DropImageView)view;
    view = finder.findById(source, 2131296336);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296336' for field 'container4' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container4 = (hu.belsarel.waiter.gui.advancedlist.DropImageView)view;
    view = finder.findById(source, 2131296337);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296337' for field 'container5' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container5 = (hu.belsarel.waiter.gui.advancedlist.DropImageView)view;
    view = finder.findById(source, 2131296340);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296340' for field 'container1s' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container1s = (android.widget.FrameLayout)view;
    view = finder.findById(source, 2131296341);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296341' for field 'container2s' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container2s = (android.widget.FrameLayout)view;
    view = finder.findById(source, 2131296342);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296342' for field 'container3s' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container3s = (android.widget.FrameLayout)view;
    view = finder.findById(source, 2131296343);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296343' for field 'container4s' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container4s = (android.widget.FrameLayout)view;
    view = finder.findById(source, 2131296344);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296344' for field 'container5s' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container5s = (android.widget.FrameLayout)view;
  }

  /**
   * Clears all twelve view fields so the activity no longer holds references to the views. Any
   * later use of these fields, including by ChoiceDragListener, finds null.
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
