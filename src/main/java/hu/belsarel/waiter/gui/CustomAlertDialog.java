/*
 * Shows a non-cancelable alert with a single button. newInstance puts the message and a result
 * code into the fragment arguments, onCreate reads them back, and onCreateView binds the views and
 * wires the button. A click reports the result code to the optional AlertListener and then
 * dismisses.
 */
package hu.belsarel.waiter.gui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.listener.AlertListener;

public class CustomAlertDialog extends DialogFragment implements OnClickListener {

	public static final String FRAGMENT_TAG = "CustomAlertDialog";

	/**
	 * Result codes callers can pass to newInstance; the dialog hands the chosen code back
	 * unchanged through AlertListener.onDismiss.
	 */
	public static final int RESULT_INVALID_LOGIN_INPUT = 10;
	public static final int RESULT_LOGIN_FAILED = 11;
	public static final int RESULT_NO_INTERNET = 12;

	@InjectView(R.id.alertText)
	TextViewPlus alertText;
	@InjectView(R.id.btn)
	ButtonPlus btn;

	private String alertMessage;
	private int resultCode;
	private AlertListener listener;

	public static CustomAlertDialog newInstance(String alertMessage, int resultCode) {
		CustomAlertDialog customAlert = new CustomAlertDialog();
		Bundle args = new Bundle();
		args.putString("alertMessage", alertMessage);
		args.putInt("resultCode", resultCode);
		customAlert.setArguments(args);
		return customAlert;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		alertMessage = getArguments().getString("alertMessage");
		resultCode = getArguments().getInt("resultCode");

		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_alert, container, false);
		ButterKnife.inject(this, view);
		// Back presses and outside touches cannot close the dialog, so closing goes through
		// onClick.
		setCancelable(false);

		alertText.setText(alertMessage);
		btn.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		if(listener != null){
			listener.onDismiss(resultCode);
		}
		dismiss();
	}
	
	/**
	 * The listener is not stored in the arguments, so a recreated instance has none until this is
	 * called again.
	 */
	public void setListener(AlertListener listener){
		this.listener = listener;
	}
}
