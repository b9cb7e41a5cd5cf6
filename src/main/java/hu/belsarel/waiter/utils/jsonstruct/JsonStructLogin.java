/*
 * Carries the result of a login: the error fields, a session id, the current waiter id, and a set
 * of feature flags and modes. Some fields have setters and others only getters, so the getter-only
 * ones keep their initializer or Java default unless the field is written directly. The three
 * String getters at the end replace a null field with an empty string and store it, so they never
 * return null.
 */
package hu.belsarel.waiter.utils.jsonstruct;

/**
 * Login struct class.
 * 
 */
public class JsonStructLogin {
	/**
	 * No setter exists for this field or licenceRemainingDays, so they read false and 0 unless the
	 * fields themselves are assigned.
	 */
	private boolean useTableNameAsLabel;
	private int licenceRemainingDays;
	/**
	 * errorCode, errorReason and hasBelsarelError form the same error trio that JsonStructMenu and
	 * JsonStructTableConsumption carry.
	 */
	private int errorCode;
	private String errorReason;
	private boolean hasBelsarelError;
	private String sessionId;
	private String bridgeVersion;
	private String environmentId;
	private String ownerId;
	private int currentWaiterId;
	/**
	 * The explicit false equals the Java default, so it changes nothing at runtime.
	 */
	private boolean tablePartyHandlingEnabled = false;
	private boolean tableLockingEnabled;
	private boolean orderItemSeparationEnabled;
	/**
	 * With no setter, -1 is what getTablePartyHandlingMode returns when nothing assigns the field,
	 * and defaultOrderItemOrder below works the same way. A caller can therefore tell an unset
	 * value from a real 0.
	 */
	private int tablePartyHandlingMode = -1;
	private int defaultOrderItemOrder = -1;
	/**
	 * Boxed so it can be null when no level is given; a caller that unboxes
	 * getStartingCategoryLevel must handle null.
	 */
	private Integer startingCategoryLevel;

	public boolean isUseTableNameAsLabel() {
		return useTableNameAsLabel;
	}

	public int getLicenceRemainingDays() {
		return licenceRemainingDays;
	}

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

	public final String getSessionId() {
		return sessionId;
	}

	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @return the currentWaiterId
	 */
	public int getCurrentWaiterId() {
		return currentWaiterId;
	}

	/**
	 * @param currentWaiterId
	 *            the currentWaiterId to set
	 */
	public void setCurrentWaiterId(int currentWaiterId) {
		this.currentWaiterId = currentWaiterId;
	}

	public boolean isTablePartyHandlingEnabled() {
		return tablePartyHandlingEnabled;
	}

	public void setTablePartyHandlingEnabled(boolean tablePartyHandlingEnabled) {
		this.tablePartyHandlingEnabled = tablePartyHandlingEnabled;
	}

	public final boolean isTableLockingEnabled() {
		return tableLockingEnabled;
	}

	public final void setTableLockingEnabled(boolean tableLockingEnabled) {
		this.tableLockingEnabled = tableLockingEnabled;
	}

	public boolean isOrderItemSeparationEnabled() {
		return orderItemSeparationEnabled;
	}

	public void setOrderItemSeparationEnabled(boolean orderItemSeparationEnabled) {
		this.orderItemSeparationEnabled = orderItemSeparationEnabled;
	}

	/**
	 * @return the startingCategoryLevel
	 */
	public final Integer getStartingCategoryLevel() {
		return startingCategoryLevel;
	}

	/**
	 * @param startingCategoryLevel
	 *            the startingCategoryLevel to set
	 */
	public final void setStartingCategoryLevel(Integer startingCategoryLevel) {
		this.startingCategoryLevel = startingCategoryLevel;
	}

	public int getTablePartyHandlingMode() {
		return tablePartyHandlingMode;
	}

	public int getDefaultOrderItemOrder() {
		return defaultOrderItemOrder;
	}

	/**
	 * Lazily swaps null for an empty string and keeps it in the field, so the first call changes
	 * the object and every later call returns that same String; getEnvironmentId and getOwnerId
	 * follow the same pattern.
	 */
	public String getBridgeVersion() {
		if (bridgeVersion == null) {
			bridgeVersion = "";
		}
		return bridgeVersion;
	}

	public String getEnvironmentId() {
		if (environmentId == null) {
			environmentId = "";
		}
		return environmentId;
	}

	public String getOwnerId() {
		if (ownerId == null) {
			ownerId = "";
		}
		return ownerId;
	}
}
