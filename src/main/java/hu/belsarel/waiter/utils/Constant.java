/*
 * Holds the app's fixed string and number values in static fields, with no behaviour of its own.
 * The groups are shared-preference keys, web-service endpoint names and URLs, option codes for
 * item ordering and table/party handling, and the category and action labels sent with analytics
 * events. Other classes read these values directly, so changing a value changes the key, endpoint
 * or label they use. SPManager defines its own preference keys and opens its store under a name
 * other than SP_KEY, so the two key sets are separate.
 */
package hu.belsarel.waiter.utils;

public class Constant {

	// Shared Preferences
	public static final String SP_KEY = "Waiter";
	/**
	 * Preference key names; a renamed key no longer finds values that were saved under the old
	 * name.
	 */
	public static final String SP_PARTYCODE = "PartyCode";
	public static final String SP_TABLEID = "TableId";
	public static final String SP_PARTYID = "PartyId";
	public static final String SP_TABLECODE = "TableCode";	
	public static final String DEBUG_MACADDRESS = "000057B15623";
	
	// Webservice
	public static final String WS_BASE_URL = "https://qa.devshop.example:2245/nhbridge/";
	/**
	 * Endpoint names on the bridge service. Each _V2 name sits beside an older name with the same
	 * prefix, so both are available to callers.
	 */
	public static final String WS_TESTCONNECTION = "whoami";
	public static final String WS_LOGIN = "login";
	public static final String WS_MAKEORDER = "makeorder";
	public static final String WS_GETLISTPARTIES = "listparties";
	public static final String WS_GETLISTPARTIES_V2 = "listparties_v2";
	public static final String WS_UNLOCKTABLEPARTY = "partyunlock";
	public static final String WS_LOCKTABLEPARTY = "partylock";
	public static final String WS_GETMENU = "getmenu";
	public static final String WS_GETTABLECONSUMPTION = "gettableconsumption";
	public static final String WS_GETTABLECONSUMPTION_V2 = "gettableconsumption_v2";	
	public static final String WS_LOGOUT = "logout";
	/**
	 * Path segment that WS_BASE_URL also ends with.
	 */
	public static final String WS_POST_URL = "/nhbridge/";
	public static final String ONLINE_URL = "http://api.vendor.example:9020/whoami";	
	public static final String WS_GETUPDATE = "getupdate";
	public static final String WS_ISUPDATE = "isupdate";

	public static final String UPDATE_URL = "https://updates.devshop.example";
	
	/**
	 * Text used as the marker for an empty selection.
	 */
	public static final String NULL_ITEM = "---";

	/**
	 * The two codes for the default order of order items; only 0 and 1 are defined.
	 */
	public static final int DEFAULTORDERITEMORDER_ABC = 0;
	public static final int DEFAULTORDERITEMORDER_CREATION = 1;

	/**
	 * Table/party handling modes; 0, 1 and 2 are the only values defined.
	 */
	public static final int TABLEPARTYHANDLINGMODE_OFF = 0;
	public static final int TABLEPARTYHANDLINGMODE_MANUAL = 1;
	public static final int TABLEPARTYHANDLINGMODE_AUTO = 2;	

	/**
	 * Category id used when no starting category has been chosen.
	 */
	public static final int DEFAULT_STARTINGCATEGORYID = 3;
	
	/**
	 * Field names for error events: code, reason and server message.
	 */
	public static final String BUGSENSE_EVENT_ERRORCODE = "errorCode";
	public static final String BUGSENSE_EVENT_ERRORREASON = "errorReason";
	public static final String BUGSENSE_EVENT_SERVERCOMERROR = "errorMessage";
	
	/**
	 * Threshold that is a double, so it can be compared with a fractional measurement without
	 * truncation.
	 */
	public static final double TABLET_IF_GREATER_THAN_VALUE = 5;
	
	/**
	 * Limit in the same units as the measured processing time it is compared against.
	 */
	public static final int GANALYTICS_PROCESSING_TIME_LIMIT = 4000;

