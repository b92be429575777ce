/*
 * Loads an ad's HTML markup into a WebView wrapped in an MRAID template, answers the page's MRAID
 * bridge calls, and lays the result out with a close button and an optional auto-close. preload()
 * builds the web view, container and bridge and starts the load. show() or attach() then stores
 * the context and calls setupWebView(), which builds or reuses the AdLayout and runs layoutAd().
 * Flags shared across these steps (showPending, fallback, reloadPending, latencyReported) decide
 * when onPreloaded() or onPreload() fires. Events go back to the page through triggerEvent(), and
 * impressions and metrics are sent as pings built from the config's "imp" URL.
 */
package app.ad.html;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsavex.ads.Controller;
import com.calsavex.ads.ads.Banner;
import com.calsavex.ads.ads.components.VideoPlayer;
import com.calsavex.ads.exceptions.DioSdkInternalException;
import com.calsavex.ads.exceptions.ErrorLevel;

import com.boiseriders.R;

import app.ads.display2.AdBase;
import app.ads.ui.AdLayout;
import app.ads.ui.AdWebView;
import app.ads.ui.CloseTextClickListener;
import app.ads.ui.MraidBridge;
import app.ads.ui.ResizeClickListener;
import app.ads.ui.SdkConfig;
import app.ads.ui.ViewPostTask;
import com.iab.omid.library.displayio.ScriptInjector;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses implement applyLayout(), which layoutAd() calls first so the AdLayout settings it
 * fills in are in place before they are read.
 */
public abstract class HtmlAd  extends AdBase implements MraidBridge.MraidListener
{
    /**
     * Posted on the web view by layoutAd() after the autoClose delay; close() removes it from the
     * queue, and so does a click on a web URL.
     */
    public class AutoCloseTask implements Runnable {
        private AutoCloseTask() {
        }

        public void run() {
            close();
        }
    }

    public HtmlAd(final String placementId, final JSONObject adData, final JSONObject rawData) {
        super(placementId, adData, rawData);

        // A missing key gives 0, which makes preload() wait for the page-finished callback; any
        // other value makes it run a countdown of that many milliseconds instead.
        loadTimeoutMs = adData.optInt("adLoadTimeoutMS", 0);
    }

    /**
     * Frame built in preload() around the web view; setupWebView() adds the logo to it at index 1.
     */
    public FrameLayout container;
    public int loadTimeoutMs;
    public boolean readyFired;
    public boolean viewable;
    public String state;
    public AdWebView webView;
    public AdLayout adLayout;
    public boolean closeEnabled;
    public boolean fallback;
    /**
     * Set when layoutAd() reloads the page to turn JavaScript on, so that reload's page-finished
     * callback does not call onPreloaded() a second time.
     */
    public boolean reloadPending;
    /**
     * Created at the end of preload(); close() removes it from the web view's queue and sets it to
     * null.
     */
    public AutoCloseTask autoCloseTask;
    /**
     * Holds what getOrientationProperties() reports; preload() seeds the defaults and
     * setOrientationProperties() updates each key it applies.
     */
    public JSONObject orientationProps;
    public ImageView logo;
    /**
     * Only the first SSL error of this ad is logged.
     */
    public boolean sslErrorReported;
    public boolean latencyReported;
    public long loadStartTime;
    /**
     * Set by attach() and, unless a fallback has happened, by markShowPending(); in countdown
     * mode, preload()'s timer waits for it before calling onPreloaded().
     */
    public boolean showPending;
    public boolean showLogo;
    // Close countdown in ms of formats that have one; 0 for none.
    public int timer;
    public boolean expanded;
    public boolean clickEnabled = true;
    public boolean muted;
    /**
     * JSON text stored and returned unchanged; "{}" until the page sets it.
     */
    public String expandProperties = "{}";

    public abstract void applyLayout();

