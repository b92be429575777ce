// Stand-in for Facebook Audience Network (audience-network-sdk, not served by the registry): native ad
// callbacks.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
