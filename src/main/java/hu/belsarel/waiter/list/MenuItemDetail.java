/*
 * Holds the full details of one menu item: name, description, unit, integer prices, category and
 * display order, side dish flags and options, preparation modes and small portion data. Two nested
 * Parcelable types, SideDish and PreparationMode, describe the options a guest can pick. Each
 * writes an int and then a string to a Parcel, and its Parcel constructor reads them back in that
 * order. The side dish name lookups resolve an id against the sideDishes list, with
 * defaultSideDish as the id of the default.
 */
package hu.belsarel.waiter.list;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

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
	 * Id of the side dish picked by default. getDefaultSideDishName looks it up in sideDishes by
	 * getSideDishId, so it yields a name only when an entry with this id is present.
	 */
	private int defaultSideDish;
	/**
	 * Side dish options for this item. It may be null, which the name lookups treat as no match.
	 */
	private ArrayList<SideDish> sideDishes;
	private ArrayList<PreparationMode> preparationModes;
	private boolean smallPortionAvailable;
	private int smallPortionPrice;
	
	public MenuItemDetail() {
		super();
	}

	/**
	 * Stores every argument as given. The two lists are kept by reference, so the caller's later
	 * changes to them show through this object.
	 */
	public MenuItemDetail(int menuItemId, String itemDescription,
			String itemName, String uom, int unitPrice, int categoryId,
			int displayOrder, boolean sideDish, boolean canHaveSideDish,
			int sideDishPricing, int defaultSideDish,
			ArrayList<SideDish> sideDishes,
			ArrayList<PreparationMode> preparationModes,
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
		this.sideDishes = sideDishes;
		this.preparationModes = preparationModes;
		this.smallPortionAvailable = smallPortionAvailable;
		this.smallPortionPrice = smallPortionPrice;
	}


	/**
	 * Looks up the default side dish with showEmpty true, so a "---" name is returned as it is.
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
	 * Scans sideDishes in order and returns the name of the first entry whose id equals
	 * sideDishId, or "" when the list is null or no entry matches. With showEmpty false, a name
	 * equal to "---" comes back as "". Example: for an entry with id 3 named "---",
	 * getSideDishName(3, true) gives "---", getSideDishName(3, false) gives "" and
	 * getSideDishName(4, false) gives "".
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

	/**
	 * Returns the stored list itself, so edits made through it change this object's options.
	 */
	public final ArrayList<SideDish> getSideDishes() {
		return sideDishes;
	}

	public final void setSideDishes(ArrayList<SideDish> sideDishes) {
		this.sideDishes = sideDishes;
	}

	public final ArrayList<PreparationMode> getPreparationModes() {
		return preparationModes;
	}

	public final void setPreparationModes(
			ArrayList<PreparationMode> preparationModes) {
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

	/**
	 * One side dish option: an id that getSideDishName matches against, and a display name.
	 */
	public static class SideDish implements Parcelable {

	    private int sideDishId;
	    private String sideDishName;

	    public SideDish(MenuItemDetail detail) {
	        super();
	    }

	    public SideDish(MenuItemDetail detail, int sideDishId, String sideDishName) {
	        super();
	        this.sideDishId = sideDishId;
	        this.sideDishName = sideDishName;
	    }
    
	    public final int getSideDishId() {
	        return sideDishId;
	    }

	    public final void setSideDishId(int sideDishId) {
	        this.sideDishId = sideDishId;
	    }

	    public final String getSideDishName() {
	        return sideDishName;
	    }

	    public final void setSideDishName(String sideDishName) {
	        this.sideDishName = sideDishName;
	    }

		/**
		 * Returns 0 because no file descriptors are written to the Parcel.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the id before the name. The Parcel constructor reads them in the same order, so
		 * the two must change together.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.sideDishId);
			dest.writeString(this.sideDishName);
		}
	
	    /**
	     * Rebuilds an option from a Parcel filled by writeToParcel, reading the int id first and
	     * then the name.
	     */
	    public SideDish(MenuItemDetail detail, Parcel in) {
	    	sideDishId = in.readInt();
	    	sideDishName = in.readString();
	    }
	}

	/**
	 * One preparation mode option, an id with a display name, flattened to a Parcel the same way
	 * as SideDish.
	 */
	public static class PreparationMode implements Parcelable{
	
		private int preparationModeId;
		private String preparationModeName;
	
		public PreparationMode(MenuItemDetail detail) {
			super();
		}
	
		public PreparationMode(MenuItemDetail detail, int preparationModeId, String preparationModeName) {
			super();
			this.preparationModeId = preparationModeId;
			this.preparationModeName = preparationModeName;
		}
	
		public final int getPreparationModeId() {
			return preparationModeId;
		}
		public final void setPreparationModeId(int preparationModeId) {
			this.preparationModeId = preparationModeId;
		}
		public final String getPreparationModeName() {
			return preparationModeName;
		}
		public final void setPreparationModeName(String preparationModeName) {
			this.preparationModeName = preparationModeName;
		}
	
		@Override
		public int describeContents() {
			return 0;
		}
	
		/**
		 * Uses the same int-then-string order as SideDish, which must match the reads in the
		 * Parcel constructor below.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.preparationModeId);
			dest.writeString(this.preparationModeName);
		}
	
		public PreparationMode(MenuItemDetail detail, Parcel in) {
			preparationModeId = in.readInt();
			preparationModeName = in.readString();
		}
	
	}
}
