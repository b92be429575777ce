// Stand-in for MoPub's FlurryNativeAdRenderer (MoPub's Flurry mediation adapter,
// com.mopub.mediation:flurry, not served by the registry). The Flurry stand-in delivers no ads, so
// this renderer supports none; it only inflates its layout.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FlurryNativeAdRenderer implements MoPubAdRenderer<BaseNativeAd> {
    private final FlurryViewBinder binder;

    public FlurryNativeAdRenderer(FlurryViewBinder binder) {
        this.binder = binder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(binder.staticViewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view, BaseNativeAd ad) {
    }

    @Override
    public boolean supports(BaseNativeAd ad) {
        return false;
    }
}
