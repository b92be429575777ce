/*
 * A Runnable that retries AdLayout.showWhenVisible for one overlay, passing the same delay on so
 * each retry can schedule the next.
 */
package app.ads.ui;

public class DelayedOverlayShow implements Runnable {
    public final AdLayout overlay;
    public final int delayMs;

    public DelayedOverlayShow(AdLayout overlay, int timeoutMs) {
        this.overlay = overlay;
        this.delayMs = timeoutMs;
    }

    @Override
    public void run() {
        AdLayout.showWhenVisible(overlay, delayMs);
    }
}
