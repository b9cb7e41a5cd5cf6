/*
 * Sets up process-wide state once, when the application is created: it opens the database, creates
 * the single DataUtil and clears the Timeouted flag. Static getters expose these to the
 * activities. getContext only works after onCreate has stored the instance.
 */
package hu.belsarel.waiter.activity;

import android.app.Application;
import android.content.Context;

import hu.belsarel.waiter.database.Db;
import hu.belsarel.waiter.utils.DataUtil;
import hu.belsarel.waiter.utils.SPManager;

public class WaiterApplication extends Application {
    private static WaiterApplication instance;
    public static final String LOG_TAG = "WaiterApplication";
    private static DataUtil dataUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Db.init(this);
        dataUtil = new DataUtil();

        //Restore timeout status
        SPManager.putBoolean("Timeouted", false);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        Db.getInstance().close();
    }

    public static Db getDB() {
        return Db.getInstance();
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static DataUtil getDataUtil() {
        return dataUtil;
    }

}
