// Stand-in for the IAB Open Measurement SDK bundled in the ad SDK (no artifact is served): the
// video events of a measured ad session; here it only keeps the last event.
package com.iab.omid.library.displayio.adsession.media;

import com.iab.omid.library.displayio.adsession.AdSession;

public final class MediaEvents {
    private final AdSession adSession;
    private String lastEvent;

    private MediaEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    public static MediaEvents createMediaEvents(AdSession adSession) {
        // Only null is checked; the real factory also requires native video events ownership.
        if (adSession == null) throw new IllegalArgumentException("AdSession is null");
        return new MediaEvents(adSession);
    }

    public void bufferStart() {
        lastEvent = "bufferStart";
    }

    public void bufferFinish() {
        lastEvent = "bufferFinish";
    }

    public String getLastEvent() {
        return lastEvent;
    }
}
