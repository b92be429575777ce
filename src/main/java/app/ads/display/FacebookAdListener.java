/*
 * Binds one NativeAd request to its ForumAdManager. A load of that same ad stores it as facebookAd
 * and marks the manager loaded. An error skips to the next ad. Clicks are reported and forwarded
 * to the manager's listener, and logged impressions go through reportImpression.
 */
package app.ads.display;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import app.core.ErrorLogger;

public class FacebookAdListener implements NativeAdListener {

    public final NativeAd nativeAd;
    public final ForumAdManager adUnit;

    public FacebookAdListener(ForumAdManager forumAdManager, NativeAd nativeAd) {
        this.adUnit = forumAdManager;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onAdClicked(Ad ad) {
        ErrorLogger.log(2, "Ads", "Facebook ad - onAdClicked - " + adUnit.ad);
        ForumAdManager.reportClick(adUnit, adUnit.ad);
        if (adUnit.listener != null) {
            adUnit.listener.viewClicked(adUnit.ad);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        ErrorLogger.log(2, "Ads", "Facebook ad - onAdLoaded - " + adUnit.ad);
        // Callbacks for any other Ad object are logged and ignored, so only the NativeAd this
        // listener was built with can mark the manager loaded.
        if (ad != nativeAd) {
            ErrorLogger.log(2, "Ads", "Facebook ad - onAdLoaded BUT THE AD IS WRONG - " + adUnit.ad);
            return;
        }
        adUnit.facebookAd = nativeAd;
        ForumAdManager.markLoaded(adUnit);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        ErrorLogger.log(2, "Ads", "Facebook ad - onError - " + adUnit.ad.toString() + " - "
                + adError.getErrorCode() + " - " + adError.getErrorMessage());
        adUnit.skipCurrentAd();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Impressions are reported when the ad itself logs one, not when the ad loads.
        adUnit.reportImpression(adUnit.ad);
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }
}
