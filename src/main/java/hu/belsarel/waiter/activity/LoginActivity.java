/*
 * Runs the waiter login screen. It binds its views, reuses or adds a WebService fragment, sends a
 * digits-only code to that fragment, and then reacts to the results, which arrive as Event objects
 * on the main thread. A successful login starts a menu download, and a successful menu download
 * opens TablesActivity and closes this screen. Update checks on every resume can lead to
 * downloading and installing a package. The activity registers itself on a private EventBus, which
 * it hands to the WebService, and also on the default bus; onDestroy unregisters from both.
 * progressDialog is shared by the handlers and the lifecycle callbacks, which dismiss it when a
 * request ends or the screen leaves the foreground.
 */
package hu.belsarel.waiter.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.EasyTracker;

import de.greenrobot.event.EventBus;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.event.Event;
import hu.belsarel.waiter.gui.CustomAlertDialog;
import hu.belsarel.waiter.gui.CustomConfirm;
import hu.belsarel.waiter.gui.TextViewPlus;
import hu.belsarel.waiter.listener.AlertListener;
import hu.belsarel.waiter.listener.ConfirmListener;
import hu.belsarel.waiter.utils.SPManager;
import hu.belsarel.waiter.utils.UIUtil;
import hu.belsarel.waiter.utils.Utils;
import hu.belsarel.waiter.utils.WebService;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructError;
import hu.belsarel.waiter.utils.jsonstruct.UpdateJsonStruct;

/**
 * Login activity
 */
public class LoginActivity extends FragmentActivity {

    /**
     * Filled by ButterKnife.inject in onCreate. Each of these six views must exist in
     * login_layout, or injection throws.
     */
    @InjectView(R.id.login_input)
    EditText loginInput;

    @InjectView(R.id.login_button)
    ImageView loginButton;

    @InjectView(R.id.session_timeout_txt)
    TextViewPlus sessionTimeoutText;

    @InjectView(R.id.license_remaining_days_txt)
    TextViewPlus licenseRemainingDays;

    @InjectView(R.id.loginheader)
    RelativeLayout loginheader;

    @InjectView(R.id.settingbtn)
    FrameLayout settingbtn;

