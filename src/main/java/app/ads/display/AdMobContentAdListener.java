/*
 * Receives a loaded native content ad, stores it on the ForumAdManager as dfpNativeAd and then
 * marks the manager loaded.
 */
package app.ads.display;

import com.google.android.gms.ads.formats.NativeContentAd;

import app.core.ErrorLogger;

public class AdMobContentAdListener implements NativeContentAd.OnContentAdLoadedListener {

    public final ForumAdManager adUnit;

    public AdMobContentAdListener(ForumAdManager forumAdManager) {
        adUnit = forumAdManager;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
        ErrorLogger.log(1, "Ads", "DFP Native - onContentAdLoaded - " + adUnit.ad);
        // Assigned before markLoaded is called.
        adUnit.dfpNativeAd = nativeContentAd;
        ForumAdManager.markLoaded(adUnit);
    }
}
