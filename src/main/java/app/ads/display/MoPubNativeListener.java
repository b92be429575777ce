/*
 * Handles a native ad request for one ForumAdManager. A failure skips to the next ad. A load
 * stores the ad as mopubNativeAd and marks the manager loaded. It then attaches an event listener
 * that reports impressions and clicks, and it forwards clicks to the manager's listener.
 */
package app.ads.display;

import android.view.View;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;

import app.core.ErrorLogger;

public class MoPubNativeListener implements com.mopub.nativeads.MoPubNative.MoPubNativeNetworkListener {

    public final ForumAdManager adUnit;

    public MoPubNativeListener(ForumAdManager adUnit) {
        this.adUnit = adUnit;
    }

    @Override
    public void onNativeFail(NativeErrorCode nativeErrorCode) {
        ErrorLogger.log(2, "Ads", "MoPub ad - onError - " + nativeErrorCode);
        adUnit.skipCurrentAd();
    }

    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        ErrorLogger.log(2, "Ads", "MoPub ad - onAdLoaded");
        adUnit.mopubNativeAd = nativeAd;
        ForumAdManager.markLoaded(adUnit);
        // Attached after markLoaded; impressions and clicks for this ad are handled by the
        // listener set here.
        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {
                adUnit.reportImpression(adUnit.ad);
            }

            @Override
            public void onClick(View view) {
                ErrorLogger.log(2, "Ads", "MoPub ad - onAdClicked - " + adUnit.ad);
                ForumAdManager.reportClick(adUnit, adUnit.ad);
                if (adUnit.listener != null) {
                    adUnit.listener.viewClicked(adUnit.ad);
                }
            }
        });
    }
}
