package app.ads.ui;

import com.calsavex.ads.ads.components.VideoPlayer;

public class QuartileTracker extends VideoPlayer.h {
    public final VideoPlayer player;
    public final int midpointSeconds;
    public final int firstQuartileSeconds;
    public final int thirdQuartileSeconds;

    public QuartileTracker(VideoPlayer player, int midpointSeconds, int firstQuartileSeconds, int thirdQuartileSeconds) {
        this.player = player;
        this.midpointSeconds = midpointSeconds;
        this.firstQuartileSeconds = firstQuartileSeconds;
        this.thirdQuartileSeconds = thirdQuartileSeconds;
    }

    @Override
    public void a() {
        // Complete is reported only if the player is already Stopped.
        if (player.I == VideoPlayer.PlayerState.Stopped) {
            player.d("complete");
        }
    }

    @Override
    public void a(int second) {
        // The background drawable of d_4 is cleared once the first second is reached.
        if (second == 1) {
            if (player.d_4 != null) {
                //noinspection deprecation
                player.d_4.setBackgroundDrawable(null);
            }
        }

        // Matched by exact second, so a second that is never delivered never fires its event.
        // Equal thresholds all fire.
        if (second == midpointSeconds) {
            player.d("midpoint");
        }

        if (second == firstQuartileSeconds) {
            player.d("firstQuartile");
        }

        if (second == thirdQuartileSeconds) {
            player.d("thirdQuartile");
        }
    }
}
