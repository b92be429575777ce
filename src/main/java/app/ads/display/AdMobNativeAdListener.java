/*
 * Handles load-status callbacks for a native ad request. A failure moves the ForumAdManager to its
 * next ad, an open reports a click, and a successful load is only logged.
 */
package app.ads.display;

import com.google.android.gms.ads.AdListener;

import app.core.ErrorLogger;

public class AdMobNativeAdListener extends AdListener {

    public final ForumAdManager adUnit;

    public AdMobNativeAdListener(ForumAdManager forumAdManager) {
        adUnit = forumAdManager;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        ForumAdManager.checkNotNull(adUnit);
        ErrorLogger.log(1, "Ads", "DFP Native - onAdFailedToLoad " + errorCode
                + " - " + adUnit.ad);
        adUnit.skipCurrentAd();
    }

    @Override
    public void onAdLoaded() {
        // Only logged; this listener stores no ad and does not call markLoaded.
        ErrorLogger.log(1, "Ads", "DFP Native - onAdLoaded - " + adUnit.ad);
    }

    @Override
    public void onAdOpened() {
        ErrorLogger.log(1, "Ads", "DFP Native - onAdOpened - " + adUnit.ad);
        // Unlike the banner listeners, the manager's click listener is not notified here.
        ForumAdManager.reportClick(adUnit, adUnit.ad);
    }
}
