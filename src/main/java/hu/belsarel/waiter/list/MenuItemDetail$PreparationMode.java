package hu.belsarel.waiter.list;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One preparation mode of a menu item. The MenuItemDetail passed to each constructor is not kept.
 */
public class MenuItemDetail$PreparationMode implements Parcelable{
	
	private int preparationModeId;
	private String preparationModeName;
	
	public MenuItemDetail$PreparationMode(MenuItemDetail detail) {
		super();
	}
	
	public MenuItemDetail$PreparationMode(MenuItemDetail detail, int preparationModeId, String preparationModeName) {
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
	 * Writes the int first, then the string. The Parcel constructor must read in this same order,
	 * or the fields come back mixed up.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.preparationModeId);
		dest.writeString(this.preparationModeName);
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes.
	 */
	public MenuItemDetail$PreparationMode(MenuItemDetail detail, Parcel in) {
		preparationModeId = in.readInt();
		preparationModeName = in.readString();
	}
	
}
