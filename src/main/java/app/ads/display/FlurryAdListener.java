/*
 * Connects a native ad fetch to its ForumAdManager. A fetch stores the ad as flurryAd and marks
 * the manager loaded. An error skips to the next ad. A click is reported and passed to the
 * manager's listener. Every other callback, including impression logging, is only logged.
 */
package app.ads.display;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;

import app.core.ErrorLogger;

public class FlurryAdListener implements FlurryAdNativeListener {

    public final ForumAdManager adUnit;

    public FlurryAdListener(ForumAdManager forumAdManager) {
        adUnit = forumAdManager;
    }

    @Override
    public void onAppExit(FlurryAdNative flurryAdNative) {
        ErrorLogger.log(2, "Ads", "Flurry Native - onAppExit - " + adUnit.ad);
    }

    @Override
    public void onClicked(FlurryAdNative flurryAdNative) {
        ErrorLogger.log(2, "Ads", "Flurry Native - onClicked - " + adUnit.ad);
        // The click is reported before the manager's listener is told; a null listener only skips
        // the notification.
        ForumAdManager.reportClick(adUnit, adUnit.ad);
        if (adUnit.listener != null) {
            adUnit.listener.viewClicked(adUnit.ad);
        }
    }

    @Override
    public void onCloseFullscreen(FlurryAdNative flurryAdNative) {
        ErrorLogger.log(2, "Ads", "Flurry Native - onCloseFullscreen - " + adUnit.ad);
    }

    @Override
    public void onCollapsed(FlurryAdNative flurryAdNative) {
        ErrorLogger.log(2, "Ads", "Flurry Native - onCollapsed - " + adUnit.ad);
    }

    @Override
    public void onError(FlurryAdNative flurryAdNative, FlurryAdErrorType flurryAdErrorType, int errorCode) {
        ErrorLogger.log(2, "Ads", "Flurry Native - onError - ErrorCode " + errorCode
                + " - " + adUnit.ad);
        // The error type is not examined; every error, whatever its code, moves to the next ad.
        adUnit.skipCurrentAd();
    }

    @Override
    public void onExpanded(FlurryAdNative flurryAdNative) {
        ErrorLogger.log(2, "Ads", "Flurry Native - onExpanded - " + adUnit.ad);
    }

    @Override
    public void onFetched(FlurryAdNative flurryAd) {
        ErrorLogger.log(2, "Ads", "Flurry Native - onFetched - " + adUnit.ad);
        // Stored before markLoaded, as in the other listeners.
        adUnit.flurryAd = flurryAd;
        ForumAdManager.markLoaded(adUnit);
    }

    @Override
    public void onImpressionLogged(FlurryAdNative flurryAdNative) {
        // Unlike the Facebook and MoPub listeners, impressions here are only logged and
        // reportImpression is not called.
        ErrorLogger.log(2, "Ads", "Flurry Native - onImpressionLogged - " + adUnit.ad);
    }

    @Override
    public void onShowFullscreen(FlurryAdNative flurryAdNative) {
        ErrorLogger.log(2, "Ads", "Flurry Native - 1onShowFullscreen - " + adUnit.ad);
    }
}
