/*
 * Shows the app's modal feedback: a blocking progress dialog, a network error alert, and alerts
 * chosen by the error code carried in a JsonStructError. Most error codes map to a localized
 * string shown in a CustomAlertDialog created with that same code, with the caller's AlertListener
 * attached. A few codes instead open the login screen, replace the listener, send an analytics
 * event or build the text from a database lookup. Codes with no case show nothing at all.
 */
package hu.belsarel.waiter.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.google.analytics.tracking.android.EasyTracker;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.activity.LoginActivity;
import hu.belsarel.waiter.database.QueryHelper;
import hu.belsarel.waiter.gui.CustomAlertDialog;
import hu.belsarel.waiter.listener.AlertListener;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructError;

public class UIUtil {
	/**
	 * The user cannot cancel this dialog, so the caller must keep the returned instance and pass
	 * it to dismissProgressFragment when the work finishes.
	 */
	public static ProgressDialog showProgressFragment(Context ctx, String message) {
        ProgressDialog progBar = new ProgressDialog(ctx);
        progBar.setTitle("");
        progBar.setMessage(message);
        progBar.setIndeterminate(true);
        progBar.setCancelable(false);
        progBar.show();
        return progBar;
    }

	public static void showNetworkAlert(Context ctx, FragmentManager fragSupMan) {
		String message = ctx.getResources().getString(R.string.network_error);
        CustomAlertDialog dialog = CustomAlertDialog.newInstance(message, 12);
        // No listener is attached, so dismissing this alert triggers no callback.
        dialog.setListener(null);
        dialog.show(fragSupMan, "CustomAlertDialog");
	}

    /**
     * Accepts null, so callers can dismiss without checking whether a dialog was ever shown.
     */
    public static void dismissProgressFragment(ProgressDialog progBar) {
        if (progBar != null)
            progBar.dismiss();
    }

    /**
     * Same as the five-argument form, but with no listener.
     */
    public static void showCustomDialog(final FragmentActivity activity, Context ctx, FragmentManager fragSupMan, JsonStructError err) {
    	showCustomDialog(activity, ctx, fragSupMan, err, null);
    }

    /**
     * Each dialog is shown through the given FragmentManager with the tag "CustomAlertDialog". The
     * activity is only needed by the codes that start LoginActivity, and err must not be null
     * because its code is read first.
     */
    public static void showCustomDialog(final FragmentActivity activity, Context ctx, FragmentManager fragSupMan, JsonStructError err, AlertListener listener) {
    	int errorCode = err.getErrorCode();
		String errorReason = err.getErrorReason();
		String message;
    	switch (errorCode) {
            case 200:
            	message = ctx.getResources().getString(R.string.connection_error);
                CustomAlertDialog dialog = CustomAlertDialog.newInstance(message, 200);
                dialog.setListener(listener);
                dialog.show(fragSupMan, "CustomAlertDialog");
                break;
            case 400:
                message = ctx.getResources().getString(R.string.fragment_menuitems_getempty_caterningunit);
                dialog = CustomAlertDialog.newInstance(message, 400);
                dialog.setListener(listener);
                dialog.show(fragSupMan, "CustomAlertDialog");
                break;
            case 401:
            	// For 401 no dialog appears and the listener is never called. The flag is stored
            	// before the login screen opens with a fade transition, and request code 0 sends
            	// the result back to activity.
            	SPManager.putBoolean("Timeouted", true);
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivityForResult(intent, 0);
                activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
            case 402:
            	message = ctx.getResources().getString(R.string.messages_card_not_in_db);
            	dialog = CustomAlertDialog.newInstance(message, 402);
            	// The caller's listener is ignored for 402: dismissing the alert always opens the
            	// login screen instead.
            	dialog.setListener(new AlertListener() {
					@Override
					public void onDismiss(int responseCode) {
						Intent intent = new Intent(activity, LoginActivity.class);
		                activity.startActivityForResult(intent, 0);
		                activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					}
				});
            	dialog.show(fragSupMan, "CustomAlertDialog");
            	break;
            case 403:
            	message = ctx.getResources().getString(R.string.messages_card_not_in_db_guest);
                dialog = CustomAlertDialog.newInstance(message, 403);
                dialog.setListener(listener);
                dialog.show(fragSupMan, "CustomAlertDialog");
                break;
            case 404:
                message = ctx.getResources().getString(R.string.error_404);
                dialog = CustomAlertDialog.newInstance(message, 404);
                dialog.setListener(listener);
                dialog.show(fragSupMan, "CustomAlertDialog");
                break;
            case 405:
                message = ctx.getResources().getString(R.string.error_405);
                dialog = CustomAlertDialog.newInstance(message, 405);
                dialog.setListener(listener);
                dialog.show(fragSupMan, "CustomAlertDialog");
                break;
            case 406:
                message = ctx.getResources().getString(R.string.error_406);
                dialog = CustomAlertDialog.newInstance(message, 406);
                dialog.setListener(listener);
                dialog.show(fragSupMan, "CustomAlertDialog");
                break;
            case 407:
                message = ctx.getResources().getString(R.string.error_407);
                dialog = CustomAlertDialog.newInstance(message, 407);
                dialog.setListener(listener);
                dialog.show(fragSupMan, "CustomAlertDialog");
                break;
            case 408:
                message = ctx.getResources().getString(R.string.error_408);
                dialog = CustomAlertDialog.newInstance(message, 408);
                dialog.setListener(listener);
                dialog.show(fragSupMan, "CustomAlertDialog");
                break;
            case 410:
				// 410 is the only code that also reports an analytics event, and it is sent before
				// the alert is shown.
				EasyTracker.getTracker().sendEvent("Send order", "Sended order duplicated", "", 0L);
                message = ctx.getResources().getString(R.string.error_410);
                dialog = CustomAlertDialog.newInstance(message, 410);
                dialog.setListener(listener);
                dialog.show(fragSupMan, "CustomAlertDialog");
                break;
            case 409: // errorReason carries the id of the affected menu item
            	message = "";
                try {
                	// If errorReason is not a number or the lookup throws, the exception is
                	// swallowed and message stays empty. For example, errorReason "abc" shows only
                	// the prefix string.
                	message = QueryHelper.getMenuItemNameForMenuItemId(Integer.parseInt(errorReason));
                } catch(Exception e) {
                	;
                }
                // The item name, or an empty string, is appended after the localized prefix.
                message = ctx.getResources().getString(R.string.fragment_menuitems_getempty_date) + message;
                dialog = CustomAlertDialog.newInstance(message, 409);
                dialog.setListener(listener);
                dialog.show(fragSupMan, "CustomAlertDialog");
                break;
            // Shows the same connection_error text as 200, but the dialog is created with code 100
            // instead.
            case 100:
                message = ctx.getResources().getString(R.string.connection_error);
                dialog = CustomAlertDialog.newInstance(message, 100);
                dialog.setListener(listener);
                dialog.show(fragSupMan, "CustomAlertDialog");
                break;
	         // Unlisted codes, such as 500, show no dialog and trigger no callback.
	         default:
	             break;
        }
    }
}
