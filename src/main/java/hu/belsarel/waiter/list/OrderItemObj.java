/*
 * Holds one order line as plain mutable state and carries it between Android components as a
 * Parcelable. The parcel constructor reads fields in exactly the order writeToParcel writes them,
 * and OrderItemObjCreator rebuilds instances through that constructor via CREATOR. Besides the
 * parcel path there are two ways to build an item: a short one from a menu item id and name, and a
 * full one that sets every parceled field.
 */
package hu.belsarel.waiter.list;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderItemObj implements Parcelable {

	private int orderItemId;

	/**
	 * Set only through setLineId and never written to the parcel, so it reads 0 on an item rebuilt
	 * from a parcel.
	 */
	private int lineId;

	private int menuItemId;

	private String menuItemName;

	private int quantity;

	private int preparationModeId;

	private String preparationMode;

	private int sideDishId;

	private String sideDish;

	private String comment;

	private boolean flagged;

	private boolean line;

	private int servingGroup;

	private boolean smallPortion;

	/**
	 * Set only by the short constructor and setOrderable; the full and parcel constructors leave
	 * it false.
	 */
	private boolean orderable;

	public OrderItemObj(int menuItemId, String menuItemName) {
		this.menuItemId = menuItemId;
		this.menuItemName = menuItemName;
		flagged = false;
		line = false;
		// A positive menu id makes the item orderable; an id of 0 or below, e.g. -1, gives false.
		orderable = this.menuItemId > 0;
	}

	public OrderItemObj(int orderItemId, int menuItemId, String menuItemName,
			int quantity, boolean smallPortion, int preparationModeId, String preparationMode,
			int sideDishId, String sideDish, String comment, boolean flagged,
			boolean line, int servingGroup) {
		this.orderItemId = orderItemId;
		this.menuItemId = menuItemId;
		this.menuItemName = menuItemName;
		this.quantity = quantity;
		this.smallPortion = smallPortion;
		this.preparationModeId = preparationModeId;
		this.preparationMode = preparationMode;
		this.sideDishId = sideDishId;
		this.sideDish = sideDish;
		this.comment = comment;
		this.flagged = flagged;
		this.line = line;
		this.servingGroup = servingGroup;
	}

	/**
	 * Reads in the same order writeToParcel writes; adding or moving a field in one method without
	 * the other shifts every later read. Booleans come back true only for byte 1.
	 */
	public OrderItemObj(Parcel parcel) {
		this.orderItemId = parcel.readInt();
		this.menuItemId = parcel.readInt();
		this.menuItemName = parcel.readString();
		this.quantity = parcel.readInt();
		this.comment = parcel.readString();
		this.flagged = parcel.readByte() == 1;
		this.line = parcel.readByte() == 1;
		this.smallPortion = parcel.readByte() == 1;
		this.preparationModeId = parcel.readInt();
		this.preparationMode = parcel.readString();
		this.sideDishId = parcel.readInt();
		this.sideDish =  parcel.readString();
		this.servingGroup = parcel.readInt();
	}

	public void setLineId(int lineId) {
		this.lineId = lineId;
	}

	public int getLineId() {
		return lineId;
	}

	/**
	 * No lower bound is kept: quantity 0 becomes -1.
	 */
	public void decreaseQuantity() {
		quantity--;
	}

	public final int getOrderItemId() {
		return orderItemId;
	}

	public final void setOrderItemId(int orderItemId) {
		this.orderItemId = orderItemId;
	}

	public final int getMenuItemId() {
		return menuItemId;
	}

	public final void setMenuItemId(int menuItemId) {
		this.menuItemId = menuItemId;
	}

	public final String getMenuItemName() {
		return menuItemName;
	}

	public final void setMenuItemName(String menuItemName) {
		this.menuItemName = menuItemName;
	}

	public final int getQuantity() {
		return quantity;
	}

	public final void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public final boolean isSmallPortion() {
		return smallPortion;
	}

	public final void setSmallPortion(boolean smallPortion) {
		this.smallPortion = smallPortion;
	}

	public final int getPreparationModeId() {
		return preparationModeId;
	}

	public final void setPreparationModeId(int preparationModeId) {
		this.preparationModeId = preparationModeId;
	}

	public final String getPreparationMode() {
		return preparationMode;
	}

	public final void setPreparationMode(String preparationMode) {
		this.preparationMode = preparationMode;
	}

	public final int getSideDishId() {
		return sideDishId;
	}

	public final void setSideDishId(int sideDishId) {
		this.sideDishId = sideDishId;
	}

	public final String getSideDish() {
		return sideDish;
	}

	public final void setSideDish(String sideDish) {
		this.sideDish = sideDish;
	}

	public final String getComment() {
		return comment;
	}

	public final void setComment(String comment) {
		this.comment = comment;
	}

	public final boolean isFlagged() {
		return flagged;
	}

	public final void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public final boolean isLine() {
		return line;
	}

	public final void setLine(boolean line) {
		this.line = line;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no special contents such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// This write order is the contract with the parcel constructor; lineId and orderable are
		// not written, so they are lost on a round trip.
		dest.writeInt(orderItemId);
		dest.writeInt(menuItemId);
		dest.writeString(menuItemName);
		dest.writeInt(quantity);
		dest.writeString(comment);
		dest.writeByte((byte) (flagged ? 1 : 0));
		dest.writeByte((byte) (line ? 1 : 0));
		dest.writeByte((byte) (smallPortion ? 1 : 0));
		dest.writeInt(preparationModeId);
		dest.writeString(preparationMode);
		dest.writeInt(sideDishId);
		dest.writeString(sideDish);
		dest.writeInt(servingGroup);
	}

	/**
	 * Android finds the creator through a public static field with exactly this name, so it must
	 * not be renamed.
	 */
	public static final Parcelable.Creator<OrderItemObj> CREATOR = new OrderItemObjCreator();

	public int getServingGroup() {
		return servingGroup;
	}

	public void setServingGroup(int servingGroup) {
		this.servingGroup = servingGroup;
	}

	public boolean isOrderable() {
		return orderable;
	}

	public void setOrderable(boolean orderable) {
		this.orderable = orderable;
	}
}
