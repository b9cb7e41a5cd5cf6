/*
 * Carries one table's consumption as the shared error trio, a table code and a list of
 * JsonStructPartyConsumption, each of which holds ordered and consumed items for one party. The
 * data thus nests table, then party, then item. The accessors are non-final and pass values and
 * list references through unchanged, and partyConsumptions reads null until set.
 */
package hu.belsarel.waiter.utils.jsonstruct;

import java.util.ArrayList;

public class JsonStructTableConsumption
{
	private int errorCode;
	private String errorReason;
	private boolean hasBelsarelError;
	private String tableCode;
	private ArrayList<JsonStructPartyConsumption> partyConsumptions;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorReason() {
		return errorReason;
	}

	public void setErrorReason(String errorReason) {
		this.errorReason = errorReason;
	}

	public boolean isHasBelsarelError() {
		return hasBelsarelError;
	}

	public void setHasBelsarelError(boolean hasBelsarelError) {
		this.hasBelsarelError = hasBelsarelError;
	}

	public ArrayList<JsonStructPartyConsumption> getPartyConsumptions() {
		return partyConsumptions;
	}

	public void setPartyConsumptions(ArrayList<JsonStructPartyConsumption> partyConsumptions) {
		this.partyConsumptions = partyConsumptions;
	}

	public String getTableCode() {
		return tableCode;
	}

	public void setTableCode(String tableCode) {
		this.tableCode = tableCode;
	}
}
