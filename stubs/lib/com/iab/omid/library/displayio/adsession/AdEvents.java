// Stand-in for the IAB Open Measurement SDK bundled in the ad SDK (no artifact is served):
// the impression event of an ad session.
package com.iab.omid.library.displayio.adsession;

public final class AdEvents {
    private final AdSession adSession;

    private AdEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    public static AdEvents createAdEvents(AdSession adSession) {
        if (adSession == null) throw new IllegalArgumentException("AdSession is null");
        return new AdEvents(adSession);
    }

    public void impressionOccurred() {
        adSession.markImpression();
    }
}
