/*
 * Sends quartile tracking events by matching each elapsed second against three seconds fixed at
 * construction. At finish it reports completion only if the player has stopped, and at second 1 it
 * clears the video view's background.
 */
package app.ads.ui;

import com.calsavex.ads.ads.components.VideoPlayer;

public class QuartileTracker extends VideoPlayer.TickListener {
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
    public void onFinish() {
        // If the player is still playing or paused at finish, nothing is reported.
        if (player.state == VideoPlayer.PlayerState.Stopped) {
            player.trackEvent("complete");
        }
    }

    @Override
    public void onTick(int second) {
        if (second == 1) {
            if (player.videoView != null) {
                //noinspection deprecation
                player.videoView.setBackgroundDrawable(null);
            }
        }

        // Each check is an exact match, so an event whose second is never ticked is never sent.
        if (second == midpointSeconds) {
            player.trackEvent("midpoint");
        }

        if (second == firstQuartileSeconds) {
            player.trackEvent("firstQuartile");
        }

        if (second == thirdQuartileSeconds) {
            player.trackEvent("thirdQuartile");
        }
    }
}
