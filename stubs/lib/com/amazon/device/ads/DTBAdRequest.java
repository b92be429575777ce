// Stand-in for Amazon Publisher Services' DTBAdRequest (aps-sdk, not served by the registry):
// keeps the sizes it is given; loadAd reaches no ad server and delivers no ad.
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    private final List<DTBAdSize> sizes = new ArrayList<>();

    public void setSizes(DTBAdSize... adSizes) {
        sizes.clear();
        sizes.addAll(Arrays.asList(adSizes));
    }

    public void loadAd(DTBAdCallback callback) {
        if (sizes.isEmpty()) {
            throw new IllegalArgumentException("Please set atleast one ad size in the request.");
        }
    }
}
