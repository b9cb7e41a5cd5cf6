/*
 * Gives the app one SharedPreferences store through static, class-synchronized getters and
 * setters. The store is opened lazily from the application context on first use. Every put writes
 * synchronously with commit. On top of the basic calls it keeps two derived values: a per-waiter
 * lane map saved as one JSON string under SP_LANE, and an order id counter that starts at a random
 * value and can be reset once it grows past 10000.
 */
package hu.belsarel.waiter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.belsarel.waiter.activity.WaiterApplication;

import java.lang.reflect.Type;
import java.util.HashMap;

public class SPManager {

	public static final String SP_LANE = "Lane";
	public static final String SP_WAITERID = "WaiterId";
	public static final String SP_WAITERNAME = "WaiterName";
	public static final String SP_CONSUMPTION_VALUE = "ConsumptionValue";
	public static final String SP_STARTINGCATEGORYLEVEL = "StartingCategoryLevel";
	public static final String SP_ORDERUNIQUEID = "OrderUniqueId";
	public static final String SP_TIMEOUT = "Timeout";
	public static final String SP_TIMEOUTED = "Timeouted";
	public static final String SP_ISINITIALIZED = "isInitialized";
	public static final String SP_DEFAULTORDERITEMORDER = "DefaultOrderItemOrder";
	public static final String SP_TABLEPARTYHANDLINGMODE = "TablePartyHandlingMode";
	public static final String SP_OWNERID = "OwnerId";
	public static final String SP_SESSIONID = "SessionId";
	public static final String SP_MACADDRESS = "MacAddress";
	public static final String SP_TABLELOCKING = "TableLockingEnabled";
	public static final String SP_SEPARATIONENABLED = "SeparationEnabled";
	public static final String SP_LOGOUTED = "Logouted";
	public static final String SP_BRIDGEURL = "BridgeURL";
	public static final String SP_LASTDOWNLOADED_VC = "lartenDownloadedVersionCode";
	public static final String SP_LICENSEREMAININGDAYS = "LocenseRemainingDays";
	public static final String SP_ROOTCATEGORYID = "RootCategoryId";
	public static final String SP_USETABLENAME = "UseTableName";
	public static final String SP_BRIDGEVERSION = "BridgeVersion";
	public static final String SP_SHAREDPREFINITIALIZED = "sharedPreferencesInitialized";
	public static final String SP_SCREEN_WIDTH = "ScreenWidth";
	public static final String SP_SCREEN_HEIGHT = "ScreenHeight";
	public static final String SP_DENSITY = "Density";
	public static final String SP_DPI = "Dpi";	
	public static final String SP_IS_TABLET = "isTablet";	
	public static final String SP_SDK_INT = "SDKint";	
	public static final String SP_ENVIRONMENTID = "EnvironmentId";	
	
	/**
	 * Standard Android density dpi values: xhdpi 320, hdpi 240, mdpi 160, ldpi 120.
	 */
	public static final int DENSITY_XHDPI = 320;
	public static final int DENSITY_HDPI = 240;
	public static final int DENSITY_MDPI = 160;	
	public static final int DENSITY_LDPI = 120;

	/**
	 * Opened once and then cached for the life of the process.
	 */
	private static SharedPreferences preferences;
	
	/**
	 * Not synchronized itself, but it is called only from synchronized methods, so the null check
	 * and the assignment cannot interleave. It needs WaiterApplication to already have a context.
	 */
	private static void initPreferences(){
		if(preferences == null){
			preferences = WaiterApplication.getContext().getSharedPreferences("hu.belsarel.waiter", Context.MODE_PRIVATE);
		}
	}
	
	public synchronized static int getInt(String key, int defaultValue){
		initPreferences();
		return preferences.getInt(key, defaultValue);
	}
	
	public synchronized static boolean getBoolean(String key, boolean defaultValue){
		initPreferences();
		return preferences.getBoolean(key, defaultValue);
	}
	
