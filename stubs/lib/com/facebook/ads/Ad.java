// Stand-in for Facebook Audience Network (audience-network-sdk, not served by the registry): one ad.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void loadAd();

    void destroy();
}
