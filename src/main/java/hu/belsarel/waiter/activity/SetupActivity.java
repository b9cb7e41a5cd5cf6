/*
 * Runs the server setup screen: the user enters a URL, port and timeout, tests the endpoint, and
 * only after a passing test can save the settings and move on to LoginActivity. Network calls go
 * through a WebService fragment, whose results come back as Event objects on this activity's
 * private EventBus and land in onEventMainThread. A background poll thread counts about ten
 * seconds and then runs the internet check again. That check's success, or a failed endpoint test,
 * starts the next round. connectionVerified links the test result, the text watchers and the OK
 * button.
 */
package hu.belsarel.waiter.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.analytics.tracking.android.EasyTracker;

import de.greenrobot.event.EventBus;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.event.Event;
import hu.belsarel.waiter.gui.TextViewPlus;
import hu.belsarel.waiter.utils.SPManager;
import hu.belsarel.waiter.utils.UIUtil;
import hu.belsarel.waiter.utils.WebService;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructError;

/**
 * EventBus calls onEventMainThread on the main thread, so the handler can touch views directly.
 */
public class SetupActivity extends FragmentActivity {
    /**
     * The WebService fragment that runs every network request; it posts its results to eventBus.
     */
    WebService webService;
    @InjectView(R.id.wifiMac)
    TextViewPlus wifiMac;
    @InjectView(R.id.setupInternet)
    TextViewPlus setupInternet;
    @InjectView(R.id.url)
    EditText url;
    @InjectView(R.id.port)
    EditText port;
    @InjectView(R.id.timeout)
    EditText timeout;
    @InjectView(R.id.testButton)
    Button testButton;
    @InjectView(R.id.okButton)
    ImageView okButton;
    @InjectView(R.id.setupmain)
    RelativeLayout setupmain;
    /**
     * This private bus is handed to webService through setEventBus; the activity also registers on
     * the default bus, and onDestroy unregisters from both.
     */
    private EventBus eventBus = new EventBus();
    /**
     * Set only by a successful TYPE_IS_CONNECTION result; a failed test or any edit to url or port
     * clears it, and okButton refuses to save while it is false.
     */
    boolean connectionVerified = false;
    private Thread pollThread;
    /**
     * One runnable instance is shared by every poll thread, so all of them see the same handlers
     * and progress counter.
     */
    private Runnable pollRunnable = new Runnable() {

        private Handler progressHandler, doneHandler;
        // Counted up on the main thread and set back to 0 only by doneHandler; restartOnlineCheck
        // does not reset it, so a thread started mid-count waits only for the rest of the count.
        int progress = 0;

        {
            // Both handlers are built while the activity is constructed on the main thread, so
            // progress updates and testOnlineConnection run on the main looper, not on the poll
            // thread.
            progressHandler = new Handler() {
                public void handleMessage(android.os.Message msg) {
                    progress++;
                }
            };
            doneHandler = new Handler() {
                public void handleMessage(android.os.Message msg) {
                    progress = 0;
                    webService.testOnlineConnection();
                }
            };
        }

        @Override
        public void run() {
            // Each pass sends one increment and sleeps 100 ms, so reaching 100 takes roughly 100 ×
            // 100 ms ≈ 10 seconds.
            while (progress < 100) {
                try {
                    progressHandler.sendMessage(progressHandler.obtainMessage());
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // stop polling when the thread is interrupted
                    return;
                } catch (Throwable t) {
                }
            }
            // Sent once per completed count; an interrupted thread returns before this and
            // triggers no check.
            doneHandler.sendMessage(doneHandler.obtainMessage());
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        EventBus.getDefault().unregister(this);
        // Interrupting makes the next sleep throw, which ends the poll loop without a final check.
        if (pollThread != null) {
            pollThread.interrupt();
            pollThread = null;
        }
    }

    ProgressDialog progressDialog;

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
        EasyTracker.getTracker().sendView("Settings");
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    /**
     * Stops any running poll thread before starting a new one on the same runnable, so two threads
     * do not count at once.
     */
    private void restartOnlineCheck() {
        if (pollThread != null)
            pollThread.interrupt();
        pollThread = new Thread(pollRunnable);
        pollThread.start();

    }

    public void onEventMainThread(Event event) {
        // Dispatches first on the result type, then on the event type; unmatched combinations are
        // ignored.
        switch (event.getResultType()) {
            case ACTION: {
                switch (event.getEventType()) {
                    case TYPE_PROGRESSDIALOG: {
                        // Progress text is updated only while a dialog is actually showing.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.setMessage((String) event.getResponse());
                        break;
                    }
                    default:
                        break;
                }

                break;
            }
            case FAILURE: {
                UIUtil.dismissProgressFragment(progressDialog);
                switch (event.getEventType()) {
                    // A failed endpoint test marks the button red, clears verification and also
                    // starts internet polling again.
                    case TYPE_IS_CONNECTION: {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                        testButton.setBackgroundColor(getResources().getColor(R.color.fail));
                        connectionVerified = false;
                        //Poll Is Online
                        restartOnlineCheck();
                        break;
                    }
                    // A failed internet check does not restart polling; another event has to call
                    // restartOnlineCheck to resume it.
                    case TYPE_IS_ONLINE: {
                        setupInternet.setTextColor(getResources().getColor(R.color.fail));
                        setupInternet.setText(getResources().getString(R.string.no_internet_connection));
                        break;
                    }
                    default:
                        break;
                }

                break;
            }
            case ERROR_NETWORK: {
                UIUtil.dismissProgressFragment(progressDialog);
                UIUtil.showNetworkAlert(getBaseContext(), getSupportFragmentManager());
                break;
            }
            case OK: {
                UIUtil.dismissProgressFragment(progressDialog);
                switch (event.getEventType()) {
                    case TYPE_IS_CONNECTION: {
                        Toast.makeText(this, getResources().getString(R.string.connection_success), Toast.LENGTH_SHORT).show();
                        testButton.setBackgroundColor(getResources().getColor(R.color.success));
                        connectionVerified = true;
                        break;
                    }
                    case TYPE_IS_ONLINE: {
                        setupInternet.setTextColor(getResources().getColor(R.color.success));
                        setupInternet.setText(getResources().getString(R.string.internet_connected));
                        // Each successful internet check starts the next poll, so the check
                        // repeats about every ten seconds while it keeps passing.
                        restartOnlineCheck();
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case UNSUCCESS: {
                UIUtil.dismissProgressFragment(progressDialog);
                // For UNSUCCESS the response is expected to be a JsonStructError, which the custom
                // dialog displays.
                JsonStructError error = (JsonStructError) event.getResponse();
                UIUtil.showCustomDialog(SetupActivity.this, getBaseContext(), getSupportFragmentManager(), error);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        ButterKnife.inject(this);
        eventBus.register(this);
        // Reuses a WebService already in the fragment manager under this tag; a new one is added
        // only when none is found.
        webService = (WebService) getSupportFragmentManager().findFragmentByTag("utils.WebService");
        if (webService == null) {
            webService = new WebService();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.add(webService, "utils.WebService");
            fragmentTransaction.commit();
        }
        // Runs for both a found and a new fragment, so results always reach this activity's bus.
        webService.setEventBus(eventBus);
        EventBus.getDefault().register(this);
        // The dialog stays up until the first result event for the online check dismisses it.
        progressDialog = UIUtil.showProgressFragment(SetupActivity.this, getResources().getString(R.string.connecting));
        webService.testOnlineConnection();
        wifiMac.setText(SPManager.getString("MacAddress", ""));
        // Prefills the scheme and puts the cursor after it, so the user types only the host.
        url.setText("https://");
        url.setSelection(url.getText().length());

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a verified state is reset, so typing before any test leaves the button
                // color unchanged.
                if (connectionVerified) {
                    testButton.setBackgroundColor(getResources().getColor(R.color.fail));
                    connectionVerified = false;
                }
            }
        };
        url.addTextChangedListener(textWatcher);
        port.addTextChangedListener(textWatcher);
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 stays when the text is empty or not a number, and that counts as invalid.
                int timeoutTmp = -1;
                try {
                    timeoutTmp = Integer.valueOf(timeout.getText().toString());
                } catch (Exception e) {
                }
                // The test button accepts timeouts from 0 to 10 inclusive.
                if ((timeoutTmp == -1) || (timeoutTmp < 0) || (timeoutTmp > 10)) {
                    Toast.makeText(SetupActivity.this, getResources().getString(R.string.invalid_data), Toast.LENGTH_SHORT).show();
                } else {
                    if ((url.getText().toString().equals("https://")) || (!url.getText().toString().startsWith("https://") && !url.getText().toString().startsWith("http://"))) {
                        Toast.makeText(SetupActivity.this, getResources().getString(R.string.invalid_data_https), Toast.LENGTH_SHORT).show();
                    } else {
                        boolean https = url.getText().toString().startsWith("https");
                        progressDialog = UIUtil.showProgressFragment(SetupActivity.this, getResources().getString(R.string.connecting));
                        webService.testURL(url.getText().toString(), port.getText().toString(), https);
                    }
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int timeoutTmp = -1;
                try {
                    timeoutTmp = Integer.valueOf(timeout.getText().toString());
                } catch (Exception e) {
                }
                // Saving needs a timeout from 4 to 10, so "3" passes the test button but is
                // rejected here.
                if ((timeoutTmp == -1) || (timeoutTmp < 4) || (timeoutTmp > 10)) {
                    Toast.makeText(SetupActivity.this, getResources().getString(R.string.invalid_data), Toast.LENGTH_SHORT).show();
                } else {
                    if (connectionVerified) {
                        SPManager.putString("BridgeURL", url.getText().toString() + ":" + port.getText().toString() + "/nhbridge/");
                        // The timeout is typed in seconds and stored in milliseconds, so 5 becomes
                        // 5000.
                        SPManager.putInt("Timeout", timeoutTmp * 1000);
                        Intent loginActivityIntent = new Intent(SetupActivity.this, LoginActivity.class);
                        startActivityForResult(loginActivityIntent, 0);
                        overridePendingTransition(R.anim.fade_in, R.anim.stay_in);
                        finish();
                    } else {
                        Toast.makeText(SetupActivity.this, getResources().getString(R.string.invalid_data_https), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        setupmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Tapping the background hides the soft keyboard.
                imm.hideSoftInputFromWindow(url.getWindowToken(), 0);

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any progress dialog whenever the activity leaves the foreground.
        UIUtil.dismissProgressFragment(progressDialog);
    }


}
