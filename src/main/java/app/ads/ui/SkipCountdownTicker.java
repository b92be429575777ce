/*
 * Drives the skip label from elapsed seconds. It counts down until skipAfterSeconds, then makes
 * the player skippable once, sets the label to "Skip" and attaches a SkipClickListener.
 */
package app.ads.ui;

import com.calsavex.ads.ads.components.VideoPlayer;

public class SkipCountdownTicker extends VideoPlayer.TickListener {

    public final VideoPlayer player;
    public final int skipAfterSeconds;

    public SkipCountdownTicker(VideoPlayer player, int skipAfterSeconds) {
        this.player = player;
        this.skipAfterSeconds = skipAfterSeconds;
    }

    @Override
    public void onFinish() { /* no-op */ }

    @Override
    public void onTick(int second) {
        if (second < skipAfterSeconds) {
            // already skippable, leave the skip view as it is
            if (player.skippable) return;

            // Seconds remaining is skipAfterSeconds minus second, so skipAfterSeconds 5 at second
            // 2 shows "Skippable in 3 seconds".
            player.skipLabel.setText(new StringBuilder("Skippable in ")
                    .append(Integer.toString(skipAfterSeconds - second))
                    .append(" seconds").toString());
        } else {
            // Because of this guard, later ticks past the threshold do not attach another click
            // listener.
            if (!player.skippable) {
                player.skippable = true;
                player.skipLabel.setText("Skip");
                player.skipLabel.setOnClickListener(new SkipClickListener(player));
            }
        }
    }

}
