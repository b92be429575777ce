/*
 * Adds only a pass-through constructor to ExpandableAd; AdFactory builds it for in-feed
 * "videoVast" ads.
 */
package app.ads.display2;

import org.json.JSONObject;

/**
 * Out-stream video: a video in the page's own layout that collapses when closed, as ExpandableAd.
 */
public class OutstreamVideoAd extends ExpandableAd {
    public OutstreamVideoAd(String placementKey, JSONObject adConfig, JSONObject adData) {
        super(placementKey, adConfig, adData);
    }
}
