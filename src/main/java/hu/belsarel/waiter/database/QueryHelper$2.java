package hu.belsarel.waiter.database;

import hu.belsarel.waiter.list.OrderItemObj;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders lines by menu item name with the given collator. A null name makes compare throw.
 */
final class QueryHelper$2 implements Comparator<OrderItemObj> {
	private Collator collator;

	QueryHelper$2(Collator collator) {
		this.collator = collator;
	}

	@Override
	final public int compare(OrderItemObj firstObj, OrderItemObj secondObj) {
		return this.collator.compare(firstObj.getMenuItemName(),
				secondObj.getMenuItemName());
	}

}
