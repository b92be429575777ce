// Stand-in for the IAB Open Measurement SDK's Owner (bundled in the ad SDK; no artifact is
// served): who reports an ad session's events.
package com.iab.omid.library.displayio.adsession;

public enum Owner {
    NATIVE,
    JAVASCRIPT,
    NONE
}
