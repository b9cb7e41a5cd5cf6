package hu.belsarel.waiter;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "hu.belsarel.waiter";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 41;
  public static final String VERSION_NAME = "";
  public static final String BUGSENSE_KEY = "YOUR_BUGSENSE_KEY";
  public static final boolean DEV_VERSION = false;
}
