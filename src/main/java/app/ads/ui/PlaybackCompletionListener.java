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
        // Set Stopped before reporting, so completion handlers see the stopped state.
        player.I = VideoPlayer.PlayerState.Stopped;
        player.d("complete");

        for (VideoPlayer.b listener : player.r) {
            listener.a();
        }

        // In interscroller style, playback loops and restarts, and the state goes back to Playing.
        if (player.b("interscrollerStyle")) {
            player.e.get().setLooping(true);
            mediaPlayer.start();
            player.I = VideoPlayer.PlayerState.Playing;
        }
    }
}
