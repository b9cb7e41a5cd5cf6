/*
 * Holds one menu category as a plain mutable record: its own id and code, its parent's id and
 * code, its level, display name, image code, and the two integers lNum and rNum. Every field is
 * public and also has a final getter and setter, so direct field access and the accessors read and
 * write the same value.
 */
package hu.belsarel.waiter.list;

public class CategoryObj {
	public int id;
	public int parentCategoryId;
	public int categoryCode;
	public int parentCategoryCode;
	public int categoryLevel;
	public String categoryName;
	public String imageCode;

	public int lNum;
	public int rNum;
		
	/**
	 * Leaves every int at 0 and both strings null until setters or direct field writes fill them
	 * in.
	 */
	public CategoryObj() {		
	}

	/**
	 * Copies each argument into the matching field without checks, so a null name or image code is
	 * stored as given.
	 */
	public CategoryObj(int id, int parentCategoryId, int categoryCode,
			int parentCategoryCode, int categoryLevel, String categoryName, String imageCode, 
			int lNum, int rNum) {
		super();
		this.id = id;
		this.parentCategoryId = parentCategoryId;
		this.categoryCode = categoryCode;
		this.parentCategoryCode = parentCategoryCode;
		this.categoryLevel = categoryLevel;
		this.categoryName = categoryName;
		this.imageCode = imageCode;
		this.lNum = lNum;
		this.rNum = rNum;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final int getParentCategoryId() {
		return parentCategoryId;
	}

	public final void setParentCategoryId(int parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}

	public final int getCategoryCode() {
		return categoryCode;
	}

	public final void setCategoryCode(int categoryCode) {
		this.categoryCode = categoryCode;
	}

	public final int getParentCategoryCode() {
		return parentCategoryCode;
	}

	public final void setParentCategoryCode(int parentCategoryCode) {
		this.parentCategoryCode = parentCategoryCode;
	}

	public final int getCategoryLevel() {
		return categoryLevel;
	}

	public final void setCategoryLevel(int categoryLevel) {
		this.categoryLevel = categoryLevel;
	}

	public final String getCategoryName() {
		return categoryName;
	}

	public final void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public final String getImageCode() {
		return imageCode;
	}

	public final void setImageCode(String imageCode) {
		this.imageCode = imageCode;
	}

	/**
	 * Accessor names keep the field spelling, so the pair is getlNum/setlNum rather than
	 * getLNum/setLNum, and likewise for rNum below.
	 */
	public final int getlNum() {
		return lNum;
	}

	public final void setlNum(int lNum) {
		this.lNum = lNum;
	}

	public final int getrNum() {
		return rNum;
	}

	public final void setrNum(int rNum) {
		this.rNum = rNum;
	}
}
