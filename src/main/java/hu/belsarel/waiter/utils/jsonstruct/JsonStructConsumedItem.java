/*
 * Extends JsonStructOrderItem with three String fields, so a consumed item carries every
 * order-item value plus its own n, sdn and up.
 */
package hu.belsarel.waiter.utils.jsonstruct;

public class JsonStructConsumedItem extends JsonStructOrderItem
{
	private String n;
	private String sdn;
	/**
	 * Kept as a String here, while JsonStructMenuItem keeps its up as a double, so the two need
	 * conversion to be compared.
	 */
	private String up;

	public String getN() {
		return n;
	}

	public void setN(String name) {
		this.n = name;
	}

	public String getSdn() {
		return sdn;
	}

	public void setSdn(String subDishName) {
		this.sdn = subDishName;
	}

	public String getUp() {
		return up;
	}

	public void setUp(String unitPrice) {
		this.up = unitPrice;
	}
}