    @Override
    public void fireImpression() {
        // optString gives an empty string for a missing key, so the length check routes that case
        // to the error log.
        String imp = this.config.optString("imp");
        if (imp.length() > 0) {
            AdBase.sendPing(imp);
        } else {
            Log.e("HtmlAd", "Failed to get impression beacon");
            Controller.getInstance().logError("Cannot get impression beacon url.", ErrorLevel.ErrorLevelTrackingError);
        }
        try {
            // A missing "impExtra" key throws here, and a non-string entry fails the cast; both
            // land in the catch, and the cast failure stops the remaining pings.
            JSONArray impExtra = this.config.getJSONArray("impExtra");
            if (impExtra.length() > 0) {
                for (int i = 0; i < impExtra.length(); i++) {
                    AdBase.sendPing((String) impExtra.get(i));
                }
            }
        } catch (Exception e2) {
            Log.e("HtmlAd", "Failed to get extra impression beacons  " + e2);
        }
    }

    /**
     * Resets the load flags so a reused object starts a new load cleanly. Any exception is logged
     * with its stack trace, and the fields built before the failure stay set.
     */
    @Override
    public void preload() {
        this.showPending = false;
        this.fallback = false;
        this.closeEnabled = false;
        this.latencyReported = false;

        // The views are built on the application context, so they hold no reference to an
        // activity.
        final Context context = Controller.getInstance().getContext().getApplicationContext();
        adLayout = new AdLayout(context);
        try {
            this.webView = new AdWebView(context);
            this.webView.setVerticalScrollBarEnabled(false);
            this.webView.setHorizontalScrollBarEnabled(false);
            this.webView.setPadding(0, 0, 0, 0);
            this.container = new FrameLayout(context);
            FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            webParams.setMargins(0, 0, 0, 0);
            this.webView.setLayoutParams(webParams);
            this.container.addView(this.webView);
            // Width comes from the config's "w" value (0 when missing), and height from
            // getAdSize().
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.config.optInt("w"), this.getAdSize());
            this.container.setLayoutParams(params);
            adLayout.contentView = this.container;
            // When the WebView renderer is gone, the view is destroyed, the ad released, and every
            // lifecycle listener told to detach.
            this.webView.renderGoneListeners.add(new AdWebView.WebViewErrorListener() {
                @Override
                public void onRenderGone() {
                    webView.destroy();
                    release();
                    for (final AdBase.AdLifecycleListener listener : lifecycles) {
                        listener.onDetach();
                    }
                    Controller.getInstance().log("Preload error", 3, "com.calsavex.ads.ads");
                }
            });

            if(loadTimeoutMs == 0) {
                this.webView.pageStartedListeners.add(new AdWebView.WebViewLoadListener() {
                    @Override
                    public void onPageLoading() {
                        loadStartTime = System.currentTimeMillis();
                    }
                });

                this.webView.pageFinishedListeners.add(new AdWebView.WebViewReadyListener() {
                    @Override
                    public void onPageReady() {
                        final long loadEndTime = System.currentTimeMillis();
                        // Example: a load that starts at 1000 ms and ends at 3300 ms gives 2.3,
                        // sent as "adLoadLatency&adLoadLatencyVal=2.3"; Locale.US keeps the
                        // decimal point a dot.
                        double loadLatency = (loadEndTime - loadStartTime) / 1000.0;
                        if (!latencyReported) {
                            trackMetric(String.format(Locale.US, "adLoadLatency&adLoadLatencyVal=%.1f", loadLatency));
                            latencyReported = true;
                        }

                        // This is skipped after a fallback and for the finish of the reload
                        // started by layoutAd(); that reload's finish only clears reloadPending.
                        if(!fallback && !reloadPending)
                            onPreloaded();


                        if(reloadPending) {
                            reloadPending = false;
                        }

                    }
                });
            } else {
                // Ticks every 100 ms. Example: with 3000, if showPending turns true at 1.2 s, the
                // next tick calls onPreloaded() and cancels, so onFinish never runs; if nothing
                // happens by 3000 ms and there is no fallback, onFinish calls onPreload(). Load
                // latency is not measured on this path.
                final CountDownTimer timer = new CountDownTimer(loadTimeoutMs, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Stops polling once a fallback happens, and the check below is skipped on
                        // this tick.
                        if (fallback)
                            cancel();
                        else if (showPending) {
                            onPreloaded();
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A show request that arrives between the last tick and the end is still
                        // honoured here.
                        if (showPending) {
                            onPreloaded();
                        } else {
                            if(!fallback)
                                onPreload();
                        }
                    }
                };

                timer.start();
            }

            this.webView.getSettings().setDefaultTextEncodingName("utf-8");
            this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
            this.webView.getSettings().setLoadWithOverviewMode(true);

            // "<html/>" stands in for the markup when the config has none.
            final String markup = this.config.optString("markup", "<html/>");
            // Stays "loading" until layoutAd() calls setState("default").
            this.state = "loading";
            orientationProps = new JSONObject();
            try {
                orientationProps.put("allowOrientationChange", true);
                orientationProps.put("forceOrientation", "none");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.webView.adCallback = this;
            // new Handler() binds to the calling thread's Looper, so preload() must run on a
            // thread that has one; the bridge uses this handler.
            this.webView.handler = new Handler();
            this.webView.addJavascriptInterface(new MraidBridge(this.webView.handler, this), "mraidHostBridge");
            this.webView.getSettings().setJavaScriptEnabled(true);

            // The markup is injected into the MRAID template, and the whole page is loaded with a
            // fixed base URL so that relative references in it resolve.
            String adContainer = ScriptInjector.injectScriptContentIntoHtml(SdkConfig.getInstance().mraidTemplate, markup);
            this.webView.loadDataWithBaseURL("https://appsrv.adserver.example/srv", adContainer, "text/html", "utf-8", null);
            // Pinged when the load is started, not when it finishes.
            trackMetric("adLoad");

            autoCloseTask = new AutoCloseTask();

        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Controller.getInstance().logError("preload ad error", sw.toString(), ErrorLevel.ErrorLevelError);
            e.printStackTrace();
        }
    }

