// Stand-in for the display-ads SDK renamed com.calsavex.ads (no artifact of it is served): the SDK's
// process-wide state: the application context, the device's screen size and request parameters,
// the placements by id, and the SDK log (ads.click.LogBuffer); init runs ads.click.InitTask. It reaches
// no ad server.
package com.calsavex.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import android.os.Handler;
import android.os.Looper;

import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.exceptions.DioSdkInternalException;
import com.calsavex.ads.exceptions.ErrorLevel;

import ads.click.ExceptionHandler;
import ads.click.InitTask;
import ads.click.LogBuffer;
import app.ads.listener.AdEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Controller {
    private static final String TAG = "DioSdk";
    private static Controller instance;

    private final Map<String, Object> placements = new HashMap<>();
    private final DeviceDescriptor deviceDescriptor = new DeviceDescriptor();
    private final RequestClient requestClient = new RequestClient();
    /** The SDK log, kept for its reports. */
    public final LogBuffer logBuffer = new LogBuffer();
    private Context context;
    private String appId;
    /** Set while the SDK's init request has still to be sent; initStarted once it ran. */
    public boolean initPending = true;
    public boolean initStarted;
    public String initError;

    public static synchronized Controller getInstance() {
        if (instance == null) {
            instance = new Controller();
        }
        return instance;
    }

    /** Keeps the context and app id, reports the SDK's own crashes, and sends the init request (InitTask). */
    public void init(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        deviceDescriptor.read(this.context);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this, Thread.getDefaultUncaughtExceptionHandler()));
        }
        new InitTask(this).run();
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

    /** Throws when no placement has this id, as the SDK does. */
    @SuppressWarnings("unchecked")
    public <T> T getPlacement(String placementId) throws DioSdkException {
        Object placement = placements.get(placementId);
        if (placement == null) {
            throw new DioSdkException("No placement with id " + placementId);
        }
        return (T) placement;
    }

    public RequestClient getRequestClient() {
        return requestClient;
    }

    /** Records why the SDK could not start. */
    public void onInitError(String message) {
        initError = message;
        logError("init failed: " + message, ErrorLevel.ErrorLevelError);
    }

    /** Ads that only a test's own call hands in: the next ad request answers with them (on the main thread). */
    public JSONArray fill;

    /** Asks the ad server for ads; the stand-in reaches none and answers with an empty event, or with a test's fill. */
    public void requestAds(String requestTag, JSONObject config, app.ads.listener.AdEventListener listener)
            throws DioSdkInternalException {
        if (fill == null) {
            listener.onEvent("noAds", requestTag);
            return;
        }
        requestClient.answer(listener, "ads", fill);
        fill = null;
    }

    public void log(String message, int priority, String tag) {
        logBuffer.buffer.append(logBuffer.dateFormat.format(new Date())).append(' ').append(message).append('\n');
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

    /**
     * Sends the SDK's init and ad requests. The stand-in reaches no ad server: init answers with no
     * placements and every ad request with an empty "ads" list, on the main thread.
     */
    public static class RequestClient {
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void init(String appId, AdEventListener listener) throws DioSdkInternalException {
            answer(listener, "placements", new JSONObject());
        }

        public void requestAd(String appId, String tag, JSONObject config, AdEventListener listener)
                throws DioSdkInternalException {
            answer(listener, "ads", new JSONArray());
        }

        private void answer(final AdEventListener listener, String key, Object value) throws DioSdkInternalException {
            final JSONObject response = new JSONObject();
            try {
                response.put(key, value);
            } catch (JSONException e) {
                throw new DioSdkInternalException(e.getMessage(), ErrorLevel.ErrorLevelError);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onEventData(response);
                }
            });
        }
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

        /** The request parameters as the JSON sent with an ad request. */
        public JSONObject toJson() {
            return new JSONObject(params);
        }
    }
}
