/*
 * Shared base of the video ads: it parses the ad's "video" object, builds one VideoPlayer and
 * attaches it to a context. preload parses, keeps the media URL and reports the ad as preloaded.
 * show or attach then holds the context weakly, builds the player through applyLayout and its
 * hooks, marks the ad active and sizes the view in layoutAd. A tap calls handleClick with
 * clickUrl, and destroy releases the player before the base release.
 */
package app.ad.html;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.calsavex.ads.Controller;
import com.calsavex.ads.ads.components.VideoPlayer;
import com.calsavex.ads.exceptions.AdViewException;
import com.calsavex.ads.exceptions.DioSdkInternalException;
import com.calsavex.ads.exceptions.ErrorLevel;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import app.ads.display2.AdBase;

/**
 * Base of the video formats: reads the "video" part of the ad data, builds the VideoPlayer with
 * the settings the format puts (addMediaParams, addControls) and opens the click URL when the
 * video is tapped.
 */
public abstract class BaseVideoAd extends AdBase {
    public VideoPlayer videoPlayer;
    public JSONObject videoData;
    public String mediaUrl;
    public String clickUrl;

    public BaseVideoAd(String placementKey, JSONObject adConfig, JSONObject adData) {
        super(placementKey, adConfig, adData);
    }

    /** A tap on the video opens the ad's click URL. */
    public class VideoClickListener implements VideoPlayer.ClickListener {
        @Override
        public void onClick() {
            handleClick(clickUrl);
        }
    }

    /** Reads "video" from the ad data: the media "url" and the "clickUrl". */
    public void parseVideoData() throws DioSdkInternalException {
        // A missing config counts as missing video data and fails below.
        this.videoData = this.config == null ? null : this.config.optJSONObject("video");
        // videoData is reset on failure, so a failed parse never leaves a half-read object behind.
        if (this.videoData == null || this.videoData.optString("url").isEmpty()) {
            this.videoData = null;
            throw new DioSdkInternalException("No video data in ad", ErrorLevel.ErrorLevelError);
        }
        // The video's own "clickUrl" wins; otherwise the ad-level one is used, and optString gives
        // "" when neither exists.
        this.clickUrl = this.videoData.optString("clickUrl", this.config.optString("clickUrl"));
    }

    @Override
    public void preload() {
        try {
            parseVideoData();
        } catch (DioSdkInternalException e) {
            Controller.getInstance().logError(e.getMessage(), e.getErrorLevel());
            // On a parse failure every lifecycle listener gets onDetach, and onPreloaded is never
            // called.
            for (AdLifecycleListener lifecycle : lifecycles) {
                lifecycle.onDetach();
            }
            return;
        }
        // mediaUrl is set only after a successful parse, so it is non-empty whenever onPreloaded
        // runs.
        this.mediaUrl = videoData.optString("url");
        onPreloadStarted();
        onPreloaded();
    }

    public void onPreloadStarted() {
        Controller.getInstance().log("Loading media file " + mediaUrl, 3, "BaseVideoAd");
    }

    /** Player settings of the format, put before the player is built. */
    public void addMediaParams() {
    }

    /** Player controls and listeners of the format. */
    public void addControls() {
    }

    /** Builds the player once, on the current context. */
    public void applyLayout() {
        // Builds the player only once: a later attach to another context keeps the player
        // initialized on the first context.
        if (this.videoPlayer != null) {
            return;
        }
        this.videoPlayer = new VideoPlayer();
        // The hooks run before init, so their settings and listeners are in place when the player
        // initializes.
        addMediaParams();
        addControls();
        this.videoPlayer.init(this.contextRef.get());
        this.videoPlayer.clickListeners.add(new VideoClickListener());
        // Without a preload, mediaUrl stays null and the player gets no video URI.
        if (this.mediaUrl != null) {
            this.videoPlayer.setVideoUri(Uri.parse(this.mediaUrl));
        }
    }

    /** Sizes the player to the ad's height and starts it when it may play. */
    public void layoutAd() {
        // Needs the player, so this must run after applyLayout, as attach ensures.
        View view = this.videoPlayer.getView();
        // Height is in dp and applies only when the view has layout params and getHeight is
        // positive; 250 becomes dpToPx(250) pixels, while 0 keeps the current height.
        if (view.getLayoutParams() != null && getHeight() > 0) {
            view.getLayoutParams().height = dpToPx(getHeight());
        }
        onAttached();
    }

    public void onAttached() {
        Controller.getInstance().log("Video ad attached in placement " + placementId, 3, "BaseVideoAd");
    }

    public View getView() throws AdViewException {
        if (this.videoPlayer == null) {
            throw new AdViewException("Player is not defined");
        }
        return this.videoPlayer.getView();
    }

    @Override
    public void show(Context context) throws DioSdkInternalException {
        attach(context);
    }

    public void attach(Context context) throws DioSdkInternalException {
        // Held weakly, so the ad does not keep a finished screen alive.
        this.contextRef = new WeakReference<>(context);
        applyLayout();
        // active is set before layoutAd, so onAttached already sees the ad as active.
        this.active = true;
        layoutAd();
    }

    @Override
    public void onImpressionTracked() {
        // The "imp" URL is pinged only when it is present and non-empty.
        String imp = this.config == null ? "" : this.config.optString("imp");
        if (imp.length() > 0) {
            sendPing(imp);
        }
    }

    public void destroy() {
        if (this.videoPlayer != null) {
            this.videoPlayer.release();
        }
        release();
    }
}
