/*
 * Binds the single category-name view of a menu category row onto
 * MenuCategoryListAdapter.ViewHolder. It throws IllegalStateException if the id is missing, and
 * reset nulls that field again.
 */
package hu.belsarel.waiter.list;

import android.view.View;

import butterknife.ButterKnife.Finder;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.gui.TextViewPlus;

public class MenuCategoryListAdapter$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, final MenuCategoryListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.categoryName);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.categoryName + "' for field 'categoryName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.categoryName = (TextViewPlus) view;
  }

  public static void reset(MenuCategoryListAdapter.ViewHolder target) {
    target.categoryName = null;
  }
}
