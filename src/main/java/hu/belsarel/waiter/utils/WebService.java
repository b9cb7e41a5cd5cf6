/*
 * Sends every request the waiter app makes to its bridge server and to the update service, from a
 * retained fragment with no UI, and reports each outcome as an Event on an EventBus instead of
 * returning it. All calls share one static AsyncHttpClient. createClient builds it once, loading a
 * BKS trust store from a raw resource, and getClient reapplies the timeout stored in preferences.
 * Most bridge methods first send a whoami probe with a 1001 ms timeout. Whether the probe succeeds
 * or fails, they then check connectivity and send the real request with the stored timeout. Final
 * bodies go to JsonProcess or become FAILURE or ERROR_NETWORK events, each timed through
 * EasyTracker; setEventBus must be called before any request method.
 */
package hu.belsarel.waiter.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.activity.WaiterApplication;
import hu.belsarel.waiter.database.QueryHelper;
import hu.belsarel.waiter.event.Event;
import hu.belsarel.waiter.event.EventResultTypeEnum;
import hu.belsarel.waiter.event.EventTypeEnum;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructOrderItem;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructOrderToMake;
import hu.belsarel.waiter.utils.jsonstruct.UpdateJsonStruct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

/**
 * This class is a Non UI Fragment, works as a basis for the service functions.
 */
public class WebService extends Fragment {
    public static final String FRAGMENT_TAG = "utils.WebService";

    /**
     * One client shared by every instance and every request. createClient creates it only once,
     * and every later call only changes its timeout, so whichever timeout was set last applies to
     * the requests sent after that.
     */
    private static AsyncHttpClient httpClient;

    /**
     * Receives every result event. It stays null until setEventBus is called, and every request
     * path, including the synchronous no-network branches, posts to it, so it must be set before
     * the first request.
     */
    EventBus eventBus;

	/**
	 * Only stores the reference; this class never creates a bus of its own, so results go wherever
	 * the caller's bus delivers them.
	 */
	public void setEventBus(EventBus eventBus) {
		this.eventBus = eventBus;
	}

	/**
	 * The anonymous handlers below hold a reference to this fragment. Retaining the instance keeps
	 * them and eventBus tied to one object across configuration changes, instead of to a fragment
	 * that was thrown away.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retain this fragment across configuration changes.
        setRetainInstance(true);
    }
	
	/**
	 * Returns the shared client with its timeout reset to the "Timeout" preference, or 10000 ms
	 * when unset. The bridge methods call it inside their probe callbacks, so the real request
	 * doesn't inherit the 1001 ms probe limit.
	 */
	final AsyncHttpClient getClient() {
		int timeOut = SPManager.getInt("Timeout", 10000);
		// createClient returns the same static instance it already holds, so this assignment only
		// stores that instance again.
		httpClient = createClient(timeOut);
		return httpClient;
	}
	
	/**
	 * Creates the client on the first call only, but applies timeOut on every call. If anything in
	 * the trust-store setup throws, the plain client is kept, and because the null check then
	 * fails on later calls, the setup is never tried again.
	 */
	private static AsyncHttpClient createClient(int timeOut) {
		if (httpClient==null) {
			httpClient = new AsyncHttpClient();
			// At most one retry per request, with 10 passed to the library as the pause between
			// retries.
			httpClient.setMaxRetriesAndTimeout(1, 10);
			try {
				// The store must be in BKS format; it is read from the app's bundled raw resource.
				KeyStore trustStore = KeyStore.getInstance("BKS");
		    	InputStream in = WaiterApplication.getContext().getResources().openRawResource(R.raw.sicert);
		    	try {
		    		// The finally block closes the resource stream even when load throws, for
		    		// example on a malformed store, and the exception still reaches the outer
		    		// catch.
		    		trustStore.load(in, "KEYSTORE_PASSWORD".toCharArray());
		    	} finally {
		    		in.close();
		    	}
		    	 
		    	// The socket factory is built from the loaded store; how it checks certificates is
		    	// defined in MySSLSocketFactory.
		    	SSLSocketFactory factory = new MySSLSocketFactory(trustStore);
		    	// Host names are then matched with Apache's browser-compatible rule, in which a
		    	// wildcard certificate name also matches deeper subdomains.
		    	factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		    	httpClient.setSSLSocketFactory(factory);
			} catch (Exception e) {
				// the client is used without the custom SSL socket factory
			}
		}
		// Runs on every call, including the first, so the returned client always carries the
		// timeout just passed in.
		httpClient.setTimeout(timeOut);
		return httpClient;
	}
	
	/**
	 * Test conncetion with the url, address and port.
	 */
	public void testURL(String url, String port, boolean https) {
        // Checks a bridge given as arguments rather than the stored BridgeURL, so an address can
        // be tested without first storing it.
        AsyncHttpClient client = getClient();
        int timeOut = SPManager.getInt("Timeout", 10000);
        // getClient has already applied this same preference; setting it again has no further
        // effect.
        client.setTimeout(timeOut);
		String http = "";
		// Example: url "h" and port "p" give "h:p/nhbridge/", and then "h:p/nhbridge/whoami".
		// Nothing here adds a scheme, so any scheme has to come in with url.
		http += url+":"+port+"/nhbridge/";
    	String request = "whoami";
		
		String apiURI = http+request;
		
		// With no connectivity no request is sent at all. ERROR_NETWORK is posted synchronously,
		// before this method returns.
		if (!Utils.isConnectingToInternet()) {
			Event event = new Event(EventTypeEnum.TYPE_IS_CONNECTION, EventResultTypeEnum.ERROR_NETWORK, null);	
	    	eventBus.post(event);
		} else {
			AsyncHttpResponseHandler myResHandler = new AsyncHttpResponseHandler() {
	    	    @Override
	    	    public void onStart() {
	    	        // called before request is started

	    	    }
	
	    	    
	    	    // The start time handed to JsonProcess is taken after the response arrived, not
	    	    // when the request was sent, so it doesn't include the network time.
	    	    @Override
	    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
	    	        // called when response HTTP status is "200 OK"
	    			String jsonStr = GsonHelper.convertStringFromBytes(arg2);
	    			final long executionStartTime = System.currentTimeMillis();
	        		JsonProcess jsonProcess = new JsonProcess(eventBus);
	        		jsonProcess.jsonProcessResponse(jsonStr, EventTypeEnum.TYPE_IS_CONNECTION, executionStartTime);
	    	    }
	
	    	    // Every failure, whether an error status, a timeout or an I/O error, becomes a
	    	    // plain FAILURE with no payload.
	    	    @Override
	    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
	    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
	    			Event event = new Event(EventTypeEnum.TYPE_IS_CONNECTION, EventResultTypeEnum.FAILURE, null);	
	    	    	eventBus.post(event);
	    	    }
	    	};
	
