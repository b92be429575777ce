// Stand-in for Google Mobile Ads (play-services-ads, not served by the registry): extras for one
// ad network.
package com.google.android.gms.ads.mediation;

public interface NetworkExtras {
}
