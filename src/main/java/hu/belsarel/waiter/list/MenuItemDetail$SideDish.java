package hu.belsarel.waiter.list;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One side dish choice. The MenuItemDetail passed to each constructor is not kept.
 */
public class MenuItemDetail$SideDish implements Parcelable {

    private int sideDishId;
    private String sideDishName;

    public MenuItemDetail$SideDish(MenuItemDetail detail) {
        super();
    }

    public MenuItemDetail$SideDish(MenuItemDetail detail, int sideDishId, String sideDishName) {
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

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The int is written before the string. The Parcel constructor below must keep the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.sideDishId);
		dest.writeString(this.sideDishName);
	}
	
    /**
     * Read order must mirror writeToParcel: id first, then name.
     */
    public MenuItemDetail$SideDish(MenuItemDetail detail, Parcel in) {
    	sideDishId = in.readInt();
    	sideDishName = in.readString();
    }
}
