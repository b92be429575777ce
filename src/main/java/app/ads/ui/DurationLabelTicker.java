/*
 * Turns each whole elapsed second into a countdown label on the player, and clears the label when
 * ticking finishes.
 */
package app.ads.ui;

import com.calsavex.ads.ads.components.VideoPlayer;

public class DurationLabelTicker extends VideoPlayer.TickListener {

    public final VideoPlayer player;

    public DurationLabelTicker(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onFinish() {
        player.durationLabel.setText("");
    }

    @Override
    public void onTick(int second) {
        // Seconds left is durationSeconds minus the elapsed second, so durationSeconds 30 at
        // second 12 shows "Video will end in 18 seconds".
        int left = (int) (player.durationSeconds - second);
        player.durationLabel.setText(new StringBuilder("Video will end in ").append(Integer.toString(left)).append(" seconds").toString());
    }
}
