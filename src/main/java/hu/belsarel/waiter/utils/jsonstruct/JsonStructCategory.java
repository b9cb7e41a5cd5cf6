/*
 * Carries one menu category as a mutable holder of three ints, a nullable Integer and two Strings.
 * Values move to and from the fields only through final getter and setter pairs, which copy them
 * straight through with no checks.
 */
package hu.belsarel.waiter.utils.jsonstruct;

/**
 * Menu category struct class.
 * 
 */
public class JsonStructCategory {
	private int cid;
	private int cl;
	private String cn;
	private int ic;
	/**
	 * Boxed, unlike the int cid, so it can be null; getPid returns whatever was stored, null
	 * included, and a caller that unboxes it needs a null check first.
	 */
	private Integer pid;
	private String ssid;

	public final int getCid() {
		return cid;
	}

	public final void setCid(int categoryId) {
		this.cid = categoryId;
	}

	public final Integer getPid() {
		return pid;
	}

	public final void setPid(Integer parentId) {
		this.pid = parentId;
	}

	public final int getCl() {
		return cl;
	}

	public final void setCl(int categoryLevel) {
		this.cl = categoryLevel;
	}

	public final String getCn() {
		return cn;
	}

	public final void setCn(String categoryName) {
		this.cn = categoryName;
	}

	public final int getIc() {
		return ic;
	}

	public final void setIc(int iconId) {
		this.ic = iconId;
	}

	public final String getSsid() {
		return ssid;
	}

	public final void setSsid(String systemId) {
		this.ssid = systemId;
	}
}
