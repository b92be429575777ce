/*
 * Keeps the running Application in static fields, so other code can reach it, its context and its
 * build flags without a Context. onCreate fills them in order: instance and mContext first, then
 * appId from resources, version data from the package manager, the device id, isLegacy and finally
 * the timestamp. getApiVersion and getApiKey read through instance, so they work only after
 * onCreate has run.
 */
package app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import app.util.ForumUtils;

/**
 * The application's base: the process-wide instance and the build and account flags that the
 * rest of the app reads.
 */
public class BaseApplication extends Application {

    /**
     * Set only in onCreate; until then getInstance returns null.
     */
    public static BaseApplication instance;
    public static Context mContext;
    public static boolean debug = false;
    public static boolean isBeta = false;
    public static String version = "";
    public static int buildNumber;

    /**
     * Overwritten in onCreate with vipEnabled, so this initial false holds only before onCreate.
     */
    public boolean isLegacy = false;
    public boolean isDebugMode = false;
    public boolean isStaging = false;
    public boolean isLoggedIn = false;
    public boolean kinBuild = false;
    public boolean hideGift = false;
    public boolean requireWallet = false;
    public boolean vipEnabled = true;
    public int versionCode;
    public String buildTime;
    public long lastTime;
    public String deviceId;
    public String appId;

    public static BaseApplication getInstance() {
        return instance;
    }

    /** The app id that the backend knows this build by; sent as app_id. */
    public static String getApiVersion() {
        // Returns appId, not a version number; calling it before onCreate throws
        // NullPointerException, since instance is still null.
        return instance.appId;
    }

    /** The app key sent beside app_id. */
    public static String getApiKey() {
        return instance.getString(com.boiseriders.R.string.app_key);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return getApiKey();
    }

    public boolean isBeta() {
        return isBeta;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
        appId = getString(com.boiseriders.R.string.app_id);
        // If the package lookup fails, version stays "" and versionCode and buildNumber stay 0.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
            versionCode = info.versionCode;
            buildNumber = info.versionCode;
        } catch (Exception e) {
        }
        deviceId = ForumUtils.getNewDeviceId(this);
        // This build sells VIP (vipEnabled): the VIP pages and prompts that isLegacy turns on are
        // its own (the award dialog's VIP page; ImageUploadPresenter's VIP prompt, which it shows
        // to a user who is not VIP only when this is set).
        isLegacy = vipEnabled;
        // Whole seconds, truncated: 5,999 ms becomes 5.
        lastTime = System.currentTimeMillis() / 1000;
    }
}
