/*
 * Holds one party cell's code and consumption, plus a flag marking the placeholder cell for a new
 * party, false until set.
 */
package hu.belsarel.waiter.list;

public class PartiesGridItem {

	private String partyCode;
	/**
	 * May be null; the adapter shows null and 0 alike as ---.
	 */
	private Integer partyConsumption;
	private boolean newPartyItem;

	public PartiesGridItem(String partyCode, Integer partyConsumption) {
		super();
		this.partyCode = partyCode;
		this.partyConsumption = partyConsumption;
		newPartyItem = false;
	}

	public void setPartyCode(String partyCode) {
		this.partyCode = partyCode;
	}

	public String getPartyCode() {
		return partyCode;
	}

	public Integer getPartyConsumption() {
		return partyConsumption;
	}

	public boolean isNewPartyItem() {
		return newPartyItem;
	}

	public void setNewPartyItem(boolean newPartyItem) {
		this.newPartyItem = newPartyItem;
	}

}
