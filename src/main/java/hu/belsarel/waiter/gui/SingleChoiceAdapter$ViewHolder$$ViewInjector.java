/*
 * Fills a SingleChoiceAdapter.ViewHolder's name and checkBox fields from a row view. inject finds
 * each view by numeric id, throws IllegalStateException if one is missing and casts it to
 * TextViewPlus or ImageView, while reset nulls both fields.
 */
package hu.belsarel.waiter.gui;

import android.view.View;

import butterknife.ButterKnife.Finder;

// Generated code from Butter Knife. Do not modify!
public class SingleChoiceAdapter$ViewHolder$$ViewInjector {
  /**
   * Reached through ButterKnife.inject in the ViewHolder constructor, once for each newly inflated
   * row.
   */
  public static void inject(Finder finder, final hu.belsarel.waiter.gui.SingleChoiceAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, 2131296286);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296286' for field 'name' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.name = (hu.belsarel.waiter.gui.TextViewPlus) view;
    view = finder.findById(source, 2131296287);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296287' for field 'checkBox' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.checkBox = (android.widget.ImageView) view;
  }

  public static void reset(hu.belsarel.waiter.gui.SingleChoiceAdapter.ViewHolder target) {
    target.name = null;
    target.checkBox = null;
  }
}
