// Stand-in for the display-ads SDK renamed com.calsavex.ads (no artifact of it is served): the SDK's
// process-wide state: the application context, the device's screen size and request parameters,
// the placements by id, and the SDK log. It reaches no ad server.
package com.calsavex.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.calsavex.ads.exceptions.ErrorLevel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Controller {
    private static final String TAG = "DioSdk";
    private static Controller instance;

    private final Map<String, Object> placements = new HashMap<>();
    private final DeviceDescriptor deviceDescriptor = new DeviceDescriptor();
    private Context context;
    private String appId;

    public static synchronized Controller getInstance() {
        if (instance == null) {
            instance = new Controller();
        }
        return instance;
    }

    public void init(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        deviceDescriptor.read(this.context);
    }

    public boolean isInitialized() {
        return context != null;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public DeviceDescriptor getDeviceDescriptor() {
        return deviceDescriptor;
    }

    public void putPlacement(String placementId, Object placement) {
        placements.put(placementId, placement);
    }

    @SuppressWarnings("unchecked")
    public <T> T getPlacement(String placementId) {
        return (T) placements.get(placementId);
    }

    public void log(String message, int priority, String tag) {
        Log.println(priority < Log.VERBOSE ? Log.VERBOSE : priority, tag == null ? TAG : tag, message);
    }

    public void logError(String message, ErrorLevel level) {
        logError(message, "", null, level);
    }

    public void logError(String message, String details, ErrorLevel level) {
        logError(message, details, null, level);
    }

    public void logError(String message, String details, JSONObject data, ErrorLevel level) {
        Log.w(TAG, level.getValue() + ": " + message + (details == null || details.isEmpty() ? "" : " " + details)
                + (data == null ? "" : " " + data));
    }

    /** The screen size in pixels and the parameters sent with each ad request (e.g. "ua"). */
    public static class DeviceDescriptor {
        private final Map<String, String> params = new HashMap<>();
        private int screenWidth;
        private int screenHeight;

        void read(Context context) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            String ua = System.getProperty("http.agent");
            if (ua != null) {
                params.put("ua", ua);
            }
        }

        public int getScreenWidth() {
            return screenWidth;
        }

        public int getScreenHeight() {
            return screenHeight;
        }

        public Map<String, String> getParams() {
            return params;
        }
    }
}
