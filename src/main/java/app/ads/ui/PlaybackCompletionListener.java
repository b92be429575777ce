/*
 * When playback completes, marks the player stopped, reports "complete" and notifies each
 * completion listener; in interscroller style it then restarts playback on a loop.
 */
package app.ads.ui;

import android.media.MediaPlayer;

import com.calsavex.ads.ads.components.VideoPlayer;

public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoPlayer player;

    public PlaybackCompletionListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Set Stopped before reporting, so completion handlers see the stopped state. The state
        // listener is told too.
        player.setState(VideoPlayer.PlayerState.Stopped);
        player.trackEvent("complete");

        for (VideoPlayer.CompletionListener listener : player.completionListeners) {
            listener.onComplete();
        }

        // In interscroller style, looping is turned on and playback restarts after the listeners
        // have already been told it completed, and the state is set to Playing directly rather
        // than through setState.
        if (player.getBool("interscrollerStyle")) {
            player.getMediaPlayer().setLooping(true);
            mediaPlayer.start();
            player.state = VideoPlayer.PlayerState.Playing;
        }
    }
}
