/*
 * Carries one category's id, parent id, level, display name and a counter as a
 * LauncherActivity.ListItem subclass, so it fits the list that MenuCategoryListAdapter takes. The
 * adapter casts each entry back to this type to read the name and counter.
 */
package hu.belsarel.waiter.list;

import android.app.LauncherActivity;

public class MenuCategoryListItem extends LauncherActivity.ListItem {
	private int categoryId;
	private int parentCategoryId;
	private int categoryLevel;
	private String categoryName;
	/**
	 * MenuCategoryListAdapter switches on counter % 6 while binding a row.
	 */
	private int counter;
	
	/**
	 * The id argument is stored in categoryId, which is read through getCategoryId.
	 */
	public MenuCategoryListItem(int id, int parentCategoryId, int categoryLevel, String categoryName, int counter) {
		super();
		this.categoryId = id;
		this.parentCategoryId = parentCategoryId;
		this.categoryLevel = categoryLevel;
		this.categoryName = categoryName;
		this.counter = counter;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int id) {
		this.categoryId = id;
	}

	public final int getParentCategoryId() {
		return parentCategoryId;
	}

	public final void setParentCategoryId(int parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}

	public int getCategoryLevel() {
		return categoryLevel;
	}

	public void setCategoryLevel(int categoryLevel) {
		this.categoryLevel = categoryLevel;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public final int getCounter() {
		return counter;
	}

	public final void setCounter(int counter) {
		this.counter = counter;
	}
}
