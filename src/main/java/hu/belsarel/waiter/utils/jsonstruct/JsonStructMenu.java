/*
 * Carries a whole menu for one place and table: address and contact strings, table code and
 * number, tip percent, availability flags and window, the shared error fields, and three lists of
 * categories, menu items and preparation modes. Every accessor is final and passes references
 * straight through, so a list handed to a setter stays shared with the caller, and a list returned
 * by a getter can be changed in place. No field is checked or defaulted, so object fields read
 * null and numeric fields 0 until set.
 */
package hu.belsarel.waiter.utils.jsonstruct;

import java.util.ArrayList;

/**
 * Menu struct class.
 * 
 */
public class JsonStructMenu {
	private String zipCode;
	private String city;
	private String placeName;
	private String phoneNumber;
	private String shortName;
	private String tableNumber;
	private String tableCode;
	/**
	 * Stored as a double and returned unchanged with no range check, so a value such as 12.5, or a
	 * negative one, passes through as given.
	 */
	private double tipPercent;
	/**
	 * The field is named isBelsarelAvailable, but its accessors follow the bean property
	 * belsarelAvailable. Field-based and accessor-based mapping therefore see different names, and
	 * the same holds for isImmediatellyPaying.
	 */
	private boolean isBelsarelAvailable;
	private boolean consumptionClosed;
	private String notAvailableMessage;
	/**
	 * availableFrom and availableTo are plain ints, and nothing checks that from is less than to;
	 * reading them as a window is left to the caller.
	 */
	private int availableFrom;
	private int availableTo;
	private boolean isImmediatellyPaying;
	/**
	 * The same error trio as JsonStructLogin and JsonStructTableConsumption, here with final
	 * accessors.
	 */
	private int errorCode;
	private String errorReason;
	private boolean hasBelsarelError;
	/**
	 * These three lists stay null until set. JsonStructMenuItem.cid has the same name and type as
	 * JsonStructCategory.cid, and each menu item's pm list holds Integers while JsonStructPrepMode
	 * keeps an int pmid.
	 */
	private ArrayList<JsonStructCategory> categories;
	private ArrayList<JsonStructMenuItem> menuItems;
	private ArrayList<JsonStructPrepMode> prepModes;
	private String menuSsid;
	private int mid;

	public final int getErrorCode() {
		return errorCode;
	}

	public final void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public final String getErrorReason() {
		return errorReason;
	}

	public final void setErrorReason(String errorReason) {
		this.errorReason = errorReason;
	}

	public final boolean isHasBelsarelError() {
		return hasBelsarelError;
	}

	public final void setHasBelsarelError(boolean hasBelsarelError) {
		this.hasBelsarelError = hasBelsarelError;
	}

	public final int getAvailableFrom() {
		return availableFrom;
	}

	public final void setAvailableFrom(int availableFrom) {
		this.availableFrom = availableFrom;
	}

	public final int getAvailableTo() {
		return availableTo;
	}

	public final void setAvailableTo(int availableTo) {
		this.availableTo = availableTo;
	}

	/**
	 * Returns the stored list itself rather than a copy, so adding or removing through the result
	 * changes this menu; getMenuItems and getPrepModes behave the same way.
	 */
	public final ArrayList<JsonStructCategory> getCategories() {
		return categories;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up in
	 * this menu.
	 */
	public final void setCategories(ArrayList<JsonStructCategory> categories) {
		this.categories = categories;
	}

	public final String getCity() {
		return city;
	}

	public final void setCity(String city) {
		this.city = city;
	}

	public final boolean isConsumptionClosed() {
		return consumptionClosed;
	}

	public final void setConsumptionClosed(boolean consumptionClosed) {
		this.consumptionClosed = consumptionClosed;
	}

	public final boolean isImmediatellyPaying() {
		return isImmediatellyPaying;
	}

	public final void setImmediatellyPaying(boolean isImmediatellyPaying) {
		this.isImmediatellyPaying = isImmediatellyPaying;
	}

	public final boolean isBelsarelAvailable() {
		return isBelsarelAvailable;
	}

	public final void setBelsarelAvailable(boolean isBelsarelAvailable) {
		this.isBelsarelAvailable = isBelsarelAvailable;
	}

	public final ArrayList<JsonStructMenuItem> getMenuItems() {
		return menuItems;
	}

	public final void setMenuItems(ArrayList<JsonStructMenuItem> menuItems) {
		this.menuItems = menuItems;
	}

	public final String getMenuSsid() {
		return menuSsid;
	}

	public final void setMenuSsid(String menuSsid) {
		this.menuSsid = menuSsid;
	}

	public final int getMid() {
		return mid;
	}

	public final void setMid(int mid) {
		this.mid = mid;
	}

	public final String getNotAvailableMessage() {
		return notAvailableMessage;
	}

	public final void setNotAvailableMessage(String notAvailableMessage) {
		this.notAvailableMessage = notAvailableMessage;
	}

	public final String getPhoneNumber() {
		return phoneNumber;
	}

	public final void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public final String getPlaceName() {
		return placeName;
	}

	public final void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public final ArrayList<JsonStructPrepMode> getPrepModes() {
		return prepModes;
	}

	public final void setPrepModes(ArrayList<JsonStructPrepMode> prepModes) {
		this.prepModes = prepModes;
	}

	public final String getShortName() {
		return shortName;
	}

	public final void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public final String getTableCode() {
		return tableCode;
	}

	public final void setTableCode(String tableCode) {
		this.tableCode = tableCode;
	}

	public final String getTableNumber() {
		return tableNumber;
	}

	public final void setTableNumber(String tableNumber) {
		this.tableNumber = tableNumber;
	}

	public final double getTipPercent() {
		return tipPercent;
	}

	public final void setTipPercent(double tipPercent) {
		this.tipPercent = tipPercent;
	}

	public final String getZipCode() {
		return zipCode;
	}

	public final void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
