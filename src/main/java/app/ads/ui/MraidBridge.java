package app.ads.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The interface that is exposed to the JavaScript running in the WebView, and is used to
 * perform MRAID-specific actions.
 */
public class MraidBridge {

    /**
     * JavaScript calls arrive on a WebView background thread, so methods that change UI post their
     * work to this handler instead of calling the listener directly.
     */
    public Handler handler;
    public MraidListener controller;

    public MraidBridge(Handler handler, MraidListener listener) {
        this.controller = listener;
        this.handler = handler;
    }

    /**
     * Callbacks the bridge forwards to. Getters and the unposted methods call these straight from
     * the JavaScript thread.
     */
    public interface MraidListener {
        void onReady();

        void onAdLoaded();

        void logMessage(String tag, String message);

        void setExpanded(boolean expanded);

        void close();

        void showError(String message, String action);

        void showFallback();

        void playVideo(Uri uri);

        boolean isExpanded();

        void fireEvent(String s);

        Context getContext();

        String getState();

        WebView getWebView();

        void setMuted(boolean isMuted);

        void setClickEnabled(boolean isClickEnabled);

        String getPlacementType();

        boolean isViewable();

        boolean isVisible();

        String getExpandProperties();

        void setExpandProperties(String expandProperties);

        void setOrientationProperties(String orientationProperties);

        void open(Uri uri);

        String getDefaultPosition();

        String getMaxSize();

        String getScreenSize();

        void setUseCustomClose(boolean useCustomClose);

        String getCurrentAppOrientation();

        String getOrientationProperties();

        String getCurrentPosition();

        void onReady(String message);

        void sendError(String message, String action);

        void setState(String state);

        void setViewable(boolean viewable);

        void injectMraidEnv();

        String getDefaultSize();

        void markShowPending();

        boolean isCloseEnabled();

        String getOrientationState();

        boolean isFallbackTriggered();

        void onFallback(boolean triggered);

        void setCloseEnabled(boolean enabled);

        void openUrl(Uri url);

        void onSslError(String message, String url);

    }

    /**
     * Close the ad.
     */
    @JavascriptInterface
    public void close() {
        // Collapse and fire hidden before closing, so the creative gets the hidden event ahead of
        // close.
        handler.post(new Runnable() {
            @Override
            public void run() {
                controller.setExpanded(false);
                controller.fireEvent("hidden");
                controller.close();
            }
        });
    }

    /**
     * Unloads the ad resource.
     */
    @JavascriptInterface
    public void unload() {
        // Unlike close, this neither collapses nor fires hidden.
        handler.post(new Runnable() {
            @Override
            public void run() {
                controller.close();
            }
        });
    }

