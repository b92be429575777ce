/*
 * A Runnable that starts AdLayout.showWhenVisible for one overlay with a fixed 1500 ms retry
 * delay.
 */
package app.ads.ui;

public class ViewPostTask implements Runnable {
    public final AdLayout overlay;

    public ViewPostTask(AdLayout overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        AdLayout.showWhenVisible(overlay, 1500);
    }
}