	public synchronized static float getFloat(String key, float defaultValue){
		initPreferences();
		return preferences.getFloat(key, defaultValue);
	}
	
	public synchronized static long getLong(String key, long defaultValue){
		initPreferences();
		return preferences.getLong(key, defaultValue);
	}
	
	public synchronized static String getString(String key, String defaultValue){
		initPreferences();
		return preferences.getString(key, defaultValue);
	}
	
	public synchronized static void putInt(String key, int value){
		initPreferences();
		// commit writes to disk before returning. Its success result is ignored.
		preferences.edit().putInt(key, value).commit();
	}
	
	public synchronized static void putBoolean(String key, boolean value){
		initPreferences();
		preferences.edit().putBoolean(key, value).commit();
	}
	
	public synchronized static void putFloat(String key, float value){
		initPreferences();
		preferences.edit().putFloat(key, value).commit();
	}
	
	public synchronized static void putLong(String key, long value){
		initPreferences();
		preferences.edit().putLong(key, value).commit();
	}

	public synchronized static void putString(String key, String value){
		initPreferences();
		preferences.edit().putString(key, value).commit();
	}
	
	/**
	 * Returns null when no lane is saved for this waiter. If loadLanes returns null, the exception
	 * from get is caught and also turns into null.
	 */
	public synchronized static String getLane(int waiterId){
		HashMap<Integer, String> lanesForWaiter = loadLanes();
		try{
			return lanesForWaiter.get(waiterId);
		} catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Read-modify-write of the whole map. Because it is synchronized on the class, two calls
	 * cannot lose each other's update.
	 */
	public synchronized static void putLane(int waiterId, String lane){
		HashMap<Integer, String> lanesForWaiter = loadLanes();
		// loadLanes can return null when nothing usable is stored, so a fresh map is created
		// instead.
		if(lanesForWaiter == null){
			lanesForWaiter = new HashMap<Integer, String>();
		}
		lanesForWaiter.put(waiterId, lane);
		saveLanes(lanesForWaiter);
	}
	
	/**
	 * If serialization fails, nothing is written and the previous JSON stays.
	 */
	private synchronized static void saveLanes(HashMap<Integer, String> lanesForWaiter) {
		Gson gson = new Gson();
		String json = "";
		try{
			json = gson.toJson(lanesForWaiter);
			putString(SP_LANE, json);
		} catch(Exception e){}
	}

	/**
	 * The map is first set to an empty map, which is returned if parsing throws.
	 */
	private synchronized static HashMap<Integer, String> loadLanes() {
		HashMap<Integer, String> lanesForWaiter = new HashMap<Integer, String>();
		try{
			Gson gson = new Gson();
			String json = getString(SP_LANE, "");
			
			// The TypeToken keeps the generic type, so Gson turns the JSON object's keys back into
			// Integer waiter ids.
			Type type = new TypeToken<HashMap<Integer, String>>(){}.getType();
			// This can replace the empty map with null; putLane and getLane both handle that.
			lanesForWaiter = gson.fromJson(json, type);
		} catch(Exception e){}
		return lanesForWaiter;
	}
	
	/**
	 * When no id is stored, the base is a random value from 0 to 5000, which is then increased by
	 * 1. A stored 41 becomes 42.
	 */
	public synchronized static void increaseOrderUniqueID() {
		int orderUniqueId = SPManager.getInt(SPManager.SP_ORDERUNIQUEID, (int)(Math.random() * 5001)) +1;
		putInt(SP_ORDERUNIQUEID, orderUniqueId);
	}
	
	public synchronized static void resetOrderUniqueId(){
		// The random default is used only for this comparison and is never stored.
		int orderUniqueId = SPManager.getInt(SPManager.SP_ORDERUNIQUEID, (int)(Math.random() * 5001));
		// Only values above 10000 are reset: 10001 becomes 1, while 10000 stays the same.
		if(orderUniqueId > 10000){
			SPManager.putInt(SPManager.SP_ORDERUNIQUEID, 1);
		}
	}
	
}
