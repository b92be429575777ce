// Stand-in for the display-ads SDK renamed com.calsavex.ads (no artifact of it is served): the video
// player of video ads: a VideoView in a frame with a duration label, a skip label and a sound
// control. The app's own pieces in app.ads.ui (ProgressTimer, the tickers, the click and
// completion listeners) drive it. Tracking events are only logged; it plays only the media given.
package com.calsavex.ads.ads.components;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.iab.omid.library.displayio.adsession.media.MediaEvents;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ads.ui.BufferingInfoListener;
import app.ads.ui.DurationLabelTicker;
import app.ads.ui.MuteClickListener;
import app.ads.ui.PlaybackCompletionListener;
import app.ads.ui.PlayerPositionTicker;
import app.ads.ui.ProgressTimer;
import app.ads.ui.QuartileTracker;
import app.ads.ui.SkipCountdownTicker;
import app.ads.ui.UnmuteClickListener;
import app.ads.ui.VideoTouchListener;

public class VideoPlayer {
    public enum PlayerState {
        Idle,
        Prepared,
        Playing,
        Paused,
        Completed,
        Stopped
    }

    /** Told when the state changes. */
    public interface PlayerListener {
        void onStateChanged(PlayerState state);
    }

    /** Told each second (onTick with the elapsed second, or the position in ms) and at the end. */
    public abstract static class TickListener {
        public abstract void onFinish();

        public abstract void onTick(int value);
    }

    public interface CompletionListener {
        void onComplete();
    }

    public interface SkipListener {
        void onSkip();
    }

    public interface ClickListener {
        void onClick();
    }

    /** A view shown or hidden later (ShowViewRunnable, HideViewRunnable). */
    public static class ViewHolder {
        public final View view;

        public ViewHolder(View view) {
            this.view = view;
        }
    }

    /** Progress of one playback, counted down by ProgressTimer. */
    public class ProgressTracker {
        public final List<TickListener> secondListeners = new ArrayList<>();
        public final List<TickListener> positionListeners = new ArrayList<>();
        public final Set<Integer> shownSeconds = new HashSet<>();
        public final VideoPlayer player = VideoPlayer.this;
        public long durationMs;
        public long remainingMs;
        public CountDownTimer timer;
    }

    public final HashMap<String, Boolean> boolSettings = new HashMap<>();
    public final HashMap<String, Integer> intSettings = new HashMap<>();
    public final List<CompletionListener> completionListeners = new ArrayList<>();
    public final List<SkipListener> skipListeners = new ArrayList<>();
    public final List<ClickListener> clickListeners = new ArrayList<>();

    public RelativeLayout container;
    public VideoView videoView;
    public TextView durationLabel;
    public TextView skipLabel;
    public TextView soundControl;
    public MediaEvents mediaEvents;
    public ProgressTracker tracker;
    public WeakReference<MediaPlayer> mediaPlayer = new WeakReference<>(null);
    public PlayerState state = PlayerState.Idle;
    public int durationSeconds;
    public int position;
    public boolean skippable;
    public boolean inView = true;
    public int bufferingTimeoutMs;
    public CountDownTimer bufferingTimer;
    private PlayerListener listener;
    private boolean muted = true;

    public VideoPlayer() {
    }

    public VideoPlayer(Context context) {
        init(context);
    }