    /**
     * Notify the SDK that the creative is unable to function with MRAID or that the creative
     * function has failed.
     */
    @JavascriptInterface
    public void fallback() {
        // Same sequence as close, but ends in the fallback instead of closing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                controller.setExpanded(false);
                controller.fireEvent("hidden");
                controller.showFallback();
            }
        });
    }

    @JavascriptInterface
    public void adLoaded() {
        // Not posted, so the listener runs on the JavaScript thread.
        controller.onAdLoaded();
    }

    @JavascriptInterface
    public void setExpandProperties(final String properties) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                controller.setExpandProperties(properties);
            }
        });
    }

    @JavascriptInterface
    public void setOrientationProperties(final String properties) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                controller.setOrientationProperties(properties);
            }
        });
    }

    @JavascriptInterface
    public void open(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                controller.open(Uri.parse(url));
            }
        });
    }

    /**
     * Asks the listener to play the video at the given URL.
     *
     * @param url the video URL
     */
    @JavascriptInterface
    public void playVideo(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                controller.playVideo(Uri.parse(url));
            }
        });
    }

    @JavascriptInterface
    public String getVersion() {
        return "3.0";
    }

    @JavascriptInterface
    public boolean resize() {
        // Always returns true and changes nothing.
        return true;
    }

    /**
     * A signal from the creative that it wants to create a calendar event
     * having the given properties.
     *
     * @param properties The calendar event properties, in JSON format.
     */
    @JavascriptInterface
    public void createCalendarEvent(String properties) {
        try {
            // Malformed JSON throws JSONException, which is only printed below; the creative gets
            // no showError for it.
            JSONObject params = new JSONObject(properties);
            // description and start are required; end, location and summary are optional.
            if (!params.has("description") || !params.has("start")) {
                controller.showError("Unable to create calendar event: invalid parameters", "createCalendarEvent");
                return;
            }

            // Times are read to the minute and must carry a zone offset; a start or end that does
            // not match is reported as invalid parameters.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZZZZZ");
            Date start;
            Date end = null;
            try {
                String startS = params.getString("start");
                start = format.parse(startS);
                if (params.has("end")) {
                    end = format.parse(params.getString("end"));
                }
            } catch (ParseException e) {
                controller.showError("Unable to create calendar event: invalid parameters", "createCalendarEvent");
                return;
            }
            String description = params.getString("description");
            // The creative's description becomes the event title; its summary, added below,
            // becomes the event body.
            Intent intent = new Intent(Intent.ACTION_INSERT)
                    .setType("vnd.android.cursor.item/event")
                    .putExtra("title", params.getString("description"))
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start.getTime());
            if (end != null) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getTime());
            }
            if (params.has("location")) {
                intent.putExtra(CalendarContract.Events.EVENT_LOCATION, params.getString("location"));
            }
            if (params.has("summary")) {
                intent.putExtra(CalendarContract.Events.DESCRIPTION, params.getString("summary"));
            }
            // An Activity context starts the insert screen for a result. Any other context fails
            // the cast and needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            try {
                ((Activity) controller.getContext()).startActivityForResult(intent, 999);
            } catch (ClassCastException e) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                controller.getContext().startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            controller.showError("Unable to create calendar event: no calendar app available", "createCalendarEvent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Query the state of the ad container.
     *
     * @return The value of the MRAID state property.
     */
    @JavascriptInterface
    public String getState() {
        return controller.getState();
    }

    /**
     * Returns a string indicating the current app orientation.
     *
     * @return The current orientation of the app.
     */
    @JavascriptInterface
    public String getCurrentAppOrientation() {
        return controller.getCurrentAppOrientation();
    }

    @JavascriptInterface
    public String getOrientationProperties() {
        return controller.getOrientationProperties();
    }

    /**
     * Query whether a particular feature is supported by this SDK.
     *
     * @param feature One of the Strings sms, tel, calendar, storePicture, inlineVideo, vpaid or location.
     * @return True if the indicated feature is supported, false otherwise.
     */
    @SuppressWarnings("ConstantConditions")
    @JavascriptInterface
    public boolean supports(String feature) {
        // Stays -1 for unrecognised names, which then fall through to false.
        int constant = -1;
        Context context = controller.getContext();
        // Without a context no feature can be checked.
        if (context == null) {
            return false;
        }

        switch (feature) {
            case "sms":
                constant = 0;
                break;
            case "tel":
                constant = 1;
                break;
            case "calendar":
                constant = 2;
                break;
            case "storePicture":
                constant = 3;
                break;
            case "inlineVideo":
                constant = 4;
                break;
            // vpaid maps to 5, which has no case below, so it always reports false.
            case "vpaid":
                constant = 5;
                break;
            case "location":
                constant = 6;
                break;
        }

        switch (constant) {
            // sms and tel both depend only on the telephony feature.
            case 0: // sms
            case 1: // tel
                return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
            case 2: // calendar
                // Supported when some activity resolves the same insert intent that
                // createCalendarEvent sends.
                Intent intent = new Intent(Intent.ACTION_INSERT)
                        .setType("vnd.android.cursor.item/event");
                List<ResolveInfo> list =
                        context.getPackageManager().queryIntentActivities(intent, 0);
                return !list.isEmpty();
            case 3: // storePicture
                try {
                    // Needs mounted external storage plus write permission; any exception is
                    // logged and reported as unsupported.
                    String state = Environment.getExternalStorageState();
                    boolean mediaMounted = Environment.MEDIA_MOUNTED.equals(state);
                    return mediaMounted
                            && androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                } catch (Exception e) {
                    Log.e("com.calsavex.mraid", e.getLocalizedMessage(), e);
                }
                return false;
            case 4: // inlineVideo
                // Only an Activity context is checked; any other context reports false.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    View webView = controller.getWebView();
                    // Stays false if any view on the way up is not accelerated or uses a software
                    // layer; the window flag is checked only after reaching the root.
                    boolean hardwareAccelerated = false;
                    // every view up to the root must be hardware accelerated, and so must the window
                    while (webView.isHardwareAccelerated() && webView.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
                        if (webView.getParent() instanceof View) {
                            webView = (View) webView.getParent();
                        } else {
                            Window window = activity.getWindow();
                            if (window != null && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0) {
                                hardwareAccelerated = true;
                            }
                            break;
                        }
                    }
                    return hardwareAccelerated;
                }
                return false;
            case 6: // location
                // Only the fine location permission counts; coarse location alone reports false.
                try {
                    int permission = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
                    return permission == PackageManager.PERMISSION_GRANTED;
                } catch (Exception e) {
                    Log.e("com.calsavex.mraid", e.getLocalizedMessage(), e);
                }
                return false;
        }

        return false;
    }

    /**
     * Query whether the ad view is currently viewable.
     *
     * @return True if the ad view is viewable.
     */
    @Deprecated
    @JavascriptInterface
    public boolean isViewable() {
        return controller.isViewable();
    }

    /**
     * Query the dimensions of the screen.
     *
     * @return The dimensions of the screen.
     */
    @JavascriptInterface
    public String getScreenSize() {
        return controller.getScreenSize();
    }

    /**
     * Query the maximum size of the ad when expanded.
     *
     * @return The maximum size of the ad when expanded.
     */
    @JavascriptInterface
    public String getMaxSize() {
        return controller.getMaxSize();
    }

    /**
     * Query the location and dimensions of the default position of the ad.
     *
     * @return The location and dimensions of the default position.
     */
    @JavascriptInterface
    public String getDefaultPosition() {
        return controller.getDefaultPosition();
    }

    /**
     * Query the location and dimensions of the current position of the ad: the rectangular area
     * that the ad view currently occupies.
     *
     * @return The location and dimensions of the current position.
     */
    @JavascriptInterface
    public String getCurrentPosition() {
        return controller.getCurrentPosition();
    }

    /**
     * Query the placement type of a particular ad.
     *
     * @return The placement type.
     */
    @JavascriptInterface
    public String getPlacementType() {
        return controller.getPlacementType();
    }

    /**
     * Query the expansion properties of the ad.
     */
    @JavascriptInterface
    public String getExpandProperties() {
        return controller.getExpandProperties();
    }

    @Deprecated
    @JavascriptInterface
    public void useCustomClose(final boolean useCustomClose) {
        // Not posted, so this runs on the JavaScript thread.
        controller.setUseCustomClose(useCustomClose);
    }
}
