/*
 * Relays banner callbacks for one PublisherAdView to its ForumAdManager, in the same way as the
 * AdView banner listener. A failure destroys the view and skips to the next ad. A load stores the
 * view as the manager's adView and marks it loaded. An open counts as a click.
 */
package app.ads.display;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import app.core.ErrorLogger;

public class DfpBannerListener extends AdListener {

    public final PublisherAdView publisherView;
    public final ForumAdManager adUnit;

    public DfpBannerListener(ForumAdManager forumAdManager, PublisherAdView publisherAdView) {
        adUnit = forumAdManager;
        publisherView = publisherAdView;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        ErrorLogger.log(2, "Ads", "DFP Banner - onAdFailedToLoad - " + errorCode
                + " - " + adUnit.ad);
        ForumAdManager.checkNotNull(adUnit);
        // The failed view is destroyed and not assigned to the manager.
        publisherView.destroy();
        adUnit.skipCurrentAd();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        ErrorLogger.log(2, "Ads", "DFP Banner - onAdLoaded - " + adUnit.ad);
        // A PublisherAdView goes into the same adView field that the AdView listener uses.
        adUnit.adView = publisherView;
        ForumAdManager.markLoaded(adUnit);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        ErrorLogger.log(2, "Ads", "DFP Banner - onAdOpened - " + adUnit.ad);
        ForumAdManager.reportClick(adUnit, adUnit.ad);
        if (adUnit.listener != null) {
            adUnit.listener.viewClicked(adUnit.ad);
        }
    }
}
