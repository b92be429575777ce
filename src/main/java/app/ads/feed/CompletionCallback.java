/*
 * Ends the ad early when rendered. It finishes any running progress countdown at once, which
 * reveals the controls and drops the touch lock, then detaches itself as renderer and unlocks
 * closing and scrolling.
 */
package app.ads.feed;

import app.ads.display2.AdBase;
import app.ad.html.AdViewHost;

public class CompletionCallback extends AdBase.AdRenderer {
    public final ViewabilityListener listener;

    public CompletionCallback(ViewabilityListener listener) {
        this.listener = listener;
    }

    @Override
    public void render() {
        if (listener.attacher.timer != null) {
            listener.attacher.timer.onFinish();
            listener.attacher.timer.cancel();
        }
        AdViewHost player = listener.attacher.player;
        ((AdBase) player).renderer = null;
        player.setCloseLocked(false);
        player.setScrollLocked(false);

    }
}
