package app.ads.ui;

import com.calsavex.ads.ads.components.VideoPlayer;

public class SkipCountdownTicker extends VideoPlayer.h {

    public final VideoPlayer player;
    public final int skipAfterSeconds;

    public SkipCountdownTicker(VideoPlayer player, int skipAfterSeconds) {
        this.player = player;
        this.skipAfterSeconds = skipAfterSeconds;
    }

    @Override
    public void a() { /* no-op */ }

    @Override
    public void a(int second) {
        // Before the threshold, counts down: skipAfterSeconds 5 at second 2 shows "Skippable in 3
        // seconds".
        if (second < skipAfterSeconds) {
            // already skippable, leave the skip view as it is
            if (player.C) return;

            player.h.setText(new StringBuilder("Skippable in ")
                    .append(Integer.toString(skipAfterSeconds - second))
                    .append(" seconds").toString());
        } else {
            // C makes this run once, so the listener is installed a single time.
            if (!player.C) {
                player.C = true;
                player.h.setText("Skip");
                player.h.setOnClickListener(new SkipClickListener(player));
            }
        }
    }

}