    /**
     * Pings the config's "clickTracking" value; openUrl() and external URL clicks call it before
     * their navigation.
     */
    public void fireClickTracking() {
        String clickUrl = config.optString("clickTracking");
        if (clickUrl != null) {
            AdBase.sendPing(clickUrl);
        } else {
            Controller.getInstance().logError("Cannot find clickTracking url", ErrorLevel.ErrorLevelTrackingError);
        }
    }

    /**
     * Reuses the web view's current parent frame as the layout's content, or, if the view is
     * detached, wraps it in a new frame sized as in preload(). It reads contextRef, so attach()
     * must already have run.
     */
    public final void reattachWebView() {
        if(this.webView.getParent() == null) {
            FrameLayout parent = new FrameLayout(contextRef.get().getApplicationContext());
            parent.addView(this.webView);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.config.optInt("w"), this.getAdSize());
            parent.setLayoutParams(params);
            this.adLayout.contentView = parent;
        } else {
            this.adLayout.contentView = (FrameLayout) this.webView.getParent();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void layoutAd() {
        applyLayout();
        this.webView.setBackgroundColor(Color.BLACK);

        final AdLayout layout = this.adLayout;
        if (layout.container != null) {
            // Missing padding keys count as 0.
            final int paddingY = layout.intSettings.containsKey("paddingY") ? layout.getInt("paddingY") : 0;
            final int paddingX = layout.intSettings.containsKey("paddingX") ? layout.getInt("paddingX") : 0;
            // Clearing the container first keeps a repeated call from stacking views; content goes
            // at index 0 so the close button, added at index 1, sits above it.
            layout.container.removeAllViews();
            if (layout.getBool("rotate")) {
                layout.container.setVisibility(View.INVISIBLE);
            }
            layout.container.setPadding(paddingX, paddingY, paddingX, paddingY);
            layout.container.setBackgroundColor(Color.TRANSPARENT);
            layout.container.addView(layout.contentView, 0);
            layout.container.post(new ViewPostTask(layout));
            if (layout.closeControl == null) {
                layout.closeControl = layout.new CloseButton();
            }

            // base margin of 21dp, reduced for MRAID and VAST ads
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, layout.context.getResources().getDisplayMetrics());
            if (layout.getBool("mraidAd") || layout.getBool("vastAd")) {
                margin = (int) (margin * 0.7F);
            }

            final AdLayout.CloseButton closeButton = layout.closeControl;
            final TextView closeText = closeButton.closeButton;
            closeText.setTextColor(-1);
            // Example at density 2.0: 21 dp is 42 px, so the text box is 84 px and the close
            // container 126 px; for an MRAID ad, 42 × 0.7 = 29.4 truncates to 29, giving 58 px and
            // 87 px.
            final int textSize = margin * 2;
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(textSize, textSize);
            textParams.addRule(11);
            textParams.addRule(21);
            textParams.addRule(10);
            closeText.setLayoutParams(textParams);
            closeText.setGravity(Gravity.CENTER);
            closeText.setTypeface(closeText.getTypeface(), 1);
            closeButton.applyGradientBackground(new int[]{-3355444, -12303292});
            closeText.setOnClickListener(new CloseTextClickListener());
            closeButton.closeContainer.setOnClickListener(new ResizeClickListener());
            final int containerSize = margin * 3;
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(containerSize, containerSize);
            containerParams.addRule(10);
            containerParams.addRule(11);
            containerParams.addRule(21);
            containerParams.addRule(1, 8388613);
            closeButton.closeContainer.setLayoutParams(containerParams);
            // addView throws if the child already has a parent, so a repeated layoutAd() skips
            // re-adding the text.
            if (closeText.getParent() == null) {
                closeButton.closeContainer.addView(closeText);
            }

            RelativeLayout.LayoutParams contentParams;
            // Ads that are neither MRAID nor VAST wrap their height; MRAID and VAST content fills
            // the container.
            if (!layout.getBool("mraidAd") && !layout.getBool("vastAd")) {
                contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            }
            // The default margin is applied only when the layout has no "margins" setting.
            if (!layout.intSettings.containsKey("margins")) {
                contentParams.setMargins(margin, margin, margin, margin);
            }
            layout.contentView.setLayoutParams(contentParams);

            if (layout.getBool("closeButton")) {
                // In both branches the countdown starts now. With a delay, the show task is posted
                // for that many milliseconds; without one, the close container is added at once
                // above the content.
                if (layout.intSettings.containsKey("closeButtonAppearanceDelay")) {
                    final int appearanceDelay = layout.getInt("closeButtonAppearanceDelay");
                    closeButton.showTask = closeButton.new CloseDelayTask();
                    closeButton.startCountdown();
                    layout.container.postDelayed(closeButton.showTask, appearanceDelay);
                } else {
                    closeButton.startCountdown();
                    layout.container.addView(closeButton.closeContainer, 1);
                }
            }
        }

        // If JavaScript is off, it is turned back on and the page reloaded; reloadPending makes
        // preload()'s page-finished listener skip onPreloaded() for that reload.
        if(!this.webView.getSettings().getJavaScriptEnabled()) {
            this.webView.getSettings().setJavaScriptEnabled(true);
            reloadPending = true;
            this.webView.reload();
        }

        this.setViewable(true);
        this.setState("default");
        // readyFired keeps "ready" to one event per ad object, even when layoutAd() runs again.
        if (!readyFired) {
            this.triggerEvent("ready", new JSONArray());
            readyFired = true;
        }
        // Example: xButtonAfter 2, xButtonCountdown missing (5) and autoClose 6 give 2000, 5000
        // and 6000 ms; 6000 ≤ 7000, so the close is posted at 8000 ms, one second after the
        // countdown ends. autoClose 10 stays 10000, and autoClose 0 or missing posts nothing.
        final int delay = config.optInt("xButtonAfter", 0) * 1000;
        final int duration = config.optInt("xButtonCountdown", 5) * 1000;
        final int autoCloseDelay = config.optInt("autoClose", 0) * 1000;
        if(autoCloseDelay > 0) {
            int finalDelay = autoCloseDelay;
            if(autoCloseDelay <= (delay+duration)) {
                finalDelay = (delay + duration) + 1000;
            }
            // Posted on the web view, which is where close() and external clicks remove it.
            webView.postDelayed(autoCloseTask, finalDelay);
        }
    }

