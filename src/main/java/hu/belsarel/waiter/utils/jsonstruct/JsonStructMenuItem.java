/*
 * Carries one menu item: ids, name, unit, price, description, and the flags and values for side
 * dishes, small portions and orderability. Values pass unchanged through getter and setter pairs
 * that are final, except isO and setO. Boxed Integer fields may be null, while int and boolean
 * fields fall back to 0 and false.
 */
package hu.belsarel.waiter.utils.jsonstruct;

import java.util.ArrayList;

/**
 * Menu item struct class.
 * 
 */
public class JsonStructMenuItem {
	private int miId;
	private int cid;
	private String n;
	private String u;
	/**
	 * A double here, whereas JsonStructConsumedItem holds its up as a String.
	 */
	private double up;
	private String d;
	private boolean issd;
	private boolean chsd;
	/**
	 * sdp holds a MenuItem.SideDishPricing ordinal and reads 0 when absent.
	 */
	private int sdp;
	/**
	 * Holds Integer ids rather than JsonStructPrepMode objects; getPm returns this same list, so
	 * changes made through it show up in the item.
	 */
	private ArrayList<Integer> pm;
	/**
	 * dsd and spp are boxed and may be null, unlike the int and boolean fields, so unboxing getDsd
	 * or getSpp without a null check throws a NullPointerException when they are unset.
	 */
	private Integer dsd;
	private boolean sp;
	/**
	 * spp is an Integer while up is a double, so spp carries no fractional part.
	 */
	private Integer spp;
	private boolean o;

	public final int getMiId() {
		return miId;
	}

	public final void setMiId(int menuItemId) {
		this.miId = menuItemId;
	}

	public final int getCid() {
		return cid;
	}

	public final void setCid(int categoryId) {
		this.cid = categoryId;
	}

	public final String getN() {
		return n;
	}

	public final void setN(String name) {
		this.n = name;
	}

	public final String getU() {
		return u;
	}

	public final void setU(String unitOfMeasure) {
		this.u = unitOfMeasure;
	}

	public final double getUp() {
		return up;
	}

	public final void setUp(double unitPrice) {
		this.up = unitPrice;
	}

	public final String getD() {
		return d;
	}

	public final void setD(String description) {
		this.d = description;
	}

	public final ArrayList<Integer> getPm() {
		return pm;
	}

	public final void setPm(ArrayList<Integer> prepModeIds) {
		this.pm = prepModeIds;
	}

	public final boolean isIssd() {
		return issd;
	}

	public final void setIssd(boolean hasSideDish) {
		this.issd = hasSideDish;
	}

	public final boolean isChsd() {
		return chsd;
	}

	public final void setChsd(boolean sideDishChangeable) {
		this.chsd = sideDishChangeable;
	}

	public final int getSdp() {
		return sdp;
	}

	public final void setSdp(int sideDishPricing) {
		this.sdp = sideDishPricing;
	}

	public final Integer getDsd() {
		return dsd;
	}

	public final void setDsd(Integer defaultSideDishId) {
		this.dsd = defaultSideDishId;
	}

	public final boolean isSp() {
		return sp;
	}

	public final void setSp(boolean smallPortionAvailable) {
		this.sp = smallPortionAvailable;
	}

	public final Integer getSpp() {
		return spp;
	}

	public final void setSpp(Integer smallPortionPrice) {
		this.spp = smallPortionPrice;
	}

	/**
	 * Unlike the other accessors, these two are not final, so a subclass may override them.
	 */
	public boolean isO() {
		return o;
	}

	public void setO(boolean orderable) {
		this.o = orderable;
	}
}
