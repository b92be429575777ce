// Stand-in for Amazon Publisher Services' AdType (aps-sdk, not served by the registry).
package com.amazon.device.ads;

public enum AdType {
    DISPLAY,
    VIDEO,
    INTERSTITIAL
}
