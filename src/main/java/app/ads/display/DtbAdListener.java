/*
 * Implements DTBAdCallback and holds the ForumAdManager passed to its constructor.
 */
package app.ads.display;

import com.amazon.device.ads.DTBAdCallback;

public class DtbAdListener implements DTBAdCallback {
    public final ForumAdManager adUnit;

    public DtbAdListener(ForumAdManager forumAdManager) {
        this.adUnit = forumAdManager;
    }
}
