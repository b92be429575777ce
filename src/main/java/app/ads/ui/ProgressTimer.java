package app.ads.ui;

import android.os.CountDownTimer;

import com.calsavex.ads.ads.components.VideoPlayer;

public class ProgressTimer extends CountDownTimer {
    public final VideoPlayer.g tracker;

    public ProgressTimer(VideoPlayer.g tracker, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.tracker = tracker;
    }

    @Override
    public void onFinish() {
        for (VideoPlayer.h track : tracker.a) {
            track.a();
        }

        for (VideoPlayer.h track : tracker.b) {
            track.a();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The timer is cancelled when player.d() is false, but the rest of this tick still runs.
        if (!tracker.this$0.d()) {
            tracker.e.cancel();
        }

        long remaining = millisUntilFinished;
        int current;
        // Prefer the player's real position; if it throws, current is estimated as d minus
        // millisUntilFinished. Example: d 30000, position 12500 gives remaining 17500 and
        // elapsedSeconds 12.
        try {
            current = tracker.this$0.d_4.getCurrentPosition();
            remaining = tracker.d - current;
        } catch (IllegalStateException e) {
            current = (int) (tracker.d - millisUntilFinished);
        }

        tracker.c = remaining;

        int elapsedSeconds = (int) Math.floor((tracker.d - remaining) / 1000); // rounds down

        for (VideoPlayer.h track : tracker.b) {
            track.a(current);
        }

        if (!tracker.f.contains(elapsedSeconds)) {
            for (VideoPlayer.h track : tracker.a) {
                track.a(elapsedSeconds);
            }
        }
    }
}
