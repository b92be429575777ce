package app.ads.ui;

import android.os.CountDownTimer;

import com.calsavex.ads.ads.components.VideoPlayer;

public class ProgressTimer extends CountDownTimer {
    public final VideoPlayer.ProgressTracker tracker;

    public ProgressTimer(VideoPlayer.ProgressTracker tracker, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.tracker = tracker;
    }

    @Override
    public void onFinish() {
        for (VideoPlayer.TickListener track : tracker.secondListeners) {
            track.onFinish();
        }

        for (VideoPlayer.TickListener track : tracker.positionListeners) {
            track.onFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The timer is cancelled when player.isPlaying() is false, but the rest of this tick still runs.
        if (!tracker.player.isPlaying()) {
            tracker.timer.cancel();
        }

        long remaining = millisUntilFinished;
        int current;
        // Prefer the player's real position; if it throws, current is estimated as durationMs minus
        // millisUntilFinished. Example: durationMs 30000, position 12500 gives remaining 17500 and
        // elapsedSeconds 12.
        try {
            current = tracker.player.videoView.getCurrentPosition();
            remaining = tracker.durationMs - current;
        } catch (IllegalStateException e) {
            current = (int) (tracker.durationMs - millisUntilFinished);
        }

        tracker.remainingMs = remaining;

        int elapsedSeconds = (int) Math.floor((tracker.durationMs - remaining) / 1000); // rounds down

        for (VideoPlayer.TickListener track : tracker.positionListeners) {
            track.onTick(current);
        }

        if (!tracker.shownSeconds.contains(elapsedSeconds)) {
            tracker.shownSeconds.add(elapsedSeconds);
            for (VideoPlayer.TickListener track : tracker.secondListeners) {
                track.onTick(elapsedSeconds);
            }
        }
    }
}
