/*
 * Application-wide helpers backed by SPManager preferences and the WaiterApplication context. init
 * fills preferences in two phases, each guarded by a flag so it normally runs once. The first
 * phase copies configuration from the AppConf table, and the second records screen size, density,
 * tablet status and the Wi-Fi MAC address. The table and party codes live in the "Waiter" shared
 * preferences. The remaining helpers check connectivity, convert between dp and pixels, and tile
 * bitmap backgrounds.
 */
package hu.belsarel.waiter.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import hu.belsarel.waiter.activity.WaiterApplication;

import java.util.HashMap;

public class Utils {
	
	/**
	 * Init Application level variables
	 */
	public static void init(DisplayMetrics metrics, Context ctx, Activity activity) {
		// Phase one copies the BridgeURL row from AppConf into preferences. Any exception leaves
		// the flag false, so the next init call retries.
		if (!SPManager.getBoolean("sharedPreferencesInitialized", false)) {
			try {
				Cursor c = WaiterApplication.getDB().query("AppConf", new String[] { "Name", "Value" }, null, null, null, null, null);
				HashMap<String, String> map = new HashMap<String, String>();
				while (c.moveToNext()) {
					String name = c.getString(c.getColumnIndex("Name"));
					String value = c.getString(c.getColumnIndex("Value"));
					map.put(name, value);
				}
				c.close();
				SPManager.putString("BridgeURL", map.get("BridgeURL"));
				SPManager.putBoolean("sharedPreferencesInitialized", true);
				// Resetting isInitialized forces phase two to run again after the configuration is
				// reloaded.
				SPManager.putBoolean("isInitialized", false);
			} catch (Exception e) {
			}
		}
		// Phase two writes its flag last, so an exception anywhere before it, such as a null MAC
		// address, makes the whole phase run again on the next call.
		if (!SPManager.getBoolean("isInitialized", false)) {
			try {
				SPManager.putInt("SDKint", Build.VERSION.SDK_INT);
				int DPI = metrics.densityDpi;
				int Height = metrics.heightPixels;
				int Width = metrics.widthPixels;
				SPManager.putInt("ScreenHeight", Height);
				SPManager.putInt("ScreenWidth", Width);
				// Width is divided by a float, giving inches. For example, 800 by 1280 pixels at
				// 160 dpi gives 5 and 8 inches, a diagonal of about 9.43.
				float x = Width / metrics.xdpi;
				float y = Height / metrics.ydpi;
				double diagonalInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
				if (diagonalInches >= Constant.TABLET_IF_GREATER_THAN_VALUE) {
					SPManager.putBoolean("isTablet", true);
				} else {
					SPManager.putBoolean("isTablet", false);
				}
				// Only these four densities are recorded; any other densityDpi leaves Dpi and
				// Density as previously stored or unset.
				switch (DPI) {
			    case DisplayMetrics.DENSITY_LOW:
			    	SPManager.putInt("Dpi", DisplayMetrics.DENSITY_LOW);
			    	SPManager.putFloat("Density", 0.75f);
			        break;
			    case DisplayMetrics.DENSITY_MEDIUM:
			    	SPManager.putInt("Dpi", DisplayMetrics.DENSITY_MEDIUM);
			    	SPManager.putFloat("Density", 1.0f);
			        break;
			    case DisplayMetrics.DENSITY_HIGH:
			    	SPManager.putInt("Dpi", DisplayMetrics.DENSITY_HIGH);
			    	SPManager.putFloat("Density", 1.5f);
			        break;
			    case DisplayMetrics.DENSITY_XHIGH:
			    	SPManager.putInt("Dpi", DisplayMetrics.DENSITY_XHIGH);
			    	SPManager.putFloat("Density", 2.0f);
			        break;
				}
				
				WifiManager wifiMan = (WifiManager) WaiterApplication.getContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiMan.getConnectionInfo();
				// Colons are stripped and the result is upper-cased before it is stored.
				String macAddress = wifiInfo.getMacAddress().replaceAll(":", "").toUpperCase();
				SPManager.putString("MacAddress", macAddress);
				
				SPManager.putBoolean("isInitialized", true);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Returns an empty string when no table code has been stored.
	 */
	public static String getActiveTableCode() {
		return WaiterApplication.getContext().getSharedPreferences("Waiter", Context.MODE_PRIVATE).getString("TableId", "");
	}

	public static void setActiveTableCode(String activeTableCode) {
		// commit writes synchronously, so the value is persisted when this returns.
		WaiterApplication.getContext().getSharedPreferences("Waiter", Context.MODE_PRIVATE).edit().putString("TableId", activeTableCode).commit();
	}
	
	public static String getActivePartyCode() {
		return WaiterApplication.getContext().getSharedPreferences("Waiter", Context.MODE_PRIVATE).getString("PartyId", "");
	}

	public static void setActivePartyCode(String activePartyCode) {
		WaiterApplication.getContext().getSharedPreferences("Waiter", Context.MODE_PRIVATE).edit().putString("PartyId", activePartyCode).commit();
	}
	
	/**
	 * Returns true if any network reported by the system is in the CONNECTED state. A missing
	 * service or a null network list counts as offline.
	 */
	public static boolean isConnectingToInternet() {
		ConnectivityManager cm = (ConnectivityManager) WaiterApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm != null) {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			if(netInfo != null) {
				for (int i = 0; i < netInfo.length; i++) {
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
				return false;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * This method converts dp unit to equivalent device specific value in pixels. 
	 * 
	 * @param dp A value in dp (Device independent pixels) unit. Which we need to convert into pixels
	 * @return A float value to represent Pixels equivalent to dp according to device
	 */
	public static float convertDpToPixel(float dp){
		DisplayMetrics metrics = WaiterApplication.getContext().getResources().getDisplayMetrics();
		// At 160 dpi one dp equals one pixel. For example, 10 dp at 240 dpi gives 10 × 1.5 = 15
		// pixels.
		return dp * (metrics.densityDpi / 160f);
	}

	/**
	 * This method converts device specific pixels to density independent pixels.
	 * 
	 * @param px A value in px (pixels) unit. Which we need to convert into dp
	 * @return A float value to represent dp equivalent to px value
	 */
	public static float convertPixelsToDp(float px){
		DisplayMetrics metrics = WaiterApplication.getContext().getResources().getDisplayMetrics();
		// The inverse of convertDpToPixel: 15 pixels at 240 dpi gives 15 / 1.5 = 10 dp.
		return px / (metrics.densityDpi / 160f);
	}
	
	/**
	 * Makes a bitmap background of the view repeat in both directions.
	 * 
	 * @param view
	 */
	public static void fixBackgroundRepeat(View view) {
		Drawable bg = view.getBackground();
		if (bg != null) {
	        // Other drawable types, such as colors or shapes, are left unchanged.
	        if (bg instanceof BitmapDrawable) {
	            BitmapDrawable bmp = (BitmapDrawable) bg;
	            bmp.mutate(); // make sure that we aren't sharing state anymore
	            bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	        }
	    }
	}
}
