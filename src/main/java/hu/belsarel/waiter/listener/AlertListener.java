/*
 * Callback interface that receives the id of an alert once it is dismissed.
 */
package hu.belsarel.waiter.listener;

public interface AlertListener {

	public void onDismiss(int id);
	
}