    /** Builds the views; the settings put before this call choose the controls. */
    public void init(Context context) {
        if (boolSettings.containsKey("defaultMute")) {
            muted = getBool("defaultMute");
        }
        container = new RelativeLayout(context);
        videoView = new VideoView(context);
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(videoView, videoParams);
        durationLabel = label(context, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_START);
        skipLabel = label(context, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_END);
        soundControl = label(context, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_END);
        durationLabel.setVisibility(getBool("showTimer") ? View.VISIBLE : View.GONE);
        skipLabel.setVisibility(getBool("skippable") ? View.VISIBLE : View.GONE);
        soundControl.setVisibility(getBool("soundControl") ? View.VISIBLE : View.GONE);
        updateSoundControl();
        container.setOnTouchListener(new VideoTouchListener(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = new WeakReference<>(mp);
                mp.setOnInfoListener(new BufferingInfoListener(VideoPlayer.this));
                applyVolume();
                setState(PlayerState.Prepared);
                startTracking(mp.getDuration());
            }
        });
        videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
    }

    private TextView label(Context context, int verticalRule, int horizontalRule) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(verticalRule);
        params.addRule(horizontalRule);
        container.addView(view, params);
        return view;
    }

    private void startTracking(int durationMs) {
        durationSeconds = durationMs / 1000;
        tracker = new ProgressTracker();
        tracker.durationMs = durationMs;
        tracker.remainingMs = durationMs;
        if (getBool("showTimer")) tracker.secondListeners.add(new DurationLabelTicker(this));
        if (getBool("skippable")) {
            tracker.secondListeners.add(new SkipCountdownTicker(this, getInt("skipAfter")));
        }
        tracker.secondListeners.add(new QuartileTracker(this, durationSeconds / 2, durationSeconds / 4, durationSeconds * 3 / 4));
        tracker.positionListeners.add(new PlayerPositionTicker(this));
        tracker.timer = new ProgressTimer(tracker, durationMs, 250);
        if (state == PlayerState.Playing) tracker.timer.start();
    }

    public View getView() {
        return container;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer.get();
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public PlayerState getState() {
        return state;
    }

    public boolean getBool(String key) {
        Boolean value = boolSettings.get(key);
        return value != null && value;
    }

    public int getInt(String key) {
        Integer value = intSettings.get(key);
        return value == null ? 0 : value;
    }

    public void setVideoUri(Uri uri) {
        videoView.setVideoURI(uri);
    }

    public void start() {
        play();
    }

    public void play() {
        videoView.start();
        setState(PlayerState.Playing);
        if (tracker != null && tracker.timer != null) tracker.timer.start();
    }

    public void pause() {
        videoView.pause();
        stopProgress();
        setState(PlayerState.Paused);
    }

    public void stop() {
        videoView.stopPlayback();
        stopProgress();
        setState(PlayerState.Stopped);
    }

    public boolean isPlaying() {
        return state == PlayerState.Playing;
    }

    /** Whether enough of the player is on screen to play. */
    public void setInView(boolean inView) {
        this.inView = inView;
    }

    /** A locked placement cannot be skipped. */
    public void lockControls() {
        boolSettings.put("skippable", false);
        skippable = false;
        if (skipLabel != null) skipLabel.setVisibility(View.GONE);
    }

    public void stopProgress() {
        if (tracker != null && tracker.timer != null) tracker.timer.cancel();
    }

    public void showLoader() {
        Log.d("VideoPlayer", "buffering");
    }

    public void hideLoader() {
        Log.d("VideoPlayer", "playing");
        if (state == PlayerState.Playing && tracker != null && tracker.timer != null) tracker.timer.start();
    }

    /** A VAST progress event (firstQuartile, midpoint, complete, skip ...). */
    public void trackEvent(String event) {
        Log.d("VideoPlayer", "event " + event);
    }

    /** A user interaction (click, mute, unmute). */
    public void trackInteraction(String interaction) {
        Log.d("VideoPlayer", "interaction " + interaction);
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    public boolean isMuted() {
        return muted;
    }

    /** Shows the sound control for the current state: a tap on it flips the sound. */
    public void updateSoundControl() {
        if (soundControl == null) return;
        soundControl.setText(muted ? "Sound off" : "Sound on");
        soundControl.setOnClickListener(muted ? new UnmuteClickListener(this) : new MuteClickListener(this));
    }

    public int getDuration() {
        return state == PlayerState.Idle ? 0 : videoView.getDuration();
    }

    public int getCurrentPosition() {
        return state == PlayerState.Idle ? 0 : videoView.getCurrentPosition();
    }

    public void release() {
        videoView.stopPlayback();
        stopProgress();
        mediaPlayer = new WeakReference<>(null);
        setState(PlayerState.Idle);
    }

    private void applyVolume() {
        MediaPlayer mp = mediaPlayer.get();
        if (mp != null) {
            float v = muted ? 0f : 1f;
            mp.setVolume(v, v);
        }
    }

    public void setState(PlayerState next) {
        state = next;
        if (listener != null) {
            listener.onStateChanged(next);
        }
    }
}
