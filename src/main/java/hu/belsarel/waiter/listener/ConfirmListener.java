/*
 * Callback interface for positive and negative answers, plus a setter that hands it extra strings.
 */
package hu.belsarel.waiter.listener;

public interface ConfirmListener {
	
	public void onPositiveAnswer();
	
	public void onNegativeAnswer();
	
	public void setExtra(String[] extras);
	
}
