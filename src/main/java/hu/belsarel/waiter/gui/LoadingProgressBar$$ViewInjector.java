/*
 * Fills LoadingProgressBar's progress, titleTextView and cancelButton fields from a view tree.
 * inject finds each view by numeric id, throws IllegalStateException naming the field if it is
 * missing and casts it to the declared type, while reset sets all three back to null.
 */
package hu.belsarel.waiter.gui;

import android.view.View;

import butterknife.ButterKnife.Finder;

// Generated code from Butter Knife. Do not modify!
public class LoadingProgressBar$$ViewInjector {
  /**
   * Views are looked up in field order, so the first missing one stops injection and the later
   * fields stay unset.
   */
  public static void inject(Finder finder, final hu.belsarel.waiter.gui.LoadingProgressBar target, Object source) {
    View view;
    view = finder.findById(source, 2131296345);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296345' for field 'progress' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.progress = (android.widget.ProgressBar) view;
    view = finder.findById(source, 2131296346);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296346' for field 'titleTextView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.titleTextView = (hu.belsarel.waiter.gui.TextViewPlus) view;
    view = finder.findById(source, 2131296347);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296347' for field 'cancelButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.cancelButton = (hu.belsarel.waiter.gui.ButtonPlus) view;
  }

  public static void reset(hu.belsarel.waiter.gui.LoadingProgressBar target) {
    target.progress = null;
    target.titleTextView = null;
    target.cancelButton = null;
  }
}
