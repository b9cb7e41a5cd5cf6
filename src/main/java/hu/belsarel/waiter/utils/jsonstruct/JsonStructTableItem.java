/*
 * Carries one table entry whose short fields appear under longer accessor names, such as
 * getConsumedValue for v and getPartyCode for pc. Because of this, field-based and accessor-based
 * mapping see different names. The Integer fields h and vrt are reached only through boolean
 * getters that treat null, and every value other than 1, as false; h, vrt and l have no setters.
 */
package hu.belsarel.waiter.utils.jsonstruct;

/**
 * Table struct class.
 * 
 */
public class JsonStructTableItem {
	private String tn;
	private Integer h;
	private Integer wid;
	private String wn;
	private Integer vrt;
	private Integer v;
	private String pc;
	private String tc;
	private String l;
	private String s;

	public Integer getConsumedValue() {
		return v;
	}

	public void setConsumedValue(Integer consumedValue) {
		this.v = consumedValue;
	}

	public String getOpeningWaiterName() {
		return wn;
	}

	public void setOpeningWaiterName(String openingWaiterName) {
		this.wn = openingWaiterName;
	}

	public String getPartyCode() {
		return this.pc;
	}

	public void setPartyCode(String partyCode) {
		this.pc = partyCode;
	}

	public String getTableCode() {
		return tc;
	}

	public void setTableCode(String tableCode) {
		this.tc = tableCode;
	}

	/**
	 * Checks for null before unboxing, so a missing h yields false instead of a
	 * NullPointerException. An h of 1 gives true, while 0 or 2 give false; isVirtualTable applies
	 * the same rule to vrt.
	 */
	public boolean isCanBeHandled() {
		return h != null && h == 1;
	}

	public String getTableSort() {
		return s;
	}

	public void setTableSort(String tableSort) {
		this.s = tableSort;
	}

	public Integer getOpeningWaiterId() {
		return wid;
	}

	public void setOpeningWaiterId(Integer openingWaiterId) {
		this.wid = openingWaiterId;
	}

	public String getLane() {
		return l;
	}

	public final boolean isVirtualTable() {
		return vrt != null && vrt == 1;
	}

	public String getTableName() {
		return tn;
	}

	public void setTableName(String tableName) {
		this.tn = tableName;
	}
}
