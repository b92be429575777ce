package app.ads.display;

import ads.device.AdCallbacks;

/**
 * Implements AdCallbacks with no methods of its own and only holds the ad unit.
 */
public class DtbAdListener implements AdCallbacks {
    public final ForumAdManager adUnit;

    public DtbAdListener(ForumAdManager forumAdManager) {
        this.adUnit = forumAdManager;
    }
}
