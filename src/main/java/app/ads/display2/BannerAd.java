/*
 * Shows an HTML banner in a WebView that fills its container, with a transparent background and
 * drag scrolling blocked. Once the layout reports completion, it opens a measurement session on
 * the WebView and starts a viewability measurer on the container. Each reading is forwarded to the
 * creative as an exposure change, and the first reading above 50 percent tracks the impression.
 * Closing collapses the container to zero height and stops the measurer.
 */
package app.ads.display2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.calsavex.ads.ads.components.ViewabilityMeasurer;

import app.ad.html.AdViewCallbacks;
import app.ad.html.HtmlAd;
import app.ads.ui.AdLayout;
import app.ads.ui.SdkConfig;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONObject;

public class BannerAd extends HtmlAd implements AdViewCallbacks {
    public ViewabilityMeasurer measurer;

    public BannerAd(String placementKey, JSONObject adConfig, JSONObject adData) {
        super(placementKey, adConfig, adData);
    }



    @Override
    public void close() {
        super.close();
        if (this.getView().getLayoutParams() != null) {
            this.getView().getLayoutParams().height = 0;
            this.getView().requestLayout();
            if (this.measurer != null) {
                this.measurer.stop();
            }
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void show(Context context) {
        // Kept weakly so handleClick can route clicks through this context.
        this.contextRef = new WeakReference<>(context);
        this.setupWebView(context);
        // Because of the impressed check, a completion after the impression starts no second
        // session or measurer.
        this.adLayout.completeListener = new AdLayout.OnCompleteListener() {
            @Override
            public void onComplete() {
                if (!BannerAd.this.impressed) {
                    BannerAd.this.adSession = SdkConfig.getInstance().createSession(BannerAd.this.webView, null);
                    BannerAd.this.measurer = new ViewabilityMeasurer(20L);
                    ViewabilityMeasurer.MeasurementListener callback = new ViewabilityMeasurer.MeasurementListener() {
                        @Override
                        public void onMeasured(int visibilityLevel, ViewabilityMeasurer.POSISTION sens) {
                            BannerAd.this.sendExposureChange(visibilityLevel);
                            // Strictly above 50: a reading of 51 counts and 50 does not;
                            // trackImpression also ignores repeats.
                            if (visibilityLevel > 50 && !BannerAd.this.impressed) {
                                BannerAd.this.trackImpression();
                            }

                        }
                    };
                    BannerAd.this.measurer.addListener(callback);
                    BannerAd.this.measurer.start(BannerAd.this.getView());
                }

            }
        };
        this.webView.setBackgroundColor(0);
        // Move events are consumed, so drags do not scroll the WebView while taps still reach it.
        this.webView.setOnTouchListener(new MoveTouchListener());
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) this.container.getLayoutParams();
        // -1 is MATCH_PARENT, so the container fills its parent both ways; the cast requires the
        // container's params to be RelativeLayout params.
        containerParams.height = -1;
        containerParams.width = -1;
        containerParams.setMargins(0, 0, 0, 0);
    }

    /**
     * On this path the banner falls back: it records a 'fallback' metric and detaches every
     * lifecycle listener.
     */
    @Override
    public void onPreload() {
        this.onFallback(true);
        this.trackMetric("fallback");
        Iterator<AdBase.AdLifecycleListener> iterator = this.lifecycles.iterator();

        while (iterator.hasNext()) {
            AdBase.AdLifecycleListener listener = iterator.next();
            listener.onDetach();
        }

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public String getPlacementType() {
        return this.placementType;
    }

    public View getView() {
        return this.adLayout.container;
    }

    @Override
    public void applyLayout() {
    }
}
