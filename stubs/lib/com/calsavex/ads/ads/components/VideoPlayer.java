// Stand-in for the display-ads SDK renamed com.calsavex.ads (no artifact of it is served): the video
// player of video ads: a VideoView in a frame that can be muted, started, paused and asked for
// its progress. It plays only the media it is given.
package com.calsavex.ads.ads.components;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class VideoPlayer {
    public enum PlayerState {
        Idle,
        Prepared,
        Playing,
        Paused,
        Completed
    }

    /** Told when the state changes. */
    public interface PlayerListener {
        void onStateChanged(PlayerState state);
    }

    private final FrameLayout container;
    private final VideoView videoView;
    private MediaPlayer mediaPlayer;
    private PlayerState state = PlayerState.Idle;
    private PlayerListener listener;
    private boolean muted = true;

    public VideoPlayer(Context context) {
        container = new FrameLayout(context);
        videoView = new VideoView(context);
        container.addView(videoView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                applyVolume();
                setState(PlayerState.Prepared);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(PlayerState.Completed);
            }
        });
    }

    public View getView() {
        return container;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public PlayerState getState() {
        return state;
    }

    public void setVideoUri(Uri uri) {
        videoView.setVideoURI(uri);
    }

    public void start() {
        videoView.start();
        setState(PlayerState.Playing);
    }

    public void pause() {
        videoView.pause();
        setState(PlayerState.Paused);
    }

    public boolean isPlaying() {
        return state == PlayerState.Playing;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    public boolean isMuted() {
        return muted;
    }

    public int getDuration() {
        return state == PlayerState.Idle ? 0 : videoView.getDuration();
    }

    public int getCurrentPosition() {
        return state == PlayerState.Idle ? 0 : videoView.getCurrentPosition();
    }

    public void release() {
        videoView.stopPlayback();
        mediaPlayer = null;
        setState(PlayerState.Idle);
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float v = muted ? 0f : 1f;
            mediaPlayer.setVolume(v, v);
        }
    }

    private void setState(PlayerState next) {
        state = next;
        if (listener != null) {
            listener.onStateChanged(next);
        }
    }
}
