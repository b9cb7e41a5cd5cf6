/*
 * Carries one ordered item as an int miId and q, a boolean s, nullable Integer sd and pm, a String
 * comment and an int sg. JsonStructConsumedItem extends it. Because most accessors are final, that
 * subclass cannot change how these values are read or written; getSg and setSg are the non-final
 * exception.
 */
package hu.belsarel.waiter.utils.jsonstruct;

/**
 * Order item struct class.
 * 
 */
public class JsonStructOrderItem {
	private int miId;
	private int q;
	private boolean s;
	/**
	 * sd and pm are boxed and read null when never set, while q and sg read 0, so callers must
	 * null-check sd and pm before unboxing them.
	 */
	private Integer sd;
	private Integer pm;
	private String comment;
	private int sg;

	public final int getMiId() {
		return miId;
	}

	public final void setMiId(int menuItemId) {
		this.miId = menuItemId;
	}

	public final int getQ() {
		return q;
	}

	public final void setQ(int quantity) {
		this.q = quantity;
	}

	public final boolean isS() {
		return s;
	}

	public final void setS(boolean smallPortion) {
		this.s = smallPortion;
	}

	public final Integer getSd() {
		return sd;
	}

	public final void setSd(Integer sideDishId) {
		this.sd = sideDishId;
	}

	public final String getComment() {
		return comment;
	}

	public final void setComment(String comment) {
		this.comment = comment;
	}

	public final Integer getPm() {
		return pm;
	}

	public final void setPm(Integer prepModeId) {
		this.pm = prepModeId;
	}

	public int getSg() {
		return sg;
	}

	public void setSg(int servingGroup) {
		this.sg = servingGroup;
	}
}
