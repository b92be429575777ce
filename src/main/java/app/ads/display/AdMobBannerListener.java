/*
 * Relays banner callbacks for one AdView to its ForumAdManager. A failed load destroys the view
 * and moves the manager to its next ad. A successful load stores the view on the manager and marks
 * it loaded. An open is reported as a click and forwarded to the manager's listener.
 */
package app.ads.display;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import app.core.ErrorLogger;

public class AdMobBannerListener extends AdListener {

    public final AdView adView;
    public final ForumAdManager adUnit;

    public AdMobBannerListener(ForumAdManager adUnit, AdView adView) {
        this.adUnit = adUnit;
        this.adView = adView;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        ErrorLogger.log(2, "Ads", "Admob Banner - onAdFailedToLoad - " + errorCode
                + " - " + adUnit.ad);
        ForumAdManager.checkNotNull(adUnit);
        // The failed view is destroyed and never assigned to adUnit.adView; only onAdLoaded sets
        // that field.
        adView.destroy();
        adUnit.skipCurrentAd();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        ErrorLogger.log(2, "Ads", "Admob Banner - onAdLoaded - " + adUnit.ad);
        // The view is stored before markLoaded is called, so it is already set when the manager is
        // marked loaded.
        adUnit.adView = adView;
        ForumAdManager.markLoaded(adUnit);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        ErrorLogger.log(2, "Ads", "Admob Banner - onAdOpened - " + adUnit.ad);
        ForumAdManager.reportClick(adUnit, adUnit.ad);
        if (adUnit.listener != null) {
            adUnit.listener.viewClicked(adUnit.ad);
        }
    }
}
