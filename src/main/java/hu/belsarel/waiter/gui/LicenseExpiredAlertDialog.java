/*
 * Non-cancelable dialog that counts down before closing itself. onCreateView turns a stored day
 * count into a wait in milliseconds and, if the wait is positive, starts licenseThred. That thread
 * posts the remaining time to handler once per second, and handler shows it in alertTimer and, at
 * zero, calls the AlertListener and dismisses. With no wait, the listener is called and the dialog
 * dismissed at once.
 */
package hu.belsarel.waiter.gui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.listener.AlertListener;
import hu.belsarel.waiter.utils.SPManager;

public class LicenseExpiredAlertDialog extends DialogFragment {

	public static final String FRAGMENT_TAG = "LicenseExpiredAlertDialog";

	private static final String BUNDLE_REMAININGSEC = "RemainingSec";

	@InjectView(R.id.alertText)
	TextViewPlus alertText;
	@InjectView(R.id.alertTimer)
	TextViewPlus alertTimer;

	AlertListener listener;

	int timeToWaiteInMillis = 0;

	@Override
	public void onPause() {
		super.onPause();
		dismiss();
	}

	Thread licenseThred = new Thread() {
		@Override
		public void run() {
			try {
				// Despite its name this counter holds milliseconds. For example, 3000 posts 3000,
				// 2000, 1000 and 0, one second apart, and then the loop stops.
				int remainingSecs = timeToWaiteInMillis;
				while (remainingSecs >= 0) {
					Message msg = new Message();
					Bundle msgBundle = new Bundle();
					msgBundle.putInt(BUNDLE_REMAININGSEC, remainingSecs);
					msg.setData(msgBundle);
					handler.sendMessage(msg);
					sleep(1000);
					remainingSecs = remainingSecs - 1000;
				}
			} catch (InterruptedException ex) {
				// Do nothing
			}
		}
	};
	/**
	 * Built with the no-argument constructor, the handler runs messages on the looper of the
	 * thread that creates the fragment, so the views are updated there and not on licenseThred.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				// Converts back to whole seconds, so 2000 shows "2 s", and the 0 message triggers
				// the close.
				int remainingSec = msg.getData().getInt(BUNDLE_REMAININGSEC)/1000;
				alertTimer.setText(remainingSec + " s");
				if (remainingSec <= 0) {
					if (listener != null) {
						listener.onDismiss(0);
						dismiss();
					}else{
						dismiss();
					}
				}
			} catch (Exception ex) {
			}
		};
	};

	public static LicenseExpiredAlertDialog newInstance() {
		LicenseExpiredAlertDialog licenseExpAlert = new LicenseExpiredAlertDialog();
		Bundle args = new Bundle();
		licenseExpAlert.setArguments(args);
		return licenseExpAlert;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_license_expired,container, false);
		ButterKnife.inject(this, view);
		setCancelable(false);

		// A negative stored day count becomes a positive wait: -3 gives 3000 ms, a three-second
		// countdown, while zero or positive counts give no wait.
		timeToWaiteInMillis = SPManager.getInt("LocenseRemainingDays", 0) * -1000;
		
		if (timeToWaiteInMillis > 0) {
			licenseThred.start();
		} else {
			if (listener != null) {
				listener.onDismiss(0);
			}
			dismiss();
		}

		return view;
	}

	public void setListener(AlertListener listener) {
		this.listener = listener;
	}
}
