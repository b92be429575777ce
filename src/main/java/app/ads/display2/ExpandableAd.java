/*
 * Video ad shown inline whose playback follows viewability: it plays while more than half of the
 * player is visible and on screen, and pauses otherwise. The first such reading tracks the
 * impression. The player starts muted with sound control, timer and continuous play, and restarts
 * on completion so the video loops. Closing animates the view's height down to zero over 400 ms
 * and stops the measurer and player.
 */
package app.ads.display2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.calsavex.ads.Controller;
import com.calsavex.ads.ads.components.VideoPlayer;
import com.calsavex.ads.ads.components.ViewabilityMeasurer;
import com.calsavex.ads.exceptions.AdViewException;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.exceptions.DioSdkInternalException;

import ads.click.InterstitialPlacement;

import app.ad.html.AdViewCallbacks;
import app.ad.html.BaseVideoAd;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ExpandableAd extends BaseVideoAd implements AdViewCallbacks {
    public ViewabilityMeasurer measurer;

    public ExpandableAd(String placementKey, JSONObject adConfig, JSONObject adData) {
        super(placementKey, adConfig, adData);
    }

    @Override
    public void close() {
        super.close();
        try {
            View container = this.getView();
            // A view already at height 0 returns early, with no animation, leaving the measurer
            // and player as they are.
            int startingHeight = container.getLayoutParams().height;
            if (startingHeight == 0) {
                return;
            }

            ValueAnimator va = ValueAnimator.ofInt(startingHeight, 0);
            int mDuration = 400;
            ViewGroup.LayoutParams layoutParams = this.getView().getLayoutParams();
            // Each animated value is written into these layout params, e.g. from 300 down to 0
            // across 400 ms.
            HeightUpdateListener listener = new HeightUpdateListener(layoutParams, container);
            va.setDuration(mDuration).addUpdateListener(listener);
            va.start();
            this.measurer.stop();
            this.videoPlayer.stop();
        } catch (AdViewException e) {
            Log.e("com.calsavex.ads.ads", "Player is not defined.");
        }
    }

    @Override
    public void addControls() {
        this.videoPlayer.boolSettings.put("defaultMute", true);
        this.videoPlayer.boolSettings.put("soundControl", true);
        this.videoPlayer.boolSettings.put("showTimer", true);
        this.videoPlayer.boolSettings.put("continuous", true);
        this.videoPlayer.boolSettings.put("viewabilityChange", true);

        // On completion the media player is restarted, the duration label removed and the state
        // set back to Playing, which makes playback loop.
        this.videoPlayer.completionListeners.add(new VideoPlayer.CompletionListener() {
            @Override
            public void onComplete() {
                ExpandableAd.this.videoPlayer.getMediaPlayer().start();
                ExpandableAd.this.videoPlayer.container.removeView(ExpandableAd.this.videoPlayer.durationLabel);
                ExpandableAd.this.videoPlayer.state = VideoPlayer.PlayerState.Playing;
            }
        });
    }

    @Override
    public void show(Context context) throws DioSdkInternalException {
        this.contextRef = new WeakReference<>(context);
        // Layout is applied before the placement lock is read and measuring starts; layoutAd runs
        // last, once the measurer is running.
        this.applyLayout();
        boolean locked = false;

        try {
            // The cast requires an InterstitialPlacement; if the lookup throws, locked stays false
            // and the controls stay usable.
            locked = ((InterstitialPlacement) Controller.getInstance().getPlacement(this.placementId)).locked;
        } catch (DioSdkException e) {
            e.printStackTrace();
        }

        if (locked) {
            this.videoPlayer.lockControls();
        }

        this.active = true;
        this.measurer = new ViewabilityMeasurer(50L);
        ViewabilityMeasurer.MeasurementListener callback = new ViewabilityMeasurer.MeasurementListener() {
            @Override
            public void onMeasured(int visibilityRatio, ViewabilityMeasurer.POSISTION sens) {
                boolean condition = false;
                // Both checks must pass: e.g. 80 percent visible but off screen still counts as
                // out of view and pauses a playing video.
                if (visibilityRatio > 50 && ViewabilityMeasurer.isOnScreen(ExpandableAd.this.videoPlayer.container)) {
                    condition = true;
                }

                ExpandableAd.this.videoPlayer.setInView(condition);
                if (condition) {
                    if (!ExpandableAd.this.impressed) {
                        ExpandableAd.this.trackImpression();
                    }

                    // Re-reads the measurer's own percentage before playing; a video already
                    // playing is left alone.
                    if (!ExpandableAd.this.videoPlayer.isPlaying() && ExpandableAd.this.measurer.getVisiblePercent() > 50) {
                        ExpandableAd.this.videoPlayer.play();
                    }
                } else if (ExpandableAd.this.videoPlayer.isPlaying()) {
                    ExpandableAd.this.videoPlayer.pause();
                }

            }
        };
        this.measurer.addListener(callback);
        this.measurer.start(this.videoPlayer.container);
        this.layoutAd();
    }

}
