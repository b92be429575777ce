/*
 * Sets the base player to sound on, a timer and no skip. A completion listener sets rewarded,
 * tracks "reward" and allows closing. attach runs the base attach; inside an AdActivity it blocks
 * closing and makes the player's view the whole screen, then it tracks the impression once and
 * starts playback.
 */
package app.ads.display2;

import android.content.Context;
import android.view.ViewGroup;

import com.calsavex.ads.ads.components.VideoPlayer;
import com.calsavex.ads.exceptions.DioSdkInternalException;

import ads.click.AdActivity;

import app.ad.html.BaseVideoAd;

import org.json.JSONObject;

/**
 * Full-screen video in AdActivity that cannot be skipped or closed until it has played to the
 * end; then the "reward" event is tracked and the screen may close.
 */
public class RewardedVideoAd extends BaseVideoAd {
    public boolean rewarded;

    public RewardedVideoAd(String placementKey, JSONObject adConfig, JSONObject adData) {
        super(placementKey, adConfig, adData);
    }

    @Override
    public void addMediaParams() {
        this.videoPlayer.boolSettings.put("defaultMute", false);
        this.videoPlayer.boolSettings.put("showTimer", true);
        this.videoPlayer.boolSettings.put("soundControl", true);
        this.videoPlayer.boolSettings.put("skippable", false);
    }

    @Override
    public void addControls() {
        this.videoPlayer.completionListeners.add(new VideoPlayer.CompletionListener() {
            @Override
            public void onComplete() {
                rewarded = true;
                videoPlayer.trackEvent("reward");
                // activity is null when the ad is attached to a context other than AdActivity;
                // then only the flag and the event apply.
                if (activity != null) {
                    activity.canClose = true;
                }
            }
        });
    }

    @Override
    public void attach(Context context) throws DioSdkInternalException {
        super.attach(context);
        if (context instanceof AdActivity) {
            this.activity = (AdActivity) context;
            this.activity.canClose = false;
            // A view can have only one parent, so detaching it first lets a repeated attach call
            // setContentView without an IllegalStateException.
            if (this.videoPlayer.getView().getParent() != null) {
                ((ViewGroup) this.videoPlayer.getView().getParent()).removeView(this.videoPlayer.getView());
            }
            this.activity.setContentView(this.videoPlayer.getView());
        }
        // impressed keeps a repeated attach from tracking a second impression.
        if (!impressed) {
            trackImpression();
        }
        // play runs on every attach, in a plain context too.
        this.videoPlayer.play();
    }
}
