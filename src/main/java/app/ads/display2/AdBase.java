/*
 * Core of each ad: holds the shared ad fields plus a measurement session, a context and lifecycle
 * listeners, and turns a server ad description into a concrete ad through create. The lifecycle
 * runs through preload and onPreloaded, which notifies every registered lifecycle listener, then
 * show, then trackImpression, which fires the subclass hook once and finishes the measurement
 * session. It ends with close, which drops the ad's request from its placement, and release.
 * Clicks go through handleClick, either to the hosting AdActivity or to a new DioActivity. Static
 * helpers send fire-and-forget URL pings and convert dp to pixels.
 */
package app.ads.display2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.calsavex.ads.Controller;
import com.calsavex.ads.DioActivity;
import com.calsavex.ads.ads.Banner;
import com.calsavex.ads.ads.MediumRectangle;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.exceptions.DioSdkInternalException;
import com.iab.omid.library.displayio.adsession.AdSession;

import ads.click.AdActivity;
import ads.click.ClickUrlOpener;
import ads.click.LoginSession;

import app.ads.ui.SdkConfig;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdBase extends Ad2 {
    /**
     * Listeners that onPreloaded notifies; subclasses may also notify them of detach.
     */
    public ArrayList<AdLifecycleListener> lifecycles = new ArrayList<>();
    public AdCallbacks callbacks;
    public AdRenderer renderer;
    public AdActivity activity;

    /**
     * Held weakly so the ad does not keep the showing screen alive; show sets it and handleClick
     * reads it.
     */
    public WeakReference<Context> contextRef;

    /**
     * Measurement session, ended either by close or after the first impression.
     */
    public AdSession adSession;
    /**
     * Milliseconds since the epoch of the first tracked impression; stays 0 until trackImpression
     * runs.
     */
    public long impressionTime = 0;


    /**
     * Advertiser fields and the watermark flag are read only when a config is given; otherwise
     * they keep their defaults, watermark true and null advertiser strings.
     */
    public AdBase(String placementKey, JSONObject adConfig, JSONObject adData) {
        this.config = adConfig;
        this.placementKey = placementKey;
        this.adData = adData;
        if (adConfig != null) {
            this.advertiserName = adConfig.optString("advertiserName", "");
            this.advertiserClickUrl = adConfig.optString("advertiserClickUrl", "");
            this.watermark = adConfig.optBoolean("watermark", true);
        }
    }


    /**
     * Background task that requests the first URL of its arguments and reports TRUE or FALSE; any
     * exception from the request becomes FALSE and is not rethrown.
     */
    public static class PingTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] urls) {
            URL[] urlsArr = (URL[]) urls;

            try {
                AdBase.pingUrl(urlsArr[0]);
                return Boolean.TRUE;
            } catch (Exception e) {
                return Boolean.FALSE;
            }
        }
    }

    /**
     * Fire-and-forget: the request runs off the calling thread and its result is never read. A
     * malformed string is only logged, and then no request is sent.
     */
    public static void sendPing(String url) {
        try {
            URL toPing = new URL(url);
            (new PingTask()).execute(new URL[]{toPing});
        } catch (MalformedURLException ex) {
            Log.e("com.calsavex.ads.ads", ex.getLocalizedMessage() + " wrong link");
        }

    }

    /**
     * Sends the device's 'ua' parameter as User-Agent only when it is non-empty, opens the
     * response stream and closes it in finally. Returns true or throws IOException.
     */
    public static boolean pingUrl(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        String userAgent = Controller.getInstance().getDeviceDescriptor().getParams().get("ua");
        if (userAgent != null && !userAgent.equals("")) {
            connection.setRequestProperty("User-Agent", userAgent);
        }

        InputStream inputStream = connection.getInputStream();

        try {
            connection.connect();
        } finally {
            inputStream.close();
        }

        return true;
    }

    /**
     * Marks the ad preloaded, tells each lifecycle listener in registration order, then logs at
     * level 3; a second call repeats the notifications.
     */
    public void onPreloaded() {
        if (!this.preloaded) {
            this.preloaded = true;
        }

        Iterator<AdLifecycleListener> iterator = this.lifecycles.iterator();

        while (iterator.hasNext()) {
            iterator.next().onPreload();
        }

        Controller.getInstance().log("Preload success", 3, "com.calsavex.ads.ads");
    }

    public abstract void show(Context context) throws DioSdkInternalException;

    public void onDismiss() {
    }

    /**
     * Appearing starts loading; with the base no-op preload nothing happens unless a subclass
     * overrides preload.
     */
    public void onAppear() throws DioSdkInternalException {
        preload();
    }

    /** Starts loading the ad's content; formats that load something override it. */
    public void preload() {
    }

    /** Fires the ad's impression beacons. */
    public void fireImpression() {
    }

    /** The ad's height from the config ("h"). */
    public int getAdSize() {
        return getHeight();
    }

    /**
     * Ends the measurement session first and clears the field, so a later close does not finish it
     * twice. Then it removes the first request in the placement's list whose tag equals this ad's
     * sessionId; if none matches the list is unchanged, and a failed placement lookup is only
     * logged.
     */
    public void close() {
        AdSession currentSession = this.adSession;
        if (currentSession != null) {
            // Finish the measurement session
            currentSession.finish();
            this.adSession = null;
        }

        try {
            LoginSession session = Controller.getInstance().getPlacement(this.placementId);
            int pos = -1;

            for (int i = 0; i < session.adRequests.size(); ++i) {
                if (session.adRequests.get(i).tag.equals(this.sessionId)) {
                    pos = i;
                    break;
                }
            }

            if (pos != -1) {
                session.adRequests.remove(pos);
            }
        } catch (DioSdkException e) {
            Log.e("com.calsavex.ads.ads", e.getLocalizedMessage(), e);
        }

        Controller.getInstance().log("Ad closed", 3, "com.calsavex.ads.ads");
    }

    /**
     * Clears the activity and callbacks; the context reference is cleared only while its Context
     * is still reachable.
     */
    public void release() {
        if (this.activity != null) {
            this.activity = null;
        }

        WeakReference<Context> context = this.contextRef;
        if (context != null && context.get() != null) {
            this.contextRef = null;
        }

        this.callbacks = null;
    }

    public void onPause() {
    }

    /**
     * optInt returns 0 when the config has no 'h' key.
     */
    public int getHeight() {
        return this.config.optInt("h");
    }

    /**
     * Runs once per ad: impressed is set before the subclass hook, so a measurement callback
     * arriving during the hook cannot fire a second impression. The session is then handed to
     * SdkConfig to finish.
     */
    public void trackImpression() {
        if (!this.impressed) {
            Controller.getInstance().log("Impression event on placement " + this.placementId, 3, "com.calsavex.ads.ads");
            this.impressionTime = System.currentTimeMillis();
            this.impressed = true;
            this.onImpressionTracked();
            SdkConfig.getInstance().finishSession(this.adSession);
        }

    }

    public abstract void onImpressionTracked();

    /**
     * Inside an AdActivity, 'app' ads open through a ClickUrlOpener on the UI thread with the 'id'
     * and 'cpn' values, and other types redirect in place. Otherwise a DioActivity is started with
     * the URL under 'clk', command 'redirect', plus appId and cpnId for app ads. Any exception is
     * printed and the click is dropped.
     */
    public void handleClick(String clickURL) {
        try {
            String type = this.adData.optString("type");
            if (this.contextRef.get() instanceof AdActivity) {
                if ("app".equals(type)) {
                    AdActivity adActivity = (AdActivity) this.contextRef.get();
                    String appId = this.adData.optString("id");
                    String cpnId = this.adData.optString("cpn");
                    adActivity.runOnUiThread(new ClickUrlOpener(adActivity, appId, cpnId, clickURL));
                } else {
                    ((AdActivity) this.contextRef.get()).redirect(clickURL);
                }
            } else {
                Intent toClickHandler = new Intent((Context) this.contextRef.get(), DioActivity.class);
                toClickHandler.putExtra("clk", clickURL);
                toClickHandler.putExtra("cmd", "redirect");
                if ("app".equals(type)) {
                    toClickHandler.putExtra("appId", this.adData.optString("id"));
                    toClickHandler.putExtra("cpnId", this.adData.optString("cpn"));
                }

                // The context may not be an Activity, and starting an activity from a non-Activity
                // context needs a new task.
                toClickHandler.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((Context) this.contextRef.get()).startActivity(toClickHandler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The float result is truncated: 50 dp at density 1.5 gives 75 px, and 3 dp at density 1.5
     * gives 4 px (4.5 truncated).
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Controller.getInstance().getContext().getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * The 'type' picks the format, 'subtype' the variant, and the 'data' object becomes the
     * config, while adbaseService is passed as the third constructor argument. For example type
     * 'Banner', subtype 'jsTag' gives typeIndex 1, subtypeIndex 1, a Banner with creativeType
     * 'html'. Returns null for an unknown type or subtype, a missing required key (JSONException
     * is logged), or a factory that returns null.
     */
    public static AdBase create(String placementKey, JSONObject adData, JSONObject adbaseService) {
        try {
            JSONObject adConfig = adData.getJSONObject("data");
            String type = adData.getString("type");
            AdBase createdAd = null;
            byte typeIndex = -1;
            // Lower-casing lets 'Banner' and 'banner' both match; any other value leaves typeIndex
            // at -1, no case below runs, and null is returned.
            String s = type.toLowerCase();
            switch (s) {
                case "banner":
                    typeIndex = 1;
                    break;
                case "infeed":
                    typeIndex = 2;
                    break;
                case "outstreamvideo":
                    typeIndex = 3;
                    break;
                case "interscroller":
                    typeIndex = 5;
                    break;
                case "mediumrectangle":
                    typeIndex = 4;
                    break;
                case "interstitial":
                    typeIndex = 0;
                    break;
                case "rewardedvideo":
                    typeIndex = 6;
                    break;
            }


            switch (typeIndex) {
                case 0:
                    createdAd = AdFactory.createInterstitial(adData.getString("subtype"), placementKey, adConfig, adbaseService);
                    if (createdAd != null) {
                        createdAd.interstitial = true;
                    }
                    break;

                case 1: {
                    String subtype = adData.getString("subtype");
                    byte subtypeIndex = -1;
                    // A subtype gets an index only when its hash matches a case and the string
                    // equals the name tested there; 'HTML' or any other spelling leaves -1 and no
                    // banner is made.
                    switch (subtype.hashCode()) {
                        case 101403025:
                            if (subtype.equals("jsTag")) {
                                subtypeIndex = 1;
                            }
                            break;
                        case 1961030307:
                            if (subtype.equals("mraidTag")) {
                                subtypeIndex = 2;
                            }
                            break;
                        case 3213227:
                            if (subtype.equals("html")) {
                                subtypeIndex = 0;
                            }
                    }
                    // All three accepted subtypes fall through to the same Banner, rendered as
                    // html.
                    switch (subtypeIndex) {
                        case 0:
                        case 1:
                        case 2:
                            createdAd = new Banner(placementKey, adConfig, adbaseService);
                            createdAd.creativeType = "html";
                        default:
                            break;
                    }
                    break;
                }
                case 4: {
                    String subtype = adData.getString("subtype");
                    byte subtypeIndex = -1;
                    switch (subtype.hashCode()) {
                        case 101403025:
                            if (subtype.equals("jsTag")) {
                                subtypeIndex = 1;
                            }
                            break;
                        case 1961030307:
                            if (subtype.equals("mraidTag")) {
                                subtypeIndex = 2;
                            }
                            break;
                        case 3213227:
                            if (subtype.equals("html")) {
                                subtypeIndex = 0;
                            }
                    }
                    switch (subtypeIndex) {
                        case 0:
                        case 1:
                        case 2:
                            createdAd = new MediumRectangle(placementKey, adConfig, adbaseService);
                            createdAd.creativeType = "html";
                        default:
                            break;
                    }
                    break;
                }
                case 5:
                    createdAd = AdFactory.createInterscroller(adData.getString("subtype"), placementKey, adConfig, adbaseService);
                    break;
                case 2:
                    createdAd = AdFactory.createInfeed(adData.getString("subtype"), placementKey, adConfig, adbaseService);
                    if (createdAd != null) {
                        createdAd.infeed = true;
                    }
                    break;
                case 3:
                    // The value is not used, but getString still throws when 'subtype' is absent,
                    // so an outstream video without one yields null.
                    adData.getString("subtype");
                    createdAd = new OutstreamVideoAd(placementKey, adConfig, adbaseService);
                    createdAd.creativeType = "video";
                    break;
                case 6:
                    String subtype = adData.getString("subtype");
                    byte videoIndex = -1;
                    switch (subtype.hashCode()) {
                        case 1332998503:
                            if (subtype.equals("videoVast")) {
                                videoIndex = 0;
                            }
                    }
                    Context context;
                    switch (videoIndex) {
                        case 0:
                            // The rewarded ad is made only for 'videoVast' when the SDK has a
                            // context and the device reports WebView support; otherwise createdAd
                            // stays null.
                            if ((context = Controller.getInstance().getContext()) != null && context.getPackageManager().hasSystemFeature("android.software.webview")) {
                                createdAd = new RewardedVideoAd(placementKey, adConfig, adbaseService);
                                createdAd.creativeType = "rewardedVideo";
                            }
                            break;
                        default:
                            break;
                    }
            }

            if (createdAd != null) {
                // placementType keeps the type as sent, before lower-casing, e.g. 'Banner' rather
                // than 'banner'.
                createdAd.placementType = type;
            }

            return createdAd;
        } catch (JSONException e) {
            Log.e("com.calsavex.ads.ads", e.getLocalizedMessage(), e);
            return null;
        }
    }


    public static abstract class AdCallbacks {
        public AdCallbacks() {
        }
    }

    public abstract static class AdRenderer {
        public AdRenderer() {
        }

        public abstract void render();
    }


    /**
     * onPreload is called by onPreloaded for each registered listener; onDetach defaults to doing
     * nothing, so listeners override it only when they need it.
     */
    public abstract static class AdLifecycleListener {
        public AdLifecycleListener() {
        }

        public abstract void onAttach();

        public abstract void onPreload();

        public void onDetach() {
        }
    }
}
