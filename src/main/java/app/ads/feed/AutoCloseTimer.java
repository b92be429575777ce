package app.ads.feed;

import android.os.CountDownTimer;

import app.ads.display2.AdBase;

/**
 * Only the finish matters. After the delay it tracks the impression and unlocks closing. The 1000
 * ms tick interval has no effect because onTick is empty.
 */
public class AutoCloseTimer extends CountDownTimer {

    public final FeedVideoAttacher attacher;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {start()} until the countdown is done and
     *                          onFinish() is called.
     * @param countDownInterval The interval along the way to receive
     *                          onTick(long) callbacks.
     */
    public AutoCloseTimer(FeedVideoAttacher attacher, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.attacher = attacher;
    }

    @Override
    public void onFinish() {
        ((AdBase) attacher.player).trackImpression();
        attacher.player.setCloseLocked(false);
        cancel();
    }

    @Override
    public void onTick(long l) {

    }
}