    /**
     * Sends [visibility, {x, y, width, height}] in dp. The position is the container's screen
     * location, and the size is its globally visible rectangle, so a partly off-screen container
     * reports only its visible part. If the JSON step fails, the array holds only the visibility.
     */
    public void sendExposureChange(final int visibility) {
        final JSONArray data = new JSONArray();
        final JSONObject exposureParams = new JSONObject();
        data.put(visibility);
        try {
            Rect globalVisibleRect = new Rect();
            this.adLayout.container.getGlobalVisibleRect(globalVisibleRect);
            int[] locations = new int[2];
            this.adLayout.container.getLocationOnScreen(locations);
            exposureParams.put("x", this.adLayout.pxToDp(locations[0]));
            exposureParams.put("y", this.adLayout.pxToDp(locations[1]));
            exposureParams.put("width", this.adLayout.pxToDp(globalVisibleRect.width()));
            exposureParams.put("height", this.adLayout.pxToDp(globalVisibleRect.height()));
            data.put(exposureParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.triggerEvent("exposureChange", data);
    }

    /**
     * A ready message from the page changes no state here; onReady() forwards to this with an
     * empty message.
     */
    @Override
    public void onReady(final String message) {
    }

    @Override
    public void sendError(final String message, final String action) {
        // Posted to the web view's thread, since evaluateJavascript must be called there.
        this.webView.post(new Runnable() {
            public void run() {
                final JSONArray data = new JSONArray();
                data.put(message);
                data.put(action);
                HtmlAd.this.triggerEvent("error", data);
            }
        });
    }

    public void triggerEvent(final String eventName, final JSONArray data) {
        // Example: triggerEvent("stateChange", ["default"]) runs if(mraidController)
        // mraidController.triggerEvent("stateChange",["default"]); the event name is placed inside
        // quotes as given.
        final String cmd = "if(mraidController) mraidController.triggerEvent(\"" + eventName + "\"," + data.toString() + ");";
        this.webView.evaluateJavascript(cmd, new ScriptResultCallback());
    }

    @Override
    public void setState(final String state) {
        this.state = state;
        triggerEvent("stateChange", new JSONArray().put(this.state));
    }

    @Override
    public void setViewable(final boolean viewable) {
        this.viewable = viewable;
        triggerEvent("viewableChange", new JSONArray().put(this.viewable));
    }

    @Override
    public boolean isViewable() {
        return this.viewable;
    }

    /**
     * Appends the metric to the "imp" URL: for an imp value X and "adLoad" the ping goes to
     * X&metric=adLoad; a latency metric carries its own "&", so it adds two parameters.
     */
    public void trackMetric(final String metricName) {
        String trackingUrl = this.config.optString("imp");
        if(trackingUrl != null) {
            AdBase.sendPing(trackingUrl + "&metric=" + metricName);
        } else {
            Controller.getInstance().logError("Cannot build url to track metric: " + metricName + ". Parameter 'imp' is empty. ", ErrorLevel.ErrorLevelTrackingError);
        }
    }

    @Override
    public String getState() {
        return this.state;
    }

    @Override
    public Context getContext() {
        return this.contextRef.get();
    }

    /**
     * Only one player is kept at a time, so a previous one is removed before the new one is added.
     * While it plays, the content and close button are hidden and the activity, if the ad has one,
     * cannot be closed. The player ending, completed or stopped, restores them.
     */
    @Override
    public void playVideo(final Uri videoUrl) {
        if(this.adLayout.container.findViewWithTag("videoPlayer") != null) {
            this.adLayout.container.removeView(this.adLayout.container.findViewWithTag("videoPlayer"));
        }
        // contextRef is read here, so attach() must have run before the page asks for a video.
        final VideoPlayer player = new VideoPlayer(this.contextRef.get());
        player.setListener(new VideoPlayer.PlayerListener() {
            @Override
            public void onStateChanged(VideoPlayer.PlayerState state) {
                if (state == VideoPlayer.PlayerState.Playing) {
                    if (activity != null)
                        activity.canClose = false;
                } else if (state == VideoPlayer.PlayerState.Completed || state == VideoPlayer.PlayerState.Stopped) {
                    if (activity != null)
                        activity.canClose = true;
                    adLayout.contentView.setVisibility(View.VISIBLE);
                    if (adLayout.closeControl.closeContainer != null) {
                        adLayout.closeControl.closeContainer.setVisibility(View.VISIBLE);
                    }
                    player.release();
                    player.getView().setVisibility(View.GONE);
                }
            }
        });
        player.setMuted(false);
        player.getView().setTag("videoPlayer");
        player.getView().setBackgroundColor(-16777216);
        player.setVideoUri(videoUrl);
        player.start();
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.adLayout.container.addView(player.getView(), params);
        this.adLayout.contentView.setVisibility(View.INVISIBLE);
        if (this.adLayout.closeControl.closeContainer != null) {
            this.adLayout.closeControl.closeContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public String getCurrentPosition() {
        final JSONObject object = new JSONObject();
        try {
            if (this.adLayout != null && this.adLayout.contentView != null) {
                object.put("x", this.adLayout.pxToDp(this.adLayout.contentView.getLeft()));
                object.put("y", this.adLayout.pxToDp(this.adLayout.contentView.getTop()));
                object.put("width", this.adLayout.pxToDp(this.adLayout.contentView.getWidth()));
                object.put("height", this.adLayout.pxToDp(this.adLayout.contentView.getHeight()));
            }
        }
        catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public String getMaxSize() {
        final JSONObject object = new JSONObject();
        try {
            if (this.adLayout != null && this.adLayout.container != null) {
                object.put("width", this.adLayout.pxToDp(this.adLayout.container.getWidth()));
                object.put("height", this.adLayout.pxToDp(this.adLayout.container.getHeight()));
            }
        }
        catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public String getDefaultPosition() {
        final JSONObject object = new JSONObject();
        try {
            if (this.adLayout != null && this.adLayout.container != null) {
                object.put("x", this.adLayout.pxToDp(this.adLayout.container.getLeft()));
                object.put("y", this.adLayout.pxToDp(this.adLayout.container.getTop()));
                object.put("width", this.adLayout.pxToDp(this.adLayout.container.getWidth()));
                object.put("height", this.adLayout.pxToDp(this.adLayout.container.getHeight()));
            }
        }
        catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void injectMraidEnv() {
        final JSONObject object = new JSONObject();
        try {
            object.put("version", "3.0");
            object.put("sdk", "com.calsavex SDK");
            object.put("sdkVersion", "4.4.5");
            String script = "window.MRAID_ENV = " + object.toString() + ";";
            this.webView.evaluateJavascript(script, new MraidEnvCallback());
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
    }

    @Override
    public String getDefaultSize() {
        final JSONObject object = new JSONObject();
        try {
            if (this.adLayout != null && this.adLayout.container != null) {
                object.put("width", this.adLayout.pxToDp(this.adLayout.container.getWidth()));
                object.put("height", this.adLayout.pxToDp(this.adLayout.container.getHeight()));
                object.put("useCustomClose", false);
                object.put("isModal", true);
            }
        }
        catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public String getOrientationProperties() {
        if(orientationProps != null) {
            return orientationProps.toString();
        } else {
            return null;
        }
    }

    @Override
    public String getScreenSize() {
        final JSONObject object = new JSONObject();
        if (this.adLayout != null) {
            int width = this.adLayout.pxToDp(Controller.getInstance().getDeviceDescriptor().getScreenWidth());
            int height = this.adLayout.pxToDp(Controller.getInstance().getDeviceDescriptor().getScreenHeight());
            try {
                object.put("width", width);
                object.put("height", height);
            } catch (JSONException jsonEx) {
                jsonEx.printStackTrace();
            }
        }
        return object.toString();
    }

    @Override
    public void markShowPending() {
        if(!this.fallback)
            this.showPending = true;
    }

    @Override
    public boolean isCloseEnabled() {
        return closeEnabled;
    }

    @Override
    public String getOrientationState() {
        JSONObject state  = new JSONObject();
        String orientation = null;
        int currentOrientation = activity.getResources().getConfiguration().orientation;
        switch (currentOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                orientation = "landscape";
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                orientation = "portrait";
                break;
        }
        boolean locked = activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        try {
            state.put("orientation", orientation);
            state.put("locked", locked);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return state.toString();
    }

    @Override
    public boolean isFallbackTriggered() {
        return fallback;
    }

    @Override
    public void onFallback(boolean triggered) {
        this.fallback = triggered;
        Controller.getInstance().log("Fallback triggered", 3, "HtmlAd");
    }

    @Override
    public void setCloseEnabled(boolean enabled) {
        this.closeEnabled = enabled;
    }

    @Override
    public WebView getWebView() {
        return this.webView;
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void setOrientationProperties(String props) {
        try {
            JSONObject object = new JSONObject(props);
            if (object.has("allowOrientationChange") && activity != null) {
                boolean allow = object.getBoolean("allowOrientationChange");
                try {
                    orientationProps.put("allowOrientationChange", allow);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(!allow) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                } else {
                    activity.setRequestedOrientation((ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
                }
            }
            if (object.has("forceOrientation") && activity != null) {
                String forceOrientation = object.getString("forceOrientation");
                try {
                    orientationProps.put("forceOrientation", forceOrientation);
                    switch (forceOrientation) {
                        case "landscape":
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            break;
                        case "portrait":
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            break;
                        default:
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
    }

    @Override
    public void close() {
        if(activity == null) return;

        //clean timer
        if(webView != null && autoCloseTask != null) {
            webView.removeCallbacks(autoCloseTask);
            autoCloseTask = null;
        }
        if(adLayout != null) {
            if(adLayout.closeTimer != null) {
                adLayout.closeTimer.cancel();
                adLayout.closeTimer = null;
            }
            if(adLayout.container != null) {
                adLayout.container.removeCallbacks(adLayout.closeControl.showTask);
            }
        }

        activity.finish();
    }

    @Override
    public void openUrl(Uri url) {
        this.fireClickTracking();
        try {
            final Intent intent = new Intent("android.intent.action.VIEW", url);
            // FLAG_ACTIVITY_NEW_TASK lets the intent start from the controller's context when that
            // context is not an activity; a failure, such as no app handling the URL, is only
            // logged.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Controller.getInstance().getContext().startActivity(intent);
        }
        catch (Exception e) {
            Controller.getInstance().logError("Cannot start activity with action ACTION_VIEW", ErrorLevel.ErrorLevelError);
            e.printStackTrace();
        }
    }

    @Override
    public void onSslError(String message, String url) {
        if(sslErrorReported) return;

        final JSONObject data = new JSONObject();
        try {
            data.put("url", url);
            // placementId and sessionId identify this ad in the logged error.
            data.put("placementId", this.placementId);
            data.put("adId", this.sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("HtmlAd", "SslError: " + message);
        Controller.getInstance().logError("SslError: " + message, "", data, ErrorLevel.ErrorLevelWarning);
        sslErrorReported = true;
    }


    @Override
    public void onImpressionTracked() {
        fireImpression();
    }

    /** Shows the ad on the given screen; formats that lay out a screen override attach(). */
    @Override
    public void show(Context context) throws DioSdkInternalException {
        attach(context);
    }

    public void attach(Context context) throws DioSdkInternalException {
        // The weak reference keeps the ad from holding the screen's context alive; webView must
        // already exist from preload().
        this.contextRef = new java.lang.ref.WeakReference<>(context);
        this.showPending = true;
        setupWebView(context);
    }

    /** The page did not get ready within adLoadTimeoutMS: listeners move on to the next ad. */
    public void onPreload() {
        for (final AdBase.AdLifecycleListener listener : lifecycles) {
            listener.onDetach();
        }
    }

    // MraidBridge calls, answered with the members above.
    @Override
    public void onReady() {
        onReady("");
    }

    @Override
    public void onAdLoaded() {
        markShowPending();
    }

    @Override
    public void logMessage(String tag, String message) {
        Controller.getInstance().log(message, 3, tag);
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void showError(String message, String action) {
        sendError(message, action);
    }

    @Override
    public void showFallback() {
        fallback();
    }

    /** The page asked for a fallback: no ad is shown from this markup. */
    public void fallback() {
        onFallback(true);
    }

    // Close-button timer and visibility; formats with a close countdown override these.
    public void cancelTimer() {
    }

    public void resumeTimer() {
    }

    public void setCloseHidden(boolean hidden) {
    }

    /** Tears the ad down for good. */
    public void destroy() {
        release();
    }

    @Override
    public void fireEvent(String eventName) {
        triggerEvent(eventName, new JSONArray());
    }

    @Override
    public void setMuted(boolean isMuted) {
        this.muted = isMuted;
    }

    @Override
    public void setClickEnabled(boolean isClickEnabled) {
        this.clickEnabled = isClickEnabled;
    }

    @Override
    public String getPlacementType() {
        return this.placementType;
    }

    @Override
    public boolean isVisible() {
        return this.viewable;
    }

    @Override
    public String getExpandProperties() {
        return expandProperties;
    }

    @Override
    public void setExpandProperties(String expandProperties) {
        this.expandProperties = expandProperties;
    }

    @Override
    public void open(Uri uri) {
        openUrl(uri);
    }

    @Override
    public void setUseCustomClose(boolean useCustomClose) {
        setCloseEnabled(!useCustomClose);
    }

    @Override
    public String getCurrentAppOrientation() {
        return getOrientationState();
    }

    public void setupWebView(Context context) {
        // Click handling is set here instead of in preload(): a web URL cancels the pending
        // auto-close, then click tracking fires and handleClick() takes the URL.
        this.webView.getSettings().setDefaultTextEncodingName("utf-8");
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.setExternalUrlClickListener(new AdWebView.ExternalUrlListener() {
            @Override
            public void onExternalUrl(String url) {
                if (Patterns.WEB_URL.matcher(url).matches()) {
                    webView.removeCallbacks(autoCloseTask);
                }
                fireClickTracking();
                handleClick(url);
            }
        });

        // A new layout gets the screen's context and no logo; an existing layout keeps its content
        // view when it has one, and only this path adds the logo.
        if(this.showPending) {
            if (this.adLayout == null) {
                this.adLayout = new AdLayout(contextRef.get());

                this.reattachWebView();
                this.layoutAd();
            } else {
                if (this.adLayout.contentView == null) {
                    this.reattachWebView();
                }

                this.layoutAd();
                if (showLogo) {
                    final int logoMargin = dpToPx(8);
                    final int logoPaddingY = dpToPx(1);
                    final int logoPaddingX = dpToPx(1);

                    // The logo is 19 dp square with 8 dp margins; interstitials push it 50 dp down
                    // from the top.
                    final FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(dpToPx(19), dpToPx(19));
                    logoParams.gravity = Gravity.START;
                    if (this.interstitial) {
                        logoParams.setMargins(logoMargin, dpToPx(50), logoMargin, 0);
                    } else {
                        logoParams.setMargins(logoMargin, logoMargin, 0, 0);
                    }
                    this.logo = new ImageView(contextRef.get().getApplicationContext());
                    this.logo.setImageResource(R.drawable.dio_logo_png);
                    this.logo.setBackgroundColor(Color.TRANSPARENT);
                    // ImageView.setAlpha(int) takes 0 to 255, so 130 is roughly half opaque.
                    this.logo.setAlpha(130);
                    this.logo.setLayoutParams(logoParams);
                    this.logo.setPadding(logoPaddingX, logoPaddingY, logoPaddingX, logoPaddingY);
                    this.container.addView(this.logo, 1);
                }
            }
        }

        final int screenWidth = Controller.getInstance().getDeviceDescriptor().getScreenWidth();
        // Example: a 1080 px screen and an ad size of 360 give 3.0, so the initial scale is 300
        // percent. An ad size of 0 gives infinity, whose rounded long casts to -1, so the >= 0
        // check skips it; banners never get an initial scale.
        final Double scale = new Double(screenWidth) / new Double(this.getAdSize());
        final int contentWidthPercentage = (int)Math.round(scale.doubleValue() * 100.0);
        if(!(this instanceof Banner) && contentWidthPercentage >= 0)
            this.webView.setInitialScale(contentWidthPercentage);
    }
}
