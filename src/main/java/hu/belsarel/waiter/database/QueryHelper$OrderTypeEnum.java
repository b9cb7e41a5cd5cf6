package hu.belsarel.waiter.database;

/**
 * ORDER selects OrderStatus 1, CONSUMPTION selects 0, and BOTH drops the status filter.
 */
public enum QueryHelper$OrderTypeEnum {
	CONSUMPTION, ORDER, BOTH;
}