	/**
	 * Analytics category labels. The misspelled consumption label is the literal text that gets
	 * sent, so correcting it starts a new category in the reports.
	 */
	public static final String GANALYTICS_CATEGORY_BRIDGE_EXCEPTION = "Bridge Exception";
	public static final String GANALYTICS_CATEGORY_START = "Start";
	public static final String GANALYTICS_CATEGORY_LOGIN = "Login";
	public static final String GANALYTICS_CATEGORY_SETTINGS = "Settings";
	public static final String GANALYTICS_CATEGORY_LINER = "Line";
	public static final String GANALYTICS_CATEGORY_TABLE = "Table";
	public static final String GANALYTICS_CATEGORY_PARTY = "Party";
	public static final String GANALYTICS_CATEGORY_MENU = "Menu";
	public static final String GANALYTICS_CATEGORY_ORDER = "Order";
	public static final String GANALYTICS_CATEGORY_EDITORDER = "EditOrder";
	public static final String GANALYTICS_CATEGORY_SENDORDER = "Send order";
	public static final String GANALYTICS_CATEGORY_CONSUMPTION = "Consumtion";
	public static final String GANALYTICS_CATEGORY_TIMEOUT = "Timeout";
	public static final String GANALYTICS_CATEGORY_TO_MUCH_PROCESSING_TIME = "Processing time warning";
	
	/**
	 * Label for the pull-to-refresh gesture on the table screen.
	 */
	public static final String GANALYTICS_CATEGORY_TABLE_PULLTOREFRESH = "PullToRefresh";
	
	/**
	 * Action labels. Some text repeats across categories, for example "Edit item" under both
	 * EditOrder and Menu, so only the category tells them apart.
	 */
	public static final String GANALYTICS_CATEGORY_TABLE_ACTION_TABLE = "Table select";
	public static final String GANALYTICS_CATEGORY_TABLE_ACTION_TABLEPLUS = "Add table";
	public static final String GANALYTICS_CATEGORY_PARTY_ACTION_PARTYZERO = "0. party select";
	public static final String GANALYTICS_CATEGORY_PARTY_ACTION_PARTYPLUS = "Add party";
	public static final String GANALYTICS_CATEGORY_PARTY_ACTION_PARTYBIGGERTHANZERO = "Other party select";
	public static final String GANALYTICS_CATEGORY_ORDER_ACTION_ADDITEM_PLUS = "Add item with plus button";
	public static final String GANALYTICS_CATEGORY_ORDER_ACTION_ADDITEM_MINUS = "Remove item with minus button";	
	public static final String GANALYTICS_CATEGORY_ORDER_ACTION_EDIT_ITEMDETAILS = "Edit item details";
	public static final String GANALYTICS_CATEGORY_EDITORDER_ACTION_EDITITEM = "Edit item";
	public static final String GANALYTICS_CATEGORY_EDITORDER_ACTION_REMOVEITEM = "Remove item";
	public static final String GANALYTICS_CATEGORY_MENU_ACTION_ADDITEM = "Add item";
	public static final String GANALYTICS_CATEGORY_MENU_ACTION_EDITITEM = "Edit item";
	public static final String GANALYTICS_CATEGORY_MENU_ACTION_REMOVEITEM = "Remove item";
	public static final String GANALYTICS_CATEGORY_CONSUMPTION_ACTION_CLONEITEM = "Add item from consumption";
	public static final String GANALYTICS_CATEGORY_LINER_ACTION_ISLINE = "IsLiner";
	public static final String GANALYTICS_CATEGORY_LINER_ACTION_ISNOTLINE = "IsNotLiner";
	public static final String GANALYTICS_CATEGORY_SENDORDER_ACTION_SENDORDER = "Sended order";
	public static final String GANALYTICS_CATEGORY_SENDORDER_ACTION_DUPLICATE = "Sended order duplicated";
	public static final String GANALYTICS_CATEGORY_START_ACTION_APPSTART = "App start";
	
	/**
	 * Labels for timing measurements, split into processed, API-processed, success and fail.
	 */
	public static final String GANALYTICS_CATEGORY_TIMINGS_PROCESS = "Processed";
	public static final String GANALYTICS_CATEGORY_TIMINGS_API_PROCESS = "APIProcessed";	
	public static final String GANALYTICS_CATEGORY_TIMINGS_SUCCESS = "Success";
	public static final String GANALYTICS_CATEGORY_TIMINGS_FAIL = "Fail";
	
	/**
	 * Login action label for a refused authentication.
	 */
	public static final String GANALYTICS_CATEGORY_LOGIN_ACTION_DENIED = "Authentication failed";
	
}