    FragmentManager fragmentManager;
    /**
     * Holds the most recent progress dialog. Every new request overwrites it, and each result
     * handler, onPause and onStop dismiss it through UIUtil.
     */
    ProgressDialog progressDialog;
    /**
     * Found by tag or created in onCreate, which runs before onResume first uses it.
     */
    WebService webService;
    /**
     * A new bus for each activity instance, so onCreate must pass it to the WebService every time,
     * including when an existing fragment is reused.
     */
    private EventBus eventBus = new EventBus();

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both unregistrations pair with the registrations in onCreate; leaving either one would
        // keep this finished activity receiving events.
        eventBus.unregister(this);
        EventBus.getDefault().unregister(this);
    }

    //EventBus
    public void onEventMainThread(Event event) {

        // Dispatches first on how the request ended and then on which request it was. Any
        // combination not listed, such as a failed update check, does nothing beyond the dismissal
        // that its outer case performs.
        switch (event.getResultType()) {

            case ERROR_NETWORK:
                UIUtil.dismissProgressFragment(progressDialog);
                UIUtil.showNetworkAlert(getBaseContext(), getSupportFragmentManager());
                break;

            case OK:

                UIUtil.dismissProgressFragment(progressDialog);

                switch (event.getEventType()) {

                    case TYPE_MENU:
                        // The menu is now in place, so the user moves on to the tables screen and
                        // this activity finishes.
                        startActivityForResult(new Intent(this, TablesActivity.class), 0);
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        finish();
                        break;

                    case TYPE_LOGIN:

                        // Login succeeded. The logout flag is cleared, which later decides the
                        // slide direction in onCreate. The menu download then starts behind a new
                        // progress dialog, and its OK result lands in the TYPE_MENU case above.
                        SPManager.putBoolean("Logouted", false);
                        fragmentManager = getSupportFragmentManager();
                        progressDialog = UIUtil.showProgressFragment(this, getResources().getString(R.string.downloading_menu_dialog_txt));
                        webService.getMenu(System.currentTimeMillis());

                        break;

                    case TYPE_ISUPDATE:

                        final UpdateJsonStruct responseupdate = (UpdateJsonStruct) event.getResponse();

                        CustomConfirm confirmupdate = new CustomConfirm(this, getResources().getString(R.string.update_question_dialog_txt), true);

                        confirmupdate.setListener(new ConfirmListener() {

                            @Override
                            public void onPositiveAnswer() {

                                // If the stored version code equals the offered uv, the package is
                                // already in the files directory and is installed directly;
                                // otherwise it is downloaded. For example, a stored 12 against uv
                                // 12 opens the installer. The default 0 against uv 12 starts a
                                // download, whose OK result reaches TYPE_DOWNLOADUPDATE.
                                if (SPManager.getInt("lartenDownloadedVersionCode", 0) == responseupdate.getUv()) {

                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // Launches the package installer on waiter.apk in the
                                        // app's files directory. If the launch throws, the stack
                                        // trace is printed and finish is skipped, so the login
                                        // screen stays.
                                        intent.setDataAndType(Uri.parse("file://" + getFilesDir().getAbsolutePath() + "/waiter.apk"), "application/vnd.android.package-archive");
                                        startActivity(intent);
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    progressDialog = UIUtil.showProgressFragment(LoginActivity.this, getResources().getString(R.string.downloading_wait_dialog_txt));
                                    webService.downloadUpdate(responseupdate.getUrl(), responseupdate.getUv(), System.currentTimeMillis());
                                }
                            }

                            @Override
                            public void onNegativeAnswer() {

                            }

                            @Override
                            public void setExtra(String[] arg) {

                            }

                        });
                        confirmupdate.show();
                        break;

                    case TYPE_DOWNLOADUPDATE:

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The same installer launch once the download completes, but here this
                            // activity stays open and a launch failure is silently ignored.
                            intent.setDataAndType(Uri.parse("file://" + getFilesDir().getAbsolutePath() + "/waiter.apk"), "application/vnd.android.package-archive");
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                        break;
                }

                break;

            case FAILURE:

                UIUtil.dismissProgressFragment(progressDialog);

                switch (event.getEventType()) {

                    case TYPE_LOGIN:

                        // Wrong code: reports the failure to analytics, then shows an alert with
                        // no listener, so the entered code stays in the field.
                        EasyTracker.getTracker().sendEvent("Login", "Authentication failed", "", 0L);

                        fragmentManager = getSupportFragmentManager();
                        CustomAlertDialog fragmentwrongcode = CustomAlertDialog.newInstance(getResources().getString(R.string.login_wronge_txt), CustomAlertDialog.RESULT_LOGIN_FAILED);
                        fragmentwrongcode.setListener(null);
                        fragmentwrongcode.show(fragmentManager, "CustomAlertDialog");
                        break;

                    case TYPE_MENU:
                        // A failed menu download after a successful login only shows a toast; the
                        // user remains on the login screen.
                        Toast.makeText(this, getResources().getString(R.string.login_action_fail_txt), Toast.LENGTH_LONG).show();
                        break;
                }
                break;

            case UNSUCCESS:

                UIUtil.dismissProgressFragment(progressDialog);

                JsonStructError responseError = (JsonStructError) event.getResponse();
                // The server's error structure is shown as a dialog. When it is dismissed with
                // type 400 or 403 the code field is cleared, and any other type leaves the field
                // as it is.
                UIUtil.showCustomDialog(this, getBaseContext(), getSupportFragmentManager(), responseError, new AlertListener() {

                    public void onDismiss(int alertType) {

                        switch (alertType) {

                            case 400:
                                LoginActivity.this.loginInput.setText("");
                                break;

                            case 403:
                                LoginActivity.this.loginInput.setText("");
                                break;

                            default:
                                break;
                        }
                    }
                });
                break;
            case ACTION:
                switch (event.getEventType()) {
                    case TYPE_PROGRESSDIALOG:
                        // Progress text updates reach the current dialog only while it is showing;
                        // without one they are dropped.
                        if (progressDialog != null)
                            if (progressDialog.isShowing()) {
                                progressDialog.setMessage((String) event.getResponse());
                            }
                        break;

                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // activityStart pairs with activityStop in onStop. Each start also sends a Login view and
        // an App start event.
        EasyTracker.getInstance().activityStart(this);
        EasyTracker.getTracker().sendView("Login");
        EasyTracker.getTracker().sendEvent("Start", "App start", "", 0L);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
        UIUtil.dismissProgressFragment(progressDialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from outliving the visible screen. Nothing here cancels
        // the request, and its later result calls the dismissal again.
        UIUtil.dismissProgressFragment(progressDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the update prompt can
        // reappear each time the screen comes back.
        webService.checkForUpdates(System.currentTimeMillis());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

        // Stored setup values are attached to crash reports; any missing key falls back to an
        // empty string.
        BugSenseHandler.addCrashExtraData("BridgeVersion", SPManager.getString("BridgeVersion", ""));
        BugSenseHandler.addCrashExtraData("EnvironmentID", SPManager.getString("EnvironmentId", ""));
        BugSenseHandler.addCrashExtraData("OwnerID", SPManager.getString("OwnerId", ""));
        BugSenseHandler.addCrashExtraData("MAC Address", SPManager.getString("MacAddress", ""));

        // The layout must be set before ButterKnife.inject below, because injection looks the
        // views up in it.
        setContentView(R.layout.login_layout);

        // Coming back from a logout slides the screen in from the opposite side to a normal entry.
        if (SPManager.getBoolean("Logouted", false)) {
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        } else {
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }

        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        // Fills the application's metrics from the default display before Utils.init receives
        // them.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Utils.init(metrics, getApplicationContext(), this);

        ButterKnife.inject(this);

        //EventBus
        eventBus.register(this);
        // Looking the fragment up by tag lets a recreated activity reuse the existing WebService
        // instead of adding a second one.
        webService = (WebService) getSupportFragmentManager().findFragmentByTag("utils.WebService");

        if (webService == null) {
            // add the WebService fragment if it doesn't exist in the current FragmentManager
            webService = new WebService();

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(webService, "utils.WebService");
            fragmentTransaction.commit();
        }
        webService.setEventBus(eventBus);

        EventBus.getDefault().register(this);

        // Without a stored bridge URL, the setup screen opens and this one finishes. finish() does
        // not return, so the rest of onCreate still runs for this instance.
        if (SPManager.getString("BridgeURL", "").equals("")) {
            startActivityForResult(new Intent(this, SetupActivity.class), 0);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            finish();
        }

        loginInput.requestFocus();

        // The timeout notice shows only while the Timeouted flag is set; the same flag blocks the
        // back key in dispatchKeyEvent.
        if (SPManager.getBoolean("Timeouted", false)) {
            sessionTimeoutText.setVisibility(View.VISIBLE);
        } else {
            sessionTimeoutText.setVisibility(View.GONE);
        }

        loginButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                final String loginCode = loginInput.getText().toString();

                // Only a non-empty, all-digit code is sent. For example, "0042" goes to
                // webService.login, while "12a" or an empty field shows the invalid-code alert,
                // whose dismissal empties the field.
                if (loginCode.length() > 0 && loginCode.matches("[0-9]+")) {
                    fragmentManager = getSupportFragmentManager();
                    progressDialog = UIUtil.showProgressFragment(LoginActivity.this, getResources().getString(R.string.downloading_login_dialog_txt));
                    webService.login(loginCode, System.currentTimeMillis());
                } else {
                    fragmentManager = getSupportFragmentManager();
                    CustomAlertDialog fragmentwrongcode = CustomAlertDialog.newInstance(getResources().getString(R.string.login_wrong_code_txt), CustomAlertDialog.RESULT_INVALID_LOGIN_INPUT);
                    fragmentwrongcode.setListener(new AlertListener() {

                        public void onDismiss(int alertType) {

                            LoginActivity.this.loginInput.setText("");
                        }
                    });
                    fragmentwrongcode.show(fragmentManager, "CustomAlertDialog");
                }
            }
        });

        loginInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;

                // Only the Done action repeats the login button's check and is consumed. Other
                // editor actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    final String loginCode = loginInput.getText().toString();

                    if (loginCode.length() > 0 && loginCode.matches("[0-9]+")) {
                        fragmentManager = getSupportFragmentManager();
                        progressDialog = UIUtil.showProgressFragment(LoginActivity.this, getResources().getString(R.string.downloading_login_dialog_txt));
                        webService.login(loginCode, System.currentTimeMillis());
                    } else {
                        fragmentManager = getSupportFragmentManager();
                        CustomAlertDialog fragmentwrongcode = CustomAlertDialog.newInstance(getResources().getString(R.string.login_wrong_code_txt), CustomAlertDialog.RESULT_INVALID_LOGIN_INPUT);
                        fragmentwrongcode.setListener(new AlertListener() {

                            public void onDismiss(int alertType) {

                                LoginActivity.this.loginInput.setText("");
                            }
                        });
                        fragmentwrongcode.show(fragmentManager, "CustomAlertDialog");
                    }

                    handled = true;
                }
                return handled;
            }
        });

        settingbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(LoginActivity.this, SettingsViewer.class);
                // Opens the settings screen without finishing this one.
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        // Runs at the end of every creation of this screen, including one that has just redirected
        // to setup.
        SPManager.resetOrderUniqueId();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // While Timeouted is set, back key presses are swallowed, so the user cannot leave the
        // login screen that way. Every other key, and back when the flag is not set, passes
        // through normally.
        if (SPManager.getBoolean("Timeouted", false) && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
            return true;

        return super.dispatchKeyEvent(event);
    }
}
