/*
 * Holds the error fields that Gson fills from the bridge's JSON. There are no setters, so values
 * arrive only through deserialisation. Fields that are absent from the JSON stay at 0, null or
 * false.
 */
package hu.belsarel.waiter.utils.jsonstruct;

/**
 * Error struct class: the bridge's answer when a call fails.
 */
public class JsonStructError {
	private int errorCode;
	private String errorReason;
	private boolean hasBelsarelError;

	public final int getErrorCode() {
		return errorCode;
	}

	public final String getErrorReason() {
		return errorReason;
	}

	public final boolean isHasBelsarelError() {
		return hasBelsarelError;
	}
}
