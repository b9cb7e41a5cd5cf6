/*
 * Callbacks through which MyDragSortListView reads, inserts and removes order items and learns the
 * current line id while handling two-finger gestures.
 */
package hu.belsarel.waiter.gui.advancedlist;

import hu.belsarel.waiter.list.OrderItemObj;

public interface ItemListener
{
	public OrderItemObj getItem( int position );

	public void onAddItem( int position, Object item );

	public void onRemoveItem( int pos );

	public void reColorList();

	public int getActualLineId();

	public void onLineRemovedWithPinch( int pos );

}
