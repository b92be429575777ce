// Stand-in for Flurry (com.flurry.android; the real SDK reports to Flurry's servers, which this project may not reach): a native ad;
// fetching reports a fetch error (no fill) and the ad has no assets.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class FlurryAdNative {
    public static final int NO_FILL = 1;

    private final String adSpace;
    private FlurryAdNativeListener listener;
    private View trackingView;

    public FlurryAdNative(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    public String getAdSpace() {
        return adSpace;
    }

    public void setListener(FlurryAdNativeListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(FlurryAdNative.this, FlurryAdErrorType.FETCH, NO_FILL);
                }
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public FlurryAdNativeAsset getAsset(String name) {
        return null;
    }

    /**
     * Only keeps the view; the real call uses it to track the ad's impressions and clicks.
     */
    public void setTrackingView(View view) {
        trackingView = view;
    }

    public void removeTrackingView() {
        trackingView = null;
    }

    public void destroy() {
        listener = null;
        trackingView = null;
    }
}