			// Returns at once; one of the two callbacks above runs later, when the response or the
			// error arrives.
			client.get(apiURI, myResHandler);
		}
	}

	/**
	 * Checks reachability of a fixed external whoami address. It has no connectivity check, so an
	 * offline device reports FAILURE through onFailure instead of ERROR_NETWORK.
	 */
	public void testOnlineConnection() {
        AsyncHttpClient client = getClient();
		String request = "http://api.online-check.example:9020/whoami";
        
		AsyncHttpResponseHandler myResHandler = new AsyncHttpResponseHandler() {

    	    @Override
    	    public void onStart() {
    	        // called before request is started

    	    }

    	    
    	    // Only the fact of a successful response counts. The body is decoded but never
    	    // inspected, and the OK event carries no payload.
    	    @Override
    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
				String jsonStr = GsonHelper
						.convertStringFromBytes(arg2);
    			Event event = new Event(EventTypeEnum.TYPE_IS_ONLINE, EventResultTypeEnum.OK, null);	
    	    	eventBus.post(event);
    	    }

    	    @Override
    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
    			Event event = new Event(EventTypeEnum.TYPE_IS_ONLINE, EventResultTypeEnum.FAILURE, null);	
    	    	eventBus.post(event);
    	    }
    	};

		client.get(request, myResHandler);
	}

	/**
	 * Check the current version of the app through the internet.
	 */
	public void checkForUpdates(final long executionStartTime) {
        // Asks the update service whether a newer build exists. It sends identity data as headers
        // and posts OK with the parsed update info, or FAILURE, under TYPE_ISUPDATE.
        AsyncHttpClient client = getClient();
		
    	String request = "https://updates.autoupdate-server.example/autoupdater/check";
		// When offline, ERROR_NETWORK is posted at once and no headers are added to the client.
		if (!Utils.isConnectingToInternet()) {
			Event event = new Event(EventTypeEnum.TYPE_ISUPDATE, EventResultTypeEnum.ERROR_NETWORK, null);	
	    	eventBus.post(event);
		} else {
	    	String packageName = "";
	    	String packageVersion = "";
	    	int packageCode = 0;
			// Version name, version code and package name are read from the app's own package
			// info. If the lookup fails, the empty strings and 0 stay in place and are still sent.
			try {
				PackageManager manager = WaiterApplication.getContext().getPackageManager();
				packageVersion = manager.getPackageInfo(WaiterApplication.getContext().getPackageName(), 0).versionName;
				packageCode = manager.getPackageInfo(WaiterApplication.getContext().getPackageName(), 0).versionCode;
				packageName = WaiterApplication.getContext().getPackageName();
			} catch (PackageManager.NameNotFoundException e) {
				// the defaults are sent
			}
	    	// The headers are added to the shared static client itself, not to this one request,
	    	// so they stay on it and go out with the requests other methods send later through
	    	// that client.
	    	client.addHeader("pkgname", packageName);
	    	// The numeric version code goes out as text, e.g. 42 becomes "42".
	    	client.addHeader("version", ""+packageCode);
	    	client.addHeader("clientversion", packageVersion);
	    	// BridgeVersion and MacAddress come from preferences; when they are unset, an empty
	    	// value is sent.
	    	client.addHeader("serverversion", SPManager.getString("BridgeVersion", ""));
			String mac = SPManager.getString("MacAddress", "");
	    	client.addHeader("mac", mac);
			AsyncHttpResponseHandler myResHandler = new AsyncHttpResponseHandler() {
	    	    @Override
	    	    public void onStart() {
	    	        // called before request is started
	    	    }
	
	    	    @Override
	    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
					long now = System.currentTimeMillis();
					// The elapsed time runs from the caller's executionStartTime, e.g. a start of
					// 1000 and an answer at 1450 give 450. It is reported under the stored
					// EnvironmentId, or a fixed fallback label when none is stored.
					EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "isupdate", "Success");
	    	        // called when response HTTP status is "200 OK"
	    	    	if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
	    				Event event = new Event(EventTypeEnum.TYPE_ISUPDATE, EventResultTypeEnum.FAILURE, null);	
	    		    	eventBus.post(event);
	    	    	} else {
						String jsonStr = GsonHelper.convertStringFromBytes(arg2);
			    	    Gson gson = new Gson();
			    		try {
			    			// An update is announced only when the parsed URL is non-empty. The
			    			// parsed UpdateJsonStruct becomes the event payload, so the receiver
			    			// gets the URL and the other fields together.
			    			UpdateJsonStruct update = gson.fromJson(jsonStr, UpdateJsonStruct.class);
				    		if(!"".equals(update.getUrl())) {
				    			Event event = new Event(EventTypeEnum.TYPE_ISUPDATE, EventResultTypeEnum.OK, update);	
				    	    	eventBus.post(event);
				    		} else {
				    			Event event = new Event(EventTypeEnum.TYPE_ISUPDATE, EventResultTypeEnum.FAILURE, null);	
				    	    	eventBus.post(event);
				    		}
			    		} catch (Exception e) {
			    			Event event = new Event(EventTypeEnum.TYPE_ISUPDATE, EventResultTypeEnum.FAILURE, null);	
			    	    	eventBus.post(event);
			    		}
	    	    	}
	    	    }
	
	    	    @Override
	    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
	    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
	    	    	if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
	    				Event event = new Event(EventTypeEnum.TYPE_ISUPDATE, EventResultTypeEnum.FAILURE, null);	
	    		    	eventBus.post(event);
	    	    	} else {
						long now = System.currentTimeMillis();
						EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "isupdate", "Fail");
		    			Event event = new Event(EventTypeEnum.TYPE_ISUPDATE, EventResultTypeEnum.FAILURE, null);	
		    	    	eventBus.post(event);
	    	    	}
	    	    }
	    	};
	
			client.get(request, myResHandler);
		}
	}
	
	/**
	 * Downloads the update APK from the given url.
	 */
	public void downloadUpdate(String url, final int versionCode, final long executionStartTime) {
        // Downloads an APK from url into the app's files directory as waiter.apk. Once the file is
        // written, it stores versionCode so later code can tell which build the file holds.
        AsyncHttpClient client = getClient();
		
		// When offline, ERROR_NETWORK is posted and no existing file is touched.
		if (!Utils.isConnectingToInternet()) {
			Event event = new Event(EventTypeEnum.TYPE_DOWNLOADUPDATE, EventResultTypeEnum.ERROR_NETWORK, null);	
	    	eventBus.post(event);
		} else {
			// Only this content type is accepted. The binary handler turns a response of any other
			// type into an onFailure call, not onSuccess.
			String[] allowedTypes = { "application/vnd.android.package-archive" };
			AsyncHttpResponseHandler myResHandler = new BinaryHttpResponseHandler(allowedTypes) {
	    	    @Override
	    	    public void onStart() {
	    	        // called before request is started
	    	    }
	
	    	    @Override
	    	    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
					long now = System.currentTimeMillis();
					// The "Success" timing is sent as soon as the bytes arrive, before the write
					// below, so it is recorded even if saving them then fails.
					EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "getupdate", "Success");
	    	        // called when response HTTP status is "200 OK"
	    	    	try {
	    	    		File f = new File(WaiterApplication.getContext().getFilesDir(),"waiter.apk");
	    	            // Removes any earlier download first. An error here is ignored, and the
	    	            // write below replaces the file anyway.
	    	            f.delete();
	    	    	} catch (Exception e) {
	    	    		// the old file is simply left in place
	    	    	}
	    	    	try {
	    	    		// openFileOutput without an append flag truncates the file, so the new
	    	    		// bytes fully replace whatever is left from before.
	    	    		FileOutputStream fOut = WaiterApplication.getContext().openFileOutput("waiter.apk", Context.MODE_WORLD_READABLE);
	    	            try {
	    	                fOut.write(binaryData);
	    	            } finally {
	    	                // Closing in finally releases the file even when the write throws;
	    	                // that exception then reaches the catch below.
	    	                fOut.close();
	    	            }
	    	            // The version code is stored only after the write and close both succeed,
	    	            // so a failed write never records a version.
	    	            SPManager.putInt("lartenDownloadedVersionCode", versionCode);
	    	            Event event = new Event(EventTypeEnum.TYPE_DOWNLOADUPDATE, EventResultTypeEnum.OK, null);	
	    	        	eventBus.post(event);
	    	    	} catch (Exception e) {
	    	    		// Any error while opening, writing or closing becomes FAILURE, and the
	    	    		// stored version code stays unchanged.
	    	    		Event event = new Event(EventTypeEnum.TYPE_DOWNLOADUPDATE, EventResultTypeEnum.FAILURE, null);	
	    	        	eventBus.post(event);
	    	    	}
	    	    }
	
	    	    @Override
	    	    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
	    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
					long now = System.currentTimeMillis();
					// Download failures, including a wrong content type, record a "Fail" timing
					// and post FAILURE with no payload.
					EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "getupdate", "Fail");
	    			Event event = new Event(EventTypeEnum.TYPE_DOWNLOADUPDATE, EventResultTypeEnum.FAILURE, null);	
	    	    	eventBus.post(event);
	    	    }
	    	};
	
			client.get(url, myResHandler);
		}
	}
	
	/**
	 * Attempts to login to the server with the entered pin.
	 */
	public void login(final String pin, final long executionStartTime) {
		// Sets the short 1001 ms timeout on the shared client for the whoami probe. The client
		// keeps that timeout until getClient resets it inside the callback.
		AsyncHttpClient client = createClient(1001);

        // rClient is the same shared instance as client; the final copy only lets the handler
        // reach it, and the handler calls getClient instead.
        final AsyncHttpClient rClient = client;

		AsyncHttpResponseHandler myResHandler = new AsyncHttpResponseHandler() {
    	    @Override
    	    public void onStart() {
    	        // called before request is started
    	    }

    	    @Override
    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
				// Puts the stored timeout back before the real request, so the login call doesn't
				// run under the 1001 ms probe limit.
				AsyncHttpClient client = getClient();
				String mac = SPManager.getString("MacAddress", "");
    			// Connectivity is checked only after the probe returns; when it is missing,
    			// ERROR_NETWORK is posted and no login is sent.
    			if (!Utils.isConnectingToInternet()) {
    				Event event = new Event(EventTypeEnum.TYPE_LOGIN, EventResultTypeEnum.ERROR_NETWORK, null);	
    		    	eventBus.post(event);
    			} else {
					RequestParams params = new RequestParams();
					// PIN and stored MAC go as query parameters of a GET. BridgeURL is used as a
					// plain prefix, so it must end with a separator, e.g. "X/nhbridge/" gives
					// "X/nhbridge/login".
					params.put("pin", pin);
					params.put("mac", mac);
    		    	client.get(SPManager.getString("BridgeURL", "")+"login", params, new AsyncHttpResponseHandler() {
    		    	    @Override
    		    	    public void onStart() {
    		    	        // called before request is started
    		    	    }
    		    	    @Override
    		    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
    		    	        // called when response HTTP status is "200 OK"
    		    			String jsonStr = GsonHelper.convertStringFromBytes(arg2);
							long now = System.currentTimeMillis();
							// The timing covers probe plus login, since it is measured from the
							// caller's executionStartTime.
							EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "login", "Success");
    		        		JsonProcess jsonProcess = new JsonProcess(eventBus);
    		        		// JsonProcess gets the bus and the event type to report under,
    		        		// together with a fresh start time rather than executionStartTime.
    		        		jsonProcess.jsonProcessResponse(jsonStr, EventTypeEnum.TYPE_LOGIN, System.currentTimeMillis());
    		    	    }
    		    	    @Override
    		    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
    		    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
    					long now = System.currentTimeMillis();
    					EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "login", "Fail");
    		    	    // Besides the timing, a "Timeout" analytics event carries the HTTP status
    		    	    // as its value. That value is 0 when the library reports no response at
    		    	    // all.
    		    	    EasyTracker.getTracker().sendEvent("Timeout", SPManager.getString("EnvironmentId", "Ismeretlen"), "login", Long.valueOf(statusCode));
    	    					Event event = new Event(EventTypeEnum.TYPE_LOGIN, EventResultTypeEnum.FAILURE, null);	
    	    			    	eventBus.post(event);
    		    	    }
    		    	});
    			}
	        }

    	    // A failed probe doesn't stop the login: this branch runs the same connectivity check
    	    // and the same request, so the probe outcome never changes what is sent.
    	    @Override
    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
				AsyncHttpClient client = getClient();
				String mac = SPManager.getString("MacAddress", "");
    			if (!Utils.isConnectingToInternet()) {
    				Event event = new Event(EventTypeEnum.TYPE_LOGIN, EventResultTypeEnum.ERROR_NETWORK, null);	
    		    	eventBus.post(event);
    			} else {
					RequestParams params = new RequestParams();
					params.put("pin", pin);
					params.put("mac", mac);
    		    	client.get(SPManager.getString("BridgeURL", "")+"login", params, new AsyncHttpResponseHandler() {
    		    	    @Override
    		    	    public void onStart() {
    		    	        // called before request is started
    		    	    }
    		    	    @Override
    		    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
    		    	        // called when response HTTP status is "200 OK"
    		    			String jsonStr = GsonHelper.convertStringFromBytes(arg2);
							long now = System.currentTimeMillis();
							EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "login", "Success");
    		        		JsonProcess jsonProcess = new JsonProcess(eventBus);
    		        		jsonProcess.jsonProcessResponse(jsonStr, EventTypeEnum.TYPE_LOGIN, System.currentTimeMillis());
    		    	    }
    		    	    @Override
    		    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
    		    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
    					long now = System.currentTimeMillis();
    					EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "login", "Fail");
    		    	    EasyTracker.getTracker().sendEvent("Timeout", SPManager.getString("EnvironmentId", "Ismeretlen"), "login", Long.valueOf(statusCode));
    	    					Event event = new Event(EventTypeEnum.TYPE_LOGIN, EventResultTypeEnum.FAILURE, null);	
    	    			    	eventBus.post(event);
    		    	    }
    		    	});

    			}
    	    }
    	};

        // The probe targets BridgeURL plus "whoami". Its only effect is to run one of the two
        // callbacks above once it finishes, after which the real request starts.
        String apiURI = SPManager.getString("BridgeURL", "")+"whoami";
        rClient.get(apiURI, myResHandler);
	}

	/**
	 * Attempts to get the menu from the server with the sessionID.
	 */
	public void getMenu(final long executionStartTime) {
		// Same probe-then-request pattern as login, with the 1001 ms probe timeout, and the stored
		// session id as the only parameter of getmenu.
		AsyncHttpClient client = createClient(1001);

        final AsyncHttpClient rClient = client;

		AsyncHttpResponseHandler myResHandler = new AsyncHttpResponseHandler() {
    	    @Override
    	    public void onStart() {
    	        // called before request is started
    	    }

    	    @Override
    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
				// Resets the timeout before getmenu, for the same reason as in login.
				AsyncHttpClient client = getClient();
    			if (!Utils.isConnectingToInternet()) {
    				Event event = new Event(EventTypeEnum.TYPE_MENU, EventResultTypeEnum.ERROR_NETWORK, null);	
    		    	eventBus.post(event);
    			} else {
					RequestParams params = new RequestParams();
					// An empty session id is sent when none is stored; the bridge's answer, passed
					// through JsonProcess, then decides the result.
					params.put("sessionid", SPManager.getString("SessionId", ""));
    		    	client.get(SPManager.getString("BridgeURL", "")+"getmenu", params, new AsyncHttpResponseHandler() {
    		    	    @Override
    		    	    public void onStart() {
    		    	        // called before request is started
    		    	    }
    		    	    @Override
    		    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
    		    	        // called when response HTTP status is "200 OK"
    		    			String jsonStr = GsonHelper.convertStringFromBytes(arg2);
							long now = System.currentTimeMillis();
							// Timing runs from the caller's start, so it covers both the probe and
							// the menu download.
							EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "getmenu", "Success");
    		        		JsonProcess jsonProcess = new JsonProcess(eventBus);
    		        		jsonProcess.jsonProcessResponse(jsonStr, EventTypeEnum.TYPE_MENU, System.currentTimeMillis());

    		    	    }
    		    	    @Override
    		    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
    		    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
    		    			long now = System.currentTimeMillis();
    		    			EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "getmenu", "Fail");
    		    			// The "Timeout" event reports the status code; the event type posted
    		    			// is the same FAILURE whatever the status.
    		    			EasyTracker.getTracker().sendEvent("Timeout", SPManager.getString("EnvironmentId", "Ismeretlen"), "getmenu", Long.valueOf(statusCode));
    	    					Event event = new Event(EventTypeEnum.TYPE_MENU, EventResultTypeEnum.FAILURE, null);	
    	    			    	eventBus.post(event);
    		    	    }
    		    	});
    			}
	        }

    	    // The probe failure path repeats the success path, so getmenu is sent either way.
    	    @Override
    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
    			AsyncHttpClient client = getClient();
    			if (!Utils.isConnectingToInternet()) {
    				Event event = new Event(EventTypeEnum.TYPE_MENU, EventResultTypeEnum.ERROR_NETWORK, null);	
    		    	eventBus.post(event);
    			} else {
					RequestParams params = new RequestParams();
					params.put("sessionid", SPManager.getString("SessionId", ""));
    		    	client.get(SPManager.getString("BridgeURL", "")+"getmenu", params, new AsyncHttpResponseHandler() {
    		    	    @Override
    		    	    public void onStart() {
    		    	        // called before request is started
    		    	    }
    		    	    @Override
    		    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
    		    	        // called when response HTTP status is "200 OK"
    		    			String jsonStr = GsonHelper.convertStringFromBytes(arg2);
							long now = System.currentTimeMillis();
							EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "getmenu", "Success");
    		        		JsonProcess jsonProcess = new JsonProcess(eventBus);
    		        		jsonProcess.jsonProcessResponse(jsonStr, EventTypeEnum.TYPE_MENU, System.currentTimeMillis());

    		    	    }
    		    	    @Override
    		    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
    		    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
    		    			long now = System.currentTimeMillis();
    		    			EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "getmenu", "Fail");
    		    			EasyTracker.getTracker().sendEvent("Timeout", SPManager.getString("EnvironmentId", "Ismeretlen"), "getmenu", Long.valueOf(statusCode));
    	    					Event event = new Event(EventTypeEnum.TYPE_MENU, EventResultTypeEnum.FAILURE, null);	
    	    			    	eventBus.post(event);
    		    	    }
    		    	});

    			}
    	    }
    	};

        // Starts the chain; everything after this happens in callbacks on the shared client.
        String apiURI = SPManager.getString("BridgeURL", "")+"whoami";
        rClient.get(apiURI, myResHandler);
	}
	
	/**
	 * Gets every opened table's code and name.
	 */
	public void getListParties(final long executionStartTime) {
		// The try covers only the synchronous setup and the start of the probe. Exceptions thrown
		// there become a FAILURE event; exceptions inside the callbacks run later and are not
		// caught by it.
		try {
			AsyncHttpClient client = createClient(1001);
	
	        final AsyncHttpClient rClient = client;
	
			AsyncHttpResponseHandler myResHandler = new AsyncHttpResponseHandler() {
	    	    @Override
	    	    public void onStart() {
	    	        // called before request is started
	    	    }
	
	    	    @Override
	    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
					// Restores the stored timeout on the shared client before listparties is sent.
					AsyncHttpClient client = getClient();
		    			if (!Utils.isConnectingToInternet()) {
		    				Event event = new Event(EventTypeEnum.TYPE_LISTPARTIES, EventResultTypeEnum.ERROR_NETWORK, null);	
		    		    	eventBus.post(event);
		    			} else {
		    				RequestParams params = new RequestParams();
		    				params.put("sessionid", SPManager.getString("SessionId", ""));
		    		    	// Sends listparties with the stored session id; the result is reported
		    		    	// under TYPE_LISTPARTIES.
		    		    	client.get(SPManager.getString("BridgeURL", "")+"listparties", params, new AsyncHttpResponseHandler() {
		    		    	    @Override
		    		    	    public void onStart() {
		    		    	        // called before request is started
		    		    	    }
		    		    	    @Override
		    		    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
		    		    	        // called when response HTTP status is "200 OK"
		    		    			String jsonStr = GsonHelper.convertStringFromBytes(arg2);
			    					long now = System.currentTimeMillis();
			    					// Elapsed time from the caller's start, labelled
			    					// "listparties", is recorded before the body is processed.
			    					EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "listparties", "Success");
		    		        		JsonProcess jsonProcess = new JsonProcess(eventBus);
		    		        		jsonProcess.jsonProcessResponse(jsonStr, EventTypeEnum.TYPE_LISTPARTIES, System.currentTimeMillis());
		    		    	    }
		    		    	    @Override
		    		    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
		    		    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
		    		    			long now = System.currentTimeMillis();
		    		    			EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "listparties", "Fail");
		    		    			// Failures add a "Timeout" analytics event with the status
		    		    			// code, as in the other bridge calls.
		    		    			EasyTracker.getTracker().sendEvent("Timeout", SPManager.getString("EnvironmentId", "Ismeretlen"), "listparties", Long.valueOf(statusCode));
		    		    			Event event = new Event(EventTypeEnum.TYPE_LISTPARTIES, EventResultTypeEnum.FAILURE, null);	
		    	    			    	eventBus.post(event);
		    		    	    }
		    		    	});
		    			}
		        }
	
	    	    // Probe failure still proceeds to listparties, exactly like the success branch.
	    	    @Override
	    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
	    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
					AsyncHttpClient client = getClient();
					if (!Utils.isConnectingToInternet()) {
						Event event = new Event(EventTypeEnum.TYPE_LISTPARTIES, EventResultTypeEnum.ERROR_NETWORK, null);	
		    	    	eventBus.post(event);
					} else {
						RequestParams params = new RequestParams();
						params.put("sessionid", SPManager.getString("SessionId", ""));
		    	    	client.get(SPManager.getString("BridgeURL", "")+"listparties", params, new AsyncHttpResponseHandler() {
		    	    	    @Override
		    	    	    public void onStart() {
		    	    	        // called before request is started
		    	    	    }
		    	    	    @Override
		    	    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
		    	    	        // called when response HTTP status is "200 OK"
		    	    			String jsonStr = GsonHelper.convertStringFromBytes(arg2);
			    					long now = System.currentTimeMillis();
			    					EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "listparties", "Success");
		    	        		JsonProcess jsonProcess = new JsonProcess(eventBus);
		    	        		jsonProcess.jsonProcessResponse(jsonStr, EventTypeEnum.TYPE_LISTPARTIES, System.currentTimeMillis());
		    	    	    }
		    	    	    @Override
		    	    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
		    	    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
		    	    			long now = System.currentTimeMillis();
		    	    			EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "listparties", "Fail");
		    	    			EasyTracker.getTracker().sendEvent("Timeout", SPManager.getString("EnvironmentId", "Ismeretlen"), "listparties", Long.valueOf(statusCode));
		    		    			Event event = new Event(EventTypeEnum.TYPE_LISTPARTIES, EventResultTypeEnum.FAILURE, null);	
		    		    	    	eventBus.post(event);
		    	    	    }
		    	    	});
					}
	    	    }
	    	};
	
	        // The probe URL is built from BridgeURL at call time; an empty preference leaves just
	        // "whoami".
	        String apiURI = SPManager.getString("BridgeURL", "")+"whoami";
	        rClient.get(apiURI, myResHandler);
		} catch (Exception e) {
			// Reached only for synchronous errors; no timing is recorded on this path.
			Event event = new Event(EventTypeEnum.TYPE_LISTPARTIES, EventResultTypeEnum.FAILURE, null);	
	    	eventBus.post(event);
		}

	}

	/**
	 * Gets every opened table's code and name.
	 */
	public void getListV2Parties(final long executionStartTime) {
		// Same as getListParties, but against listparties_v2 with its own event type, so receivers
		// can tell the two answers apart.
		try {
			AsyncHttpClient client = createClient(1001);

	        final AsyncHttpClient rClient = client;

			AsyncHttpResponseHandler myResHandler = new AsyncHttpResponseHandler() {
	    	    @Override
	    	    public void onStart() {
	    	        // called before request is started
	    	    }

	    	    @Override
	    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
					// Restores the stored timeout after the 1001 ms probe.
					AsyncHttpClient client = getClient();
		    			if (!Utils.isConnectingToInternet()) {
		    				Event event = new Event(EventTypeEnum.TYPE_LISTPARTIES_V2, EventResultTypeEnum.ERROR_NETWORK, null);
		    		    	eventBus.post(event);
		    			} else {
		    				RequestParams params = new RequestParams();
		    				params.put("sessionid", SPManager.getString("SessionId", ""));
		    		    	// Only the endpoint name and the event type differ from the first list
		    		    	// call; the session id parameter is the same.
		    		    	client.get(SPManager.getString("BridgeURL", "")+"listparties_v2", params, new AsyncHttpResponseHandler() {
		    		    	    @Override
		    		    	    public void onStart() {
		    		    	        // called before request is started
		    		    	    }
		    		    	    @Override
		    		    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
		    		    	        // called when response HTTP status is "200 OK"
		    		    			String jsonStr = GsonHelper.convertStringFromBytes(arg2);
			    					long now = System.currentTimeMillis();
			    					// Timings use the "listparties_v2" label, keeping them
			    					// separate from the first list call.
			    					EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "listparties_v2", "Success");
		    		        		JsonProcess jsonProcess = new JsonProcess(eventBus);
		    		        		jsonProcess.jsonProcessResponse(jsonStr, EventTypeEnum.TYPE_LISTPARTIES_V2, System.currentTimeMillis());
		    		    	    }
		    		    	    @Override
		    		    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
		    		    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
		    		    			long now = System.currentTimeMillis();
		    		    			EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "listparties_v2", "Fail");
		    		    			// The failure path records both the timing and a
		    		    			// status-carrying "Timeout" event before posting FAILURE.
		    		    			EasyTracker.getTracker().sendEvent("Timeout", SPManager.getString("EnvironmentId", "Ismeretlen"), "listparties_v2", Long.valueOf(statusCode));
		    		    			Event event = new Event(EventTypeEnum.TYPE_LISTPARTIES_V2, EventResultTypeEnum.FAILURE, null);
		    	    			    	eventBus.post(event);
		    		    	    }
		    		    	});
		    			}
		        }

	    	    @Override
	    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
	    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
					AsyncHttpClient client = getClient();
					if (!Utils.isConnectingToInternet()) {
						Event event = new Event(EventTypeEnum.TYPE_LISTPARTIES_V2, EventResultTypeEnum.ERROR_NETWORK, null);
		    	    	eventBus.post(event);
					} else {
						RequestParams params = new RequestParams();
						params.put("sessionid", SPManager.getString("SessionId", ""));
		    	    	client.get(SPManager.getString("BridgeURL", "")+"listparties_v2", params, new AsyncHttpResponseHandler() {
		    	    	    @Override
		    	    	    public void onStart() {
		    	    	        // called before request is started
		    	    	    }
		    	    	    @Override
		    	    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
		    	    	        // called when response HTTP status is "200 OK"
		    	    			String jsonStr = GsonHelper.convertStringFromBytes(arg2);
			    					long now = System.currentTimeMillis();
			    					EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "listparties_v2", "Success");
		    	        		JsonProcess jsonProcess = new JsonProcess(eventBus);
		    	        		jsonProcess.jsonProcessResponse(jsonStr, EventTypeEnum.TYPE_LISTPARTIES_V2, System.currentTimeMillis());
		    	    	    }
		    	    	    @Override
		    	    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
		    	    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
		    	    			long now = System.currentTimeMillis();
		    	    			EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "listparties_v2", "Fail");
		    	    			EasyTracker.getTracker().sendEvent("Timeout", SPManager.getString("EnvironmentId", "Ismeretlen"), "listparties_v2", Long.valueOf(statusCode));
		    		    			Event event = new Event(EventTypeEnum.TYPE_LISTPARTIES_V2, EventResultTypeEnum.FAILURE, null);
		    		    	    	eventBus.post(event);
		    	    	    }
		    	    	});
					}
	    	    }
	    	};

	        // Starts the chain with the short probe timeout set above.
	        String apiURI = SPManager.getString("BridgeURL", "")+"whoami";
	        rClient.get(apiURI, myResHandler);
		} catch (Exception e) {
			// Only synchronous setup errors land here.
			Event event = new Event(EventTypeEnum.TYPE_LISTPARTIES_V2, EventResultTypeEnum.FAILURE, null);
	    	eventBus.post(event);
		}

	}

	/**
	 * Make order with the sessionID, tableCode and partyCode.
	 */
	public void makeOrder(final String tableCode, final String partyCode, final long executionStartTime) {
		// Probes, then posts the order as a JSON body. The order is built from QueryHelper only
		// after the probe returns, so it reflects the data at that moment, not at call time.
		AsyncHttpClient client = createClient(1001);

        final AsyncHttpClient rClient = client;

		AsyncHttpResponseHandler myResHandler = new AsyncHttpResponseHandler() {
    	    @Override
    	    public void onStart() {
    	        // called before request is started
    	    }

    	    @Override
    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
				// Restores the stored timeout before the order post.
				AsyncHttpClient client = getClient();
				if (!Utils.isConnectingToInternet()) {
					Event event = new Event(EventTypeEnum.TYPE_ORDER, EventResultTypeEnum.ERROR_NETWORK, null);	
	    	    	eventBus.post(event);
				} else {
					// Builds the order structure for the given table and party codes.
					JsonStructOrderToMake jsonStruct = QueryHelper.generateJSONObjectToMakeOrder(tableCode, partyCode);
					
					JsonObject jsonObjFinal = new JsonObject();
					Tracker tracker = EasyTracker.getTracker();
					// orderSize is the sum of item quantities, e.g. items with quantities 2 and 3
					// give 5. It is sent to analytics only and is not part of the body.
					long orderSize = 0;
					ArrayList<JsonStructOrderItem> jsoiArray =  jsonStruct.getMenuItems();
					for (int i=0; i<jsoiArray.size(); i++) {
						orderSize += jsoiArray.get(i).getQ();
					}
					// This analytics event is sent before the order is posted, so it also counts
					// orders whose post later fails.
					tracker.sendEvent("Send order", "Sended order", "", Long.valueOf(orderSize));
					
					// The body has three fields: SessionId, UniqueValue, and OrderToMake holding
					// the Gson-serialized order struct under its own field names.
					jsonObjFinal.addProperty("SessionId", SPManager.getString("SessionId", ""));
					// fallback is a random value between 0 and 5000
					jsonObjFinal.addProperty("UniqueValue", SPManager.getInt("OrderUniqueId", (int) (Math.random() * 5001.0)));
					jsonObjFinal.add("OrderToMake", new Gson().toJsonTree(jsonStruct));
					String json = new Gson().toJson(jsonObjFinal);
					
					StringEntity entity = null;
				    try {
						// UTF-8 keeps any non-ASCII text in the order intact in the body.
						entity = new StringEntity(json, HTTP.UTF_8);
				    } catch (UnsupportedEncodingException e) {
				    	BugSenseHandler.sendException(e);
				    }
				    
				    // The JSON content type is set both on the entity and in the post call below.
				    entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
				    
			    	// A null context means the request isn't grouped under any Context for later
			    	// cancellation.
			    	client.post(null, SPManager.getString("BridgeURL", "")+"makeorder", entity, "application/json", new AsyncHttpResponseHandler() {
	    	    	    @Override
	    	    	    public void onStart() {
	    	    	        // called before request is started
	    	    	    }
	    	    	    @Override
	    	    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
	    	    	        // called when response HTTP status is "200 OK"
	    	    			String jsonStr = GsonHelper.convertStringFromBytes(arg2);
    	    		    	// The stored unique id advances only after the bridge answers with
    	    		    	// success. After a failed send, a stored value is left unchanged, so a
    	    		    	// resend carries the same UniqueValue.
    	    		    	SPManager.increaseOrderUniqueID();
							long now = System.currentTimeMillis();
							// Timing is measured from the caller's start, so it includes the probe
							// and building the order.
							EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "makeorder", "Success");
	    	        		JsonProcess jsonProcess = new JsonProcess(eventBus);
	    	        		jsonProcess.jsonProcessResponse(jsonStr, EventTypeEnum.TYPE_ORDER, System.currentTimeMillis());
	    	    	    }

	    	    	    @Override
	    	    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
	    	    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
								long now = System.currentTimeMillis();
								EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "makeorder", "Fail");
								// On failure the unique id is not advanced, and FAILURE carries no
								// payload.
								EasyTracker.getTracker().sendEvent("Timeout", SPManager.getString("EnvironmentId", "Ismeretlen"), "makeorder", Long.valueOf(statusCode));
	    	    				Event event = new Event(EventTypeEnum.TYPE_ORDER, EventResultTypeEnum.FAILURE, null);	
	    	    		    	eventBus.post(event);
	    	    	    }
	    	    	});
				}
		}

	    @Override
	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
				AsyncHttpClient client = getClient();
				if (!Utils.isConnectingToInternet()) {
					Event event = new Event(EventTypeEnum.TYPE_ORDER, EventResultTypeEnum.ERROR_NETWORK, null);	
	    	    	eventBus.post(event);
				} else {
					JsonStructOrderToMake jsonStruct = QueryHelper.generateJSONObjectToMakeOrder(tableCode, partyCode);

					JsonObject jsonObjFinal = new JsonObject();
					Tracker tracker = EasyTracker.getTracker();
					long orderSize = 0;
					ArrayList<JsonStructOrderItem> jsoiArray =  jsonStruct.getMenuItems();
					for (int i=0; i<jsoiArray.size(); i++) {
						orderSize += jsoiArray.get(i).getQ();
					}
					// The quantity total is sent here too, before the post.
					tracker.sendEvent("Send order", "Sended order", "", Long.valueOf(orderSize));

					jsonObjFinal.addProperty("SessionId", SPManager.getString("SessionId", ""));
					// fallback is a random value between 0 and 5000
					jsonObjFinal.addProperty("UniqueValue", SPManager.getInt("OrderUniqueId", (int) (Math.random() * 5001.0)));
					jsonObjFinal.add("OrderToMake", new Gson().toJsonTree(jsonStruct));
					String json = new Gson().toJson(jsonObjFinal);

					StringEntity entity = null;
				    try {
						entity = new StringEntity(json, HTTP.UTF_8);
				    } catch (UnsupportedEncodingException e) {
				    	BugSenseHandler.sendException(e);
				    }

				    entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));

			    	// Same body and endpoint as the success branch above.
			    	client.post(null, SPManager.getString("BridgeURL", "")+"makeorder", entity, "application/json", new AsyncHttpResponseHandler() {
	    	    	    @Override
	    	    	    public void onStart() {
	    	    	        // called before request is started
	    	    	    }
	    	    	    @Override
	    	    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
	    	    	        // called when response HTTP status is "200 OK"
	    	    			String jsonStr = GsonHelper.convertStringFromBytes(arg2);
    	    		    	// Advanced only after success, as above.
    	    		    	SPManager.increaseOrderUniqueID();
							long now = System.currentTimeMillis();
							EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "makeorder", "Success");
	    	        		JsonProcess jsonProcess = new JsonProcess(eventBus);
	    	        		jsonProcess.jsonProcessResponse(jsonStr, EventTypeEnum.TYPE_ORDER, System.currentTimeMillis());
	    	    	    }

	    	    	    @Override
	    	    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
	    	    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
    								long now = System.currentTimeMillis();
    								EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "makeorder", "Fail");
    								EasyTracker.getTracker().sendEvent("Timeout", SPManager.getString("EnvironmentId", "Ismeretlen"), "makeorder", Long.valueOf(statusCode));
	    	    				Event event = new Event(EventTypeEnum.TYPE_ORDER, EventResultTypeEnum.FAILURE, null);
	    	    		    	eventBus.post(event);
	    	    	    }
	    	    	});
				}
        }
	};

        // Starts the probe; the order itself is built later, inside whichever callback runs.
        String apiURI = SPManager.getString("BridgeURL", "")+"whoami";
        rClient.get(apiURI, myResHandler);
		
	}

	/**
	 * Gets the consumption of the table's code.
	 */
	public void getTableConsumption(final int tableCode, final long executionStartTime) {
		// Same probe-then-request pattern, for gettableconsumption with an int table code.
		AsyncHttpClient client = createClient(1001);

        final AsyncHttpClient rClient = client;

		AsyncHttpResponseHandler myResHandler = new AsyncHttpResponseHandler() {
    	    @Override
    	    public void onStart() {
    	        // called before request is started
    	    }

    	    @Override
    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
				// Restores the stored timeout before the real request.
				AsyncHttpClient client = getClient();
				if (!Utils.isConnectingToInternet()) {
					Event event = new Event(EventTypeEnum.TYPE_TABLECONSUMPTION, EventResultTypeEnum.ERROR_NETWORK, null);	
	    	    	eventBus.post(event);
				} else {
					RequestParams params = new RequestParams();
			    	params.put("sessionid", SPManager.getString("SessionId", ""));
			    	// The int table code is sent as its decimal text, e.g. 7 becomes "7".
			    	params.put("table", tableCode);
			    	client.get(SPManager.getString("BridgeURL", "")+"gettableconsumption", params, new AsyncHttpResponseHandler() {
	    	    	    @Override
	    	    	    public void onStart() {
	    	    	        // called before request is started
	    	    	    }
	    	    	    @Override
	    	    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
	    	    	        // called when response HTTP status is "200 OK"
	    	    			String jsonStr = GsonHelper.convertStringFromBytes(arg2);
							long now = System.currentTimeMillis();
							// Timing runs from the caller's start, labelled "gettableconsumption".
							EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "gettableconsumption", "Success");
	    	        		JsonProcess jsonProcess = new JsonProcess(eventBus);
	    	        		jsonProcess.jsonProcessResponse(jsonStr, EventTypeEnum.TYPE_TABLECONSUMPTION, System.currentTimeMillis());
	    	    	    }

	    	    	    @Override
	    	    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
	    	    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
							long now = System.currentTimeMillis();
							EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "gettableconsumption", "Fail");
							// Failures also send the status code as a "Timeout" analytics event.
							EasyTracker.getTracker().sendEvent("Timeout", SPManager.getString("EnvironmentId", "Ismeretlen"), "gettableconsumption", Long.valueOf(statusCode));
	    	    				Event event = new Event(EventTypeEnum.TYPE_TABLECONSUMPTION, EventResultTypeEnum.FAILURE, null);	
	    	    		    	eventBus.post(event);
	    	    	    }
	    	    	});
				}
		}

	    @Override
	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
				AsyncHttpClient client = getClient();
				if (!Utils.isConnectingToInternet()) {
					Event event = new Event(EventTypeEnum.TYPE_TABLECONSUMPTION, EventResultTypeEnum.ERROR_NETWORK, null);	
	    	    	eventBus.post(event);
				} else {
					RequestParams params = new RequestParams();
			    	params.put("sessionid", SPManager.getString("SessionId", ""));
			    	params.put("table", tableCode);
			    	client.get(SPManager.getString("BridgeURL", "")+"gettableconsumption", params, new AsyncHttpResponseHandler() {
	    	    	    @Override
	    	    	    public void onStart() {
	    	    	        // called before request is started
	    	    	    }
	    	    	    @Override
	    	    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
	    	    	        // called when response HTTP status is "200 OK"
	    	    			String jsonStr = GsonHelper.convertStringFromBytes(arg2);
							long now = System.currentTimeMillis();
							EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "gettableconsumption", "Success");
	    	        		JsonProcess jsonProcess = new JsonProcess(eventBus);
	    	        		jsonProcess.jsonProcessResponse(jsonStr, EventTypeEnum.TYPE_TABLECONSUMPTION, System.currentTimeMillis());
	    	    	    }

	    	    	    @Override
	    	    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
	    	    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
							long now = System.currentTimeMillis();
							EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "gettableconsumption", "Fail");
							EasyTracker.getTracker().sendEvent("Timeout", SPManager.getString("EnvironmentId", "Ismeretlen"), "gettableconsumption", Long.valueOf(statusCode));
	    	    				Event event = new Event(EventTypeEnum.TYPE_TABLECONSUMPTION, EventResultTypeEnum.FAILURE, null);	
	    	    		    	eventBus.post(event);
	    	    	    }
	    	    	});
				}
        }
	};

        // Begins the chain; the shared client now has the 1001 ms probe timeout until getClient
        // resets it.
        String apiURI = SPManager.getString("BridgeURL", "")+"whoami";
        rClient.get(apiURI, myResHandler);

	}

	/**
	 * Gets the consumption of the table's code.
	 */
	public void getTableConsumption_v2(final String tableCode, final long executionStartTime) {
		// Same as getTableConsumption, but the table code is a String and the endpoint and event
		// type are the _v2 ones.
		AsyncHttpClient client = createClient(1001);

        final AsyncHttpClient rClient = client;

		AsyncHttpResponseHandler myResHandler = new AsyncHttpResponseHandler() {
    	    @Override
    	    public void onStart() {
    	        // called before request is started
    	    }

    	    @Override
    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
				// Restores the stored timeout.
				AsyncHttpClient client = getClient();
				if (!Utils.isConnectingToInternet()) {
					Event event = new Event(EventTypeEnum.TYPE_TABLECONSUMPTION_V2, EventResultTypeEnum.ERROR_NETWORK, null);
	    	    	eventBus.post(event);
				} else {
					RequestParams params = new RequestParams();
			    	params.put("sessionid", SPManager.getString("SessionId", ""));
			    	// The String table code is sent unchanged as the "table" parameter.
			    	params.put("table", tableCode);
			    	client.get(SPManager.getString("BridgeURL", "")+"gettableconsumption_v2", params, new AsyncHttpResponseHandler() {
	    	    	    @Override
	    	    	    public void onStart() {
	    	    	        // called before request is started
	    	    	    }
	    	    	    @Override
	    	    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
	    	    	        // called when response HTTP status is "200 OK"
	    	    			String jsonStr = GsonHelper.convertStringFromBytes(arg2);
							long now = System.currentTimeMillis();
							// Timings use the "gettableconsumption_v2" label.
							EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "gettableconsumption_v2", "Success");
	    	        		JsonProcess jsonProcess = new JsonProcess(eventBus);
	    	        		jsonProcess.jsonProcessResponse(jsonStr, EventTypeEnum.TYPE_TABLECONSUMPTION_V2, System.currentTimeMillis());
	    	    	    }

	    	    	    @Override
	    	    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
	    	    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
							long now = System.currentTimeMillis();
							EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "gettableconsumption_v2", "Fail");
							// FAILURE follows the timing and the "Timeout" analytics event.
							EasyTracker.getTracker().sendEvent("Timeout", SPManager.getString("EnvironmentId", "Ismeretlen"), "gettableconsumption_v2", Long.valueOf(statusCode));
	    	    				Event event = new Event(EventTypeEnum.TYPE_TABLECONSUMPTION_V2, EventResultTypeEnum.FAILURE, null);
	    	    		    	eventBus.post(event);
	    	    	    }
	    	    	});
				}
		}

	    @Override
	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
				AsyncHttpClient client = getClient();
				if (!Utils.isConnectingToInternet()) {
					Event event = new Event(EventTypeEnum.TYPE_TABLECONSUMPTION_V2, EventResultTypeEnum.ERROR_NETWORK, null);
	    	    	eventBus.post(event);
				} else {
					RequestParams params = new RequestParams();
			    	params.put("sessionid", SPManager.getString("SessionId", ""));
			    	params.put("table", tableCode);
			    	client.get(SPManager.getString("BridgeURL", "")+"gettableconsumption_v2", params, new AsyncHttpResponseHandler() {
	    	    	    @Override
	    	    	    public void onStart() {
	    	    	        // called before request is started
	    	    	    }
	    	    	    @Override
	    	    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
	    	    	        // called when response HTTP status is "200 OK"
	    	    			String jsonStr = GsonHelper.convertStringFromBytes(arg2);
							long now = System.currentTimeMillis();
							EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "gettableconsumption_v2", "Success");
	    	        		JsonProcess jsonProcess = new JsonProcess(eventBus);
	    	        		jsonProcess.jsonProcessResponse(jsonStr, EventTypeEnum.TYPE_TABLECONSUMPTION_V2, System.currentTimeMillis());
	    	    	    }

	    	    	    @Override
	    	    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
	    	    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
							long now = System.currentTimeMillis();
							EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "gettableconsumption_v2", "Fail");
							EasyTracker.getTracker().sendEvent("Timeout", SPManager.getString("EnvironmentId", "Ismeretlen"), "gettableconsumption_v2", Long.valueOf(statusCode));
	    	    				Event event = new Event(EventTypeEnum.TYPE_TABLECONSUMPTION_V2, EventResultTypeEnum.FAILURE, null);
	    	    		    	eventBus.post(event);
	    	    	    }
	    	    	});
				}
        }
	};

        // Starts the chain.
        String apiURI = SPManager.getString("BridgeURL", "")+"whoami";
        rClient.get(apiURI, myResHandler);

	}
	
	/**
	 * Attempts to log out from the server with the sessionID.
	 */
	public void logout(final long executionStartTime) {
		// Probe and logout as in getMenu. The session id is read inside the callback, so the value
		// stored at that moment is the one sent.
		AsyncHttpClient client = createClient(1001);

        final AsyncHttpClient rClient = client;

		AsyncHttpResponseHandler myResHandler = new AsyncHttpResponseHandler() {
    	    @Override
    	    public void onStart() {
    	        // called before request is started
    	    }

    	    @Override
    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
				// Restores the stored timeout before logout.
				AsyncHttpClient client = getClient();
				String sessionID = SPManager.getString("SessionId", "");
    			if (!Utils.isConnectingToInternet()) {
    				Event event = new Event(EventTypeEnum.TYPE_LOGOUT, EventResultTypeEnum.ERROR_NETWORK, null);
    		    	eventBus.post(event);
    			} else {
					RequestParams params = new RequestParams();
					params.put("sessionid", sessionID);
    		    	// Logout sends only the session id. Whatever this class does with the stored
    		    	// session afterwards is left to JsonProcess.
    		    	client.get(SPManager.getString("BridgeURL", "") + "logout", params, new AsyncHttpResponseHandler() {
    		    	    @Override
    		    	    public void onStart() {

    		    	    }
    		    	    @Override
    		    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
    		    			String jsonStr = GsonHelper.convertStringFromBytes(arg2);
							long now = System.currentTimeMillis();
							// Timing is labelled "logout" and runs from the caller's start.
							EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "logout", "Success");
    		        		JsonProcess jsonProcess = new JsonProcess(eventBus);
    		        		jsonProcess.jsonProcessResponse(jsonStr, EventTypeEnum.TYPE_LOGOUT, System.currentTimeMillis());
    		    	    }
    		    	    @Override
    		    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
    					long now = System.currentTimeMillis();
    					EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "logout", "Fail");
    		    	    // A failed logout posts FAILURE after the timing and the status-carrying
    		    	    // "Timeout" event.
    		    	    EasyTracker.getTracker().sendEvent("Timeout", SPManager.getString("EnvironmentId", "Ismeretlen"), "logout", Long.valueOf(statusCode));
    	    					Event event = new Event(EventTypeEnum.TYPE_LOGOUT, EventResultTypeEnum.FAILURE, null);	
    	    			    	eventBus.post(event);
    		    	    }
    		    	});
    			}
	        }

    	    @Override
    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
				// A failed probe still sends logout.
				AsyncHttpClient client = getClient();
				String sessionID = SPManager.getString("SessionId", "");
    			if (!Utils.isConnectingToInternet()) {
    				Event event = new Event(EventTypeEnum.TYPE_LOGOUT, EventResultTypeEnum.ERROR_NETWORK, null);
    		    	eventBus.post(event);
    			} else {
					RequestParams params = new RequestParams();
					params.put("sessionid", sessionID);
    		    	client.get(SPManager.getString("BridgeURL", "") + "logout", params, new AsyncHttpResponseHandler() {
    		    	    @Override
    		    	    public void onStart() {
    		    	        // called before request is started
    		    	    }
    		    	    @Override
    		    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
    		    	        // called when response HTTP status is "200 OK"
    		    			String jsonStr = GsonHelper.convertStringFromBytes(arg2);
							long now = System.currentTimeMillis();
							EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "logout", "Success");
    		        		JsonProcess jsonProcess = new JsonProcess(eventBus);
    		        		jsonProcess.jsonProcessResponse(jsonStr, EventTypeEnum.TYPE_LOGOUT, System.currentTimeMillis());
    		    	    }
    		    	    @Override
    		    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
    		    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
    		    			long now = System.currentTimeMillis();
    		    			EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "logout", "Fail");
    		    			EasyTracker.getTracker().sendEvent("Timeout", SPManager.getString("EnvironmentId", "Ismeretlen"), "logout", Long.valueOf(statusCode));
	    		    			Event event = new Event(EventTypeEnum.TYPE_LOGOUT, EventResultTypeEnum.FAILURE, null);	
	    	    			    	eventBus.post(event);
    		    	    }
    		    	});
    			}
    	    }
    	};

        // Starts the chain with the short probe timeout.
        String apiURI = SPManager.getString("BridgeURL", "")+"whoami";
        rClient.get(apiURI, myResHandler);
	}

    /**
	 * Lock a party with sessionid, tableCode and partyCode.
	 */
	public void lockTableParty(final int tableCode, final int partyCode, final long executionStartTime) {
		// Unlike the methods above, the probe here uses the stored timeout from getClient rather
		// than 1001 ms. A failed probe ends the call with FAILURE instead of trying the lock
		// anyway.
		AsyncHttpClient client = getClient();

        final AsyncHttpClient rClient = client;

		AsyncHttpResponseHandler myResHandler = new AsyncHttpResponseHandler() {
	        @Override
	        public void onStart() {
	        	        // called before request is started
	        }
	
	        @Override
	        public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
				// The session id is read when the probe answers, not when the method was called.
				String sessionID = SPManager.getString("SessionId", "");
				if (!Utils.isConnectingToInternet()) {
					Event event = new Event(EventTypeEnum.TYPE_LOCKTABLEPARTY, EventResultTypeEnum.ERROR_NETWORK, null);	
			    	eventBus.post(event);
				} else {
					RequestParams params = new RequestParams();
					params.put("sessionid", sessionID);
					params.put("tableCode", tableCode);
					// Parameter names here are camelCase tableCode and partyCode, unlike the
					// "table" parameter of the consumption calls; both ints are sent as decimal
					// text.
					params.put("partyCode", partyCode);
			    	// rClient is the same shared client, still on the stored timeout since no
			    	// short probe timeout was set.
			    	rClient.get(SPManager.getString("BridgeURL", "")+"partylock", params, new AsyncHttpResponseHandler() {
			    	    @Override
			    	    public void onStart() {
			    	        // called before request is started
			    	    }
			    	    @Override
			    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
					        // called when response HTTP status is "200 OK"
			    	    	String jsonStr = GsonHelper.convertStringFromBytes(arg2);
							long now = System.currentTimeMillis();
							// Timing is labelled "partylock"; the result event type is
							// TYPE_LOCKTABLEPARTY.
							EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "partylock", "Success");
			        		JsonProcess jsonProcess = new JsonProcess(eventBus);
			        		jsonProcess.jsonProcessResponse(jsonStr, EventTypeEnum.TYPE_LOCKTABLEPARTY, System.currentTimeMillis());
			    	    }
			
			    	    @Override
			    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
			    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
			    	    	long now = System.currentTimeMillis();
			    	    	// Only a timing is sent here, with no "Timeout" analytics event,
			    	    	// before FAILURE is posted.
			    	    	EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "partylock", "Fail");
			    	    	Event event = new Event(EventTypeEnum.TYPE_LOCKTABLEPARTY, EventResultTypeEnum.FAILURE, null);	
			    	    	eventBus.post(event);
			    	    }
			    	});
				}
	        }

	        @Override
	        public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
		    // A probe failure posts FAILURE at once, with no timing and no connectivity check.
		    Event event = new Event(EventTypeEnum.TYPE_LOCKTABLEPARTY, EventResultTypeEnum.FAILURE, null);	
	    	eventBus.post(event);
	        }
    	};

        // Starts the probe, which also decides whether the lock request is sent at all.
        String apiURI = SPManager.getString("BridgeURL", "")+"whoami";
		client.get(apiURI, myResHandler);

	}

	/**
	 * Unlock a party with sessionID, tableCode and partyCode.
	 */
	public void unlockTableParty(final int tableCode, final int partyCode, final long executionStartTime) {
		// Mirror of lockTableParty for partyunlock. It uses the stored timeout, and a failed probe
		// ends with FAILURE.
		AsyncHttpClient client = getClient();
		
        final AsyncHttpClient rClient = client;

		AsyncHttpResponseHandler myResHandler = new AsyncHttpResponseHandler() {
	    	    @Override
	    	    public void onStart() {
	    	        // called before request is started
	    	    }
	
	    	    @Override
	    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
				// The session id is read when the probe answers.
				String sessionID = SPManager.getString("SessionId", "");
				if (!Utils.isConnectingToInternet()) {
						Event event = new Event(EventTypeEnum.TYPE_UNLOCKTABLEPARTY, EventResultTypeEnum.ERROR_NETWORK, null);	
			    		eventBus.post(event);
				} else {
					RequestParams params = new RequestParams();
					params.put("sessionid", sessionID);
					params.put("tableCode", tableCode);
					// Same tableCode and partyCode parameter names as the lock call.
					params.put("partyCode", partyCode);
	    	    		// Sent on the same shared client with the stored timeout.
	    	    		rClient.get(SPManager.getString("BridgeURL", "")+"partyunlock", params, new AsyncHttpResponseHandler() {
	    	    	    @Override
	    	    	    public void onStart() {
	    	    	        // called before request is started
	    	    	    }
	    	    	    @Override
	    	    	    public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
	    	    	        // called when response HTTP status is "200 OK"
	    	    	    	String jsonStr = GsonHelper.convertStringFromBytes(arg2);
	    					long now = System.currentTimeMillis();
	    					// Timing is labelled "partyunlock", and the body is processed under
	    					// TYPE_UNLOCKTABLEPARTY.
	    					EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "partyunlock", "Success");
	    	        		JsonProcess jsonProcess = new JsonProcess(eventBus);
	    	        		jsonProcess.jsonProcessResponse(jsonStr, EventTypeEnum.TYPE_UNLOCKTABLEPARTY, System.currentTimeMillis());
	    	    	    }
	
	    	    	    @Override
	    	    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
	    	    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
	    	    	    	long now = System.currentTimeMillis();
	    	    	    	// As in the lock call, failure records only a timing before posting
	    	    	    	// FAILURE.
	    	    	    	EasyTracker.getTracker().sendTiming(SPManager.getString("EnvironmentId", "Ismeretlen"), now - executionStartTime, "partyunlock", "Fail");
	    		    		Event event = new Event(EventTypeEnum.TYPE_UNLOCKTABLEPARTY, EventResultTypeEnum.FAILURE, null);	
	    		    		eventBus.post(event);
	    	    	    }
	    	    	});
				}
	    	    }
	
	    	    @Override
	    	    public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable error) {
		    		// A failed probe never sends the unlock and records no timing.
		    		Event event = new Event(EventTypeEnum.TYPE_UNLOCKTABLEPARTY, EventResultTypeEnum.FAILURE, null);	
		    		eventBus.post(event);
	    	    }
	    	};
		    
        // Starts the probe that gates the unlock request.
        String apiURI = SPManager.getString("BridgeURL", "")+"whoami";
	    client.get(apiURI, myResHandler);

	}
}
