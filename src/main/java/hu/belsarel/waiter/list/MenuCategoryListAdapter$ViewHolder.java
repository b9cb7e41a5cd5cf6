package hu.belsarel.waiter.list;

import android.view.View;

import butterknife.ButterKnife;

import hu.belsarel.waiter.gui.TextViewPlus;

/**
 * Caches the category name view so a recycled row skips the id lookup.
 */
public class MenuCategoryListAdapter$ViewHolder {
	TextViewPlus categoryName;
	
	public MenuCategoryListAdapter$ViewHolder(View view) {
		ButterKnife.inject(this, view);
	}
}
