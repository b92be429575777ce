// Stand-in for Google Mobile Ads (play-services-ads, not served by the registry): the AdMob
// adapter, used only as the key of its extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
