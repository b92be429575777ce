package app.ads.feed;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.display2.AdBase;

/**
 * Fills the progress bar over the whole ad duration. On finish it removes the scroll lock, hides
 * the bar and reveals the controls.
 */
public class ProgressCountdown extends CountDownTimer {

    public final ViewabilityListener listener;
    public final ProgressBar bar;
    public final RecyclerView.SimpleOnItemTouchListener lock;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {start()} until the countdown is done and
     *                          onFinish() is called.
     * @param countDownInterval The interval along the way to receive
     *                          onTick(long) callbacks.
     */
    public ProgressCountdown(ViewabilityListener listener, long millisInFuture, long countDownInterval, ProgressBar progressBar, RecyclerView.SimpleOnItemTouchListener lock) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
        this.bar = progressBar;
        this.lock = lock;
    }

    @Override
    public void onFinish() {
        ((AdBase) listener.attacher.player).renderer = null;
        ((RecyclerView) listener.container).removeOnItemTouchListener(lock);

        // CompletionCallback can also call this finish path directly, before the countdown runs
        // out.
        bar.setVisibility(View.GONE);
        FeedVideoAttacher.reveal(listener.attacher);
        cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Elapsed milliseconds. With duration 5 and 3000 ms left, progress is 2000 of a maximum of
        // 5000.
        bar.setProgress((int)(listener.attacher.player.getDuration() * 1000 - millisUntilFinished));
    }
}
