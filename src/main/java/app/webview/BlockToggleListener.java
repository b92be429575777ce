/*
 * Passes each tap-state report from a TapDetector to a RedirectBlocker as its suspended flag, so
 * true pauses redirect blocking.
 */
package app.webview;

public final class BlockToggleListener implements TapDetector.TapCallback
{
    private final RedirectBlocker blocker;

    public BlockToggleListener(final RedirectBlocker blocker) {
        this.blocker = blocker;
    }

    @Override
    public final void onTapStateChanged(final boolean moved) {
        this.blocker.suspended = moved;
    }
}
