/*
 * Binds the four row views of a MenuListAdapter.ViewHolder by id through Butter Knife's Finder,
 * and clears them again. inject fails fast. Each lookup that finds no view throws
 * IllegalStateException before the next field is set, so a layout missing one of these ids leaves
 * the later fields unset.
 */
package hu.belsarel.waiter.list;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife.Finder;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.gui.TextViewPlus;

public class MenuListAdapter$ViewHolder$$ViewInjector {
  /**
   * Looks up each id under source through finder and casts it to the field's type. A view of
   * another type at one of these ids ends in ClassCastException.
   */
  public static void inject(Finder finder, final MenuListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.menuItemName);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.menuItemName + "' for field 'menuItemName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.menuItemName = (TextViewPlus) view;
    view = finder.findById(source, R.id.menuItemCount);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.menuItemCount + "' for field 'menuItemCount' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.menuItemCount = (TextViewPlus) view;
    view = finder.findById(source, R.id.menuItemEdit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.menuItemEdit + "' for field 'menuItemEdit' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.menuItemEdit = (ImageView) view;
    view = finder.findById(source, R.id.menuItemRemove);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.menuItemRemove + "' for field 'menuItemRemove' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.menuItemRemove = (ImageView) view;
  }

  /**
   * Nulls all four fields so the holder no longer keeps references to the row's views.
   */
  public static void reset(MenuListAdapter.ViewHolder target) {
    target.menuItemName = null;
    target.menuItemCount = null;
    target.menuItemEdit = null;
    target.menuItemRemove = null;
  }
}
