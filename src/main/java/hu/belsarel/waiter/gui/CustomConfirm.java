/*
 * Yes/no confirmation built on a plain Dialog rather than a fragment. Each constructor stores the
 * message and calls createDialog, which sets up the layout, fills the text and wires both buttons.
 * show displays the dialog, and each button calls the ConfirmListener and then dismisses.
 */
package hu.belsarel.waiter.gui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.listener.ConfirmListener;

public class CustomConfirm {

    ConfirmListener listener;

    private Context context;
    private String confirmMessage;
    private TextViewPlus confirmText;
    private ButtonPlus yesBtn;
    private ButtonPlus noBtn;
    Dialog dialog;
    private boolean cancelOption = false;

    private static final String LOG_TAG = CustomConfirm.class.getSimpleName();

    public CustomConfirm(Context context, String confirmMessage) {
	this.context = context;
	this.confirmMessage = confirmMessage;
	createDialog();
    }

    public CustomConfirm(Context context, String confirmMessage,
            boolean cancelOption) {
	this.context = context;
	this.confirmMessage = confirmMessage;
	// Must be assigned before createDialog runs, because createDialog reads it to pick the no
	// button's background.
	this.cancelOption = cancelOption;
	createDialog();
    }

    private void createDialog() {
	dialog = new Dialog(context);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.getWindow().setBackgroundDrawableResource(
	        R.drawable.dialog_full_holo_light);
	dialog.setContentView(R.layout.dialog_confirm);
	// A touch outside closes the dialog without calling either listener method.
	dialog.setCanceledOnTouchOutside(true);

	confirmText = (TextViewPlus) dialog.findViewById(R.id.confirmText);
	confirmText.setText(confirmMessage);

	yesBtn = (ButtonPlus) dialog.findViewById(R.id.yesBtn);
	yesBtn.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// Both handlers call the listener without a null check, so setListener must run before the
		// dialog is shown.
		listener.onPositiveAnswer();
		dialog.dismiss();
	    }
	});

	noBtn = (ButtonPlus) dialog.findViewById(R.id.noBtn);
	// cancelOption only recolors the no button green; a click on it still reports a negative
	// answer.
	if (cancelOption)
	    noBtn.setBackgroundResource(R.drawable.btn_bg_green);
	noBtn.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		listener.onNegativeAnswer();
		dialog.dismiss();
	    }
	});
    }

    public void show() {
	dialog.show();
    }

    public void setListener(ConfirmListener listener) {
	this.listener = listener;
    }

}
