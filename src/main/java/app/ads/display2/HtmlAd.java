/*
 * Shows an HTML ad inside an AdActivity by making the ad container the activity's content view.
 * applyLayout fills the layout's setting maps and installs three callbacks (close, complete and
 * ready) that the layout fires later. attach takes over the activity and can schedule a
 * ListenerEntry to sample the web view for a blank render. Closing through the close button or the
 * back key runs the same steps: mark not viewable, set state hidden, then close. When timer is
 * positive, release also switches off scripting and clears the layout.
 */
package app.ads.display2;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.calsavex.ads.Controller;
import com.calsavex.ads.exceptions.DioSdkInternalException;

import ads.click.AdActivity;

import app.ads.ui.AdLayout;
import app.ads.ui.SdkConfig;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlAd extends app.ad.html.HtmlAd {

    /** Hands an ad to listeners that report its layout (LayoutChangeListener). */
    public static class AdHolder {
        /**
         * The wrapped ad; final, so a holder always points at the ad it was built with.
         */
        public final HtmlAd ad;

        public AdHolder(HtmlAd ad) {
            this.ad = ad;
        }
    }

    public HtmlAd(String placementId, JSONObject adData, JSONObject ad) {
        super(placementId, adData, ad);
    }


    @Override
    public void applyLayout() {
        // The ad asks for a close button and no rotation, and is marked as both MRAID and VAST.
        this.adLayout.boolSettings.put("closeButton", true);
        this.adLayout.boolSettings.put("rotate", false);
        this.adLayout.boolSettings.put("mraidAd", true);
        this.adLayout.boolSettings.put("vastAd", true);

        // Five dp converted to pixels; it is used only as the inner padding of contentView further
        // down.
        int padding = AdBase.dpToPx(5);
        this.adLayout.intSettings.put("paddingY", 0);
        this.adLayout.intSettings.put("paddingX", 0);
        // Stored in the same unit as closeButtonDelay below.
        this.adLayout.intSettings.put("closeButtonAppearanceDelay", 1500);

        // The countdown comes from config in seconds and is scaled by 1000: the default of 5
        // stores 5000, and a config value of 3 stores 3000.
        int dismissDelay = config.optInt("xButtonCountdown", 5) * 1000;
        this.adLayout.intSettings.put("closeButtonDelay", dismissDelay);

        // Close button path; the back-key handler below runs the same three steps in the same
        // order.
        this.adLayout.closeListener = new AdLayout.OnCloseListener() {
            @Override
            public void onClose() {
                setViewable(false);
                setState("hidden");
                close();
            }
        };

        adLayout.completeListener = new AdLayout.OnCompleteListener() {
            @Override
            public void onComplete() {
                // The measurement session is created with the web view and the close container,
                // and the impression is tracked right after.
                adSession = SdkConfig.getInstance().createSession(webView, new View[]{adLayout.closeControl.closeContainer});
                trackImpression();

                // The container backdrop fades from fully transparent white to dark grey at alpha
                // 178 of 255 (about 70 percent opaque) over 500 ms.
                int startColor = Color.argb(0, 255, 255, 255);

                int endColor = Color.argb(178, 25, 25, 25);

                ObjectAnimator colorFade = ObjectAnimator.ofObject(adLayout.container, "backgroundColor", new ArgbEvaluator(), startColor, endColor);
                colorFade.setDuration(500);
                colorFade.start();

                // The exposure payload is [100, {x, y, width, height}], with all geometry
                // converted to dp. If building the object fails, the event still fires with just
                // [100].
                JSONArray exposure = new JSONArray();
                exposure.put(100);
                try {
                    JSONObject coordinates = new JSONObject();

                    int x = adLayout.pxToDp(adLayout.container.getLeft());
                    int y = adLayout.pxToDp(adLayout.container.getTop());
                    coordinates.put("x", x);
                    coordinates.put("y", y);

                    int width = adLayout.pxToDp(adLayout.container.getWidth());
                    int height = adLayout.pxToDp(adLayout.container.getHeight());
                    coordinates.put("width", width);
                    coordinates.put("height", height);

                    exposure.put(coordinates);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                triggerEvent("exposureChange", exposure);
            }
        };

        // The framed card look is applied only when a content view exists: 5 dp padding, rounded
        // corners and a black stroke. setColor afterwards swaps the gradient colours for solid
        // white.
        if (adLayout.contentView != null) {
            adLayout.contentView.setPadding(padding, padding, padding, padding);

            GradientDrawable shape = new GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    new int[]{Color.parseColor("#AAAAAA"), Color.parseColor("#DDDDDD")}
            );

            shape.setCornerRadius(15);
            shape.setStroke(3, Color.parseColor("#000000"));
            shape.setColor(Color.WHITE);
            adLayout.contentView.setBackground(shape);
        }

        adLayout.readyListener = new AdLayout.OnReadyListener() {
            @Override
            public void onReady() {
                // Without an activity there is no back press to route. backHandled flips to true
                // here, after attach set it false, and the web view then takes the back key.
                if(activity == null) return;
                activity.backHandled = true;
                if (webView != null) {
                    webView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Only key-down of BACK is consumed. Every other key and every key-up
                            // returns false, so the web view processes it normally.
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_BACK:
                                        setViewable(false);
                                        setState("hidden");
                                        close();
                                        return true;
                                }
                            }
                            return false;
                        }
                    });
                }
            }
        };
    }

    @Override
    public void attach(Context context) throws DioSdkInternalException {
        // The context must be an AdActivity or this cast throws ClassCastException; contextRef
        // keeps only a weak reference to it.
        activity = (AdActivity) context;
        contextRef = new WeakReference<>(context);

        // An ad that never finished preloading is not shown. The log says no fill when fallback is
        // set and not ready otherwise, then the activity is finished.
        if (!preloaded) {
            if (fallback)
                Controller.getInstance().log("Mraid html ad has no fill in placement " + placementId, 1, "HtmlAd");
            else
                Controller.getInstance().log("Mraid html ad is not yet ready in placement " + placementId, 1, "HtmlAd");
            activity.finish();
            return;
        }

        RelativeLayout adContainer = adLayout.container;
        // A view can have only one parent, so the container is detached from any previous one
        // before it becomes the activity's content.
        if (adContainer.getParent() != null) {
            ((ViewGroup) adContainer.getParent()).removeView(adContainer);
        }
        activity.setContentView(adContainer);

        // An empty listener replaces whatever listener the activity held before.
        activity.listener = new AdActivity.Listener() {
        };
        activity.backHandled = false;

        // Optional blank-screen probe. After delay ms (default 0), a ListenerEntry samples
        // sampleCount pixels (default 1000) of the web view and records a metric. The Handler
        // posts on the calling thread's looper.
        JSONObject blankScreenCheckParams = config.optJSONObject("blankScreenCheck");
        if (blankScreenCheckParams != null && blankScreenCheckParams.optBoolean("check", false)) {
            int delay = blankScreenCheckParams.optInt("delay", 0),
                samples = blankScreenCheckParams.optInt("sampleCount", 1000);
            new Handler().postDelayed(new ListenerEntry(this, samples), delay);
        }

    }

    @Override
    public void fallback() {
        // Marks the ad as fallen back and records the metric, then tells every lifecycle listener
        // to detach.
        onFallback(true);
        trackMetric("fallback");
        for (AdLifecycleListener lifecycle : lifecycles)
            lifecycle.onDetach();
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public String getPlacementType() {
        return placementType;
    }

    @Override
    public void cancelTimer() {
        // Guarded because release can set adLayout to null.
        if (this.adLayout != null && this.adLayout.closeTimer != null)
            this.adLayout.closeTimer.cancel();
    }

    @Override
    public void setCloseHidden(boolean hidden) {
        if (hidden)
            this.adLayout.closeControl.closeContainer.setVisibility(View.GONE);
        else
            this.adLayout.closeControl.closeContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void resumeTimer() {
        if (this.adLayout != null) {
            this.adLayout.closeControl.reset();
            this.adLayout.closeTimer.start();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The web view is destroyed after the superclass cleanup.
        if (webView != null) webView.destroy();
    }

    @Override
    public void release() {
        // Extra teardown runs only when timer is positive. Scripts are switched off, the layout is
        // destroyed if it has content, and adLayout is cleared so the guarded timer calls skip it.
        if (timer > 0) {
            if (this.webView != null) {
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(false);
            }
            if (this.adLayout != null && this.adLayout.contentView != null)
                this.adLayout.destroy();
            this.adLayout = null;
        }

        super.release();
    }

}
