package hu.belsarel.waiter.list;

import java.util.ArrayList;

/**
 * Full detail of one menu item, including its side dishes and preparation modes. Prices here are
 * whole ints.
 */
public class MenuItemDetail {

	private int menuItemId;
	private String itemDescription;
	private String itemName;
	private String uom;
	private int unitPrice;
	private int categoryId;
	private int displayOrder;
	private boolean sideDish;
	private boolean canHaveSideDish;
	private int sideDishPricing;
	/**
	 * Holds a side dish id, which is matched against SideDish.getSideDishId when the name is
	 * looked up.
	 */
	private int defaultSideDish;
	private ArrayList<MenuItemDetail$SideDish> sideDishes;
	private ArrayList<MenuItemDetail$PreparationMode> preparationModes;
	private boolean smallPortionAvailable;
	private int smallPortionPrice;
	
	public MenuItemDetail() {
		super();
	}

	public MenuItemDetail(int menuItemId, String itemDescription,
			String itemName, String uom, int unitPrice, int categoryId,
			int displayOrder, boolean sideDish, boolean canHaveSideDish,
			int sideDishPricing, int defaultSideDish,
			ArrayList<MenuItemDetail$SideDish> sideDishes,
			ArrayList<MenuItemDetail$PreparationMode> preparationModes,
			boolean smallPortionAvailable, int smallPortionPrice) {
		super();
		this.menuItemId = menuItemId;
		this.itemDescription = itemDescription;
		this.itemName = itemName;
		this.uom = uom;
		this.unitPrice = unitPrice;
		this.categoryId = categoryId;
		this.displayOrder = displayOrder;
		this.sideDish = sideDish;
		this.canHaveSideDish = canHaveSideDish;
		this.sideDishPricing = sideDishPricing;
		this.defaultSideDish = defaultSideDish;
		// Both lists are stored by reference and are not copied, so later changes by the caller
		// show up here.
		this.sideDishes = sideDishes;
		this.preparationModes = preparationModes;
		this.smallPortionAvailable = smallPortionAvailable;
		this.smallPortionPrice = smallPortionPrice;
	}


	/**
	 * Name of the default side dish. A "---" placeholder is returned as it is stored.
	 */
	public final String getDefaultSideDishName(){
		return getSideDishName(this.defaultSideDish, true);
	}

	public final String getDefaultSideDishName(boolean showEmpty){
		return getSideDishName(this.defaultSideDish, showEmpty);
	}
	
	public final String getSideDishName(int sideDishId){
		return getSideDishName(sideDishId, true);
	}
	
	/**
	 * Returns the name of the first side dish whose id equals sideDishId. Returns "" when
	 * sideDishes is null or no id matches. When showEmpty is false, a stored "---" comes back as
	 * "" so the caller can print nothing.
	 */
	public final String getSideDishName(int sideDishId, boolean showEmpty){
		if(sideDishes != null){
			for(int i = 0; i < sideDishes.size(); i++){
				if(sideDishes.get(i).getSideDishId() == sideDishId){
					return showEmpty? sideDishes.get(i).getSideDishName(): sideDishes.get(i).getSideDishName().equals("---")?"":sideDishes.get(i).getSideDishName();
				}
			}
		}
		return "";
	}
	
	public final int getMenuItemId() {
		return menuItemId;
	}

	public final void setMenuItemId(int menuItemId) {
		this.menuItemId = menuItemId;
	}

	public final String getItemDescription() {
		return itemDescription;
	}

	public final void setItemDescription(String itemDescription) {
		this.itemDescription = itemDescription;
	}

	public final String getItemName() {
		return itemName;
	}

	public final void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public final String getUom() {
		return uom;
	}

	public final void setUom(String uom) {
		this.uom = uom;
	}

	public final int getUnitPrice() {
		return unitPrice;
	}

	public final void setUnitPrice(int unitPrice) {
		this.unitPrice = unitPrice;
	}

	public final int getCategoryId() {
		return categoryId;
	}

	public final void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public final int getDisplayOrder() {
		return displayOrder;
	}

	public final void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public final boolean isSideDish() {
		return sideDish;
	}

	public final void setSideDish(boolean sideDish) {
		this.sideDish = sideDish;
	}

	public final boolean isCanHaveSideDish() {
		return canHaveSideDish;
	}

	public final void setCanHaveSideDish(boolean canHaveSideDish) {
		this.canHaveSideDish = canHaveSideDish;
	}

	public final int getSideDishPricing() {
		return sideDishPricing;
	}

	public final void setSideDishPricing(int sideDishPricing) {
		this.sideDishPricing = sideDishPricing;
	}

	public final int getDefaultSideDish() {
		return defaultSideDish;
	}

	public final void setDefaultSideDish(int defaultSideDish) {
		this.defaultSideDish = defaultSideDish;
	}

	public final ArrayList<MenuItemDetail$SideDish> getSideDishes() {
		return sideDishes;
	}

	public final void setSideDishes(ArrayList<MenuItemDetail$SideDish> sideDishes) {
		this.sideDishes = sideDishes;
	}

	public final ArrayList<MenuItemDetail$PreparationMode> getPreparationModes() {
		return preparationModes;
	}

	public final void setPreparationModes(
			ArrayList<MenuItemDetail$PreparationMode> preparationModes) {
		this.preparationModes = preparationModes;
	}

	public final boolean isSmallPortionAvailable() {
		return smallPortionAvailable;
	}

	public final void setSmallPortionAvailable(boolean smallPortionAvailable) {
		this.smallPortionAvailable = smallPortionAvailable;
	}

	public final int getSmallPortionPrice() {
		return smallPortionPrice;
	}

	public final void setSmallPortionPrice(int smallPortionPrice) {
		this.smallPortionPrice = smallPortionPrice;
	}
	
}
