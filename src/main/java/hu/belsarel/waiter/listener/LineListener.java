/*
 * Callback interface with a single no-argument method, called when a line is removed.
 */
package hu.belsarel.waiter.listener;

public interface LineListener {
	
	public void onLineRemoved();
	
}
