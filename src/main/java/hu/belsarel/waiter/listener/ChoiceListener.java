/*
 * Callback interface that receives a choice number and a Parcelable item in one call.
 */
package hu.belsarel.waiter.listener;

import android.os.Parcelable;

public interface ChoiceListener {
	
	public void onChoiced(int choice, Parcelable item);
	
}
