/*
 * Pairs the items of an order with the order's current value. Both are stored as given and read
 * back through plain getters and setters.
 */
package hu.belsarel.waiter.list;

import java.util.List;

public class OrderDetail {

	/**
	 * ordered items of the order
	 * 
	 */
	private List<OrderItemObj> orderItemList;
	/**
	 * current value of the order
	 * 
	 */
	private double orderedValue;

	public OrderDetail() {
		super();
	}

	/**
	 * The list is kept by reference, so the caller's later changes to it show through
	 * getOrderItemList.
	 */
	public OrderDetail(List<OrderItemObj> orderItemList, double orderedValue) {
		super();
		this.orderItemList = orderItemList;
		this.orderedValue = orderedValue;
	}

	public final List<OrderItemObj> getOrderItemList() {
		return orderItemList;
	}

	public final void setOrderItemList(List<OrderItemObj> orderItemList) {
		this.orderItemList = orderItemList;
	}

	public final double getOrderedValue() {
		return orderedValue;
	}

	public final void setOrderedValue(double orderedValue) {
		this.orderedValue = orderedValue;
	}

}
