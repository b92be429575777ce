/*
 * Keeps player.position in step with the position passed to each tick, so a paused player keeps
 * its last stored position.
 */
package app.ads.ui;

import com.calsavex.ads.ads.components.VideoPlayer;

public class PlayerPositionTicker extends VideoPlayer.TickListener {
    public final VideoPlayer player;

    public PlayerPositionTicker(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onTick(int position) {
        // Position in milliseconds is stored only while player.isPlaying() holds.
        if (player.isPlaying()) {
            player.position = position;
        }
    }

    @Override
    public void onFinish() { }
}
