/*
 * Carries one preparation mode as a String n, an int pmid and a String ssid through final
 * accessors. JsonStructMenuItem lists Integer ids in pm and JsonStructOrderItem holds a single
 * Integer pm, while this class keeps an int pmid.
 */
package hu.belsarel.waiter.utils.jsonstruct;

/**
 * Prep mode struct class.
 * 
 */
public class JsonStructPrepMode {
	private String n;
	private int pmid;
	private String ssid;

	public final String getN() {
		return n;
	}

	public final void setN(String name) {
		this.n = name;
	}

	public final int getPmid() {
		return pmid;
	}

	public final void setPmid(int prepModeId) {
		this.pmid = prepModeId;
	}

	public final String getSsid() {
		return ssid;
	}

	public final void setSsid(String systemId) {
		this.ssid = systemId;
	}

}
