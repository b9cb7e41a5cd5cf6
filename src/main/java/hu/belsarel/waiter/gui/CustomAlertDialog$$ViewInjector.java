/*
 * Fills CustomAlertDialog's alertText and btn fields from a view tree. inject looks each view up
 * by its numeric id, throws IllegalStateException if one is missing and casts it to the field's
 * type, while reset clears both fields back to null.
 */
package hu.belsarel.waiter.gui;

import android.view.View;

import butterknife.ButterKnife.Finder;

// Generated code from Butter Knife. Do not modify!
public class CustomAlertDialog$$ViewInjector {
  public static void inject(Finder finder, final hu.belsarel.waiter.gui.CustomAlertDialog target, Object source) {
    View view;
    view = finder.findById(source, 2131296304);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296304' for field 'alertText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.alertText = (hu.belsarel.waiter.gui.TextViewPlus) view;
    view = finder.findById(source, 2131296305);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296305' for field 'btn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btn = (hu.belsarel.waiter.gui.ButtonPlus) view;
  }

  /**
   * Drops both view references, leaving the fields as they were before inject ran.
   */
  public static void reset(hu.belsarel.waiter.gui.CustomAlertDialog target) {
    target.alertText = null;
    target.btn = null;
  }
}
