/*
 * Plays a video ad inline as an interscroller, with the same AdViewHost getters as the HTML
 * variant. preload parses the video data and loads the media, then reports onPreload or onDetach
 * to lifecycle listeners depending on the outcome. attach adds the top and bottom bars to the
 * player container and starts a viewability measurer. The measurer plays the video above 50
 * percent visibility, pauses it otherwise, and tracks the impression for non-sticky ads.
 * addMediaParams sets the player flags, with the default mute state taken from config.
 */
package app.ads.display2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsavex.ads.Controller;
import com.calsavex.ads.ads.components.ViewabilityMeasurer;
import com.calsavex.ads.exceptions.DioSdkInternalException;

import ads.click.StringIds;

import app.ad.html.AdViewHost;
import app.ad.html.BaseVideoAd;

import common.views.WebViewConfig;

import app.ads.sdk.display2.media.VideoPlayer2;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class InterscrollerVideoAd extends BaseVideoAd implements AdViewHost {

	public TextView titleText;

	public RelativeLayout topBar;

	public RelativeLayout bottomBar;

	/**
	 * Measurer for the player container; attach registers its listener and starts it.
	 */
	public ViewabilityMeasurer viewability = new ViewabilityMeasurer(1L);
	public boolean reveal;
	public boolean sticky;

	public int holdPeriod;

	public boolean shown;

	public ProgressBar progressBar;

	public InterscrollerVideoAd(String placementId, JSONObject adData, JSONObject ad) {
		super(placementId, adData, ad);
		// All three fall back to false or zero when missing from the ad data.
		reveal = adData.optBoolean("reveal", false);
		sticky = adData.optBoolean("sticky", false);
		holdPeriod = adData.optInt("holdPeriod", 0);
	}

	@Override
	public void destroy() {
		super.destroy();

		// fails when the controller is missing
		if (Controller.getInstance() == null) throw new NullPointerException();

	}

	@Override
	public void preload() {
		// A parse failure is only printed; the null check on videoData below decides whether to
		// continue.
		try {
			parseVideoData();
		} catch (DioSdkInternalException e) {
			e.printStackTrace();
		}
		// Without video data, every lifecycle listener is told to detach and no player is created.
		if (videoData == null) {
			for (AdBase.AdLifecycleListener lifecycle : lifecycles) {
				lifecycle.onDetach();
			}
			return;
		}

		this.mediaUrl = videoData.optString("url");
		VideoPlayer2 player = new VideoPlayer2(mediaUrl);
		// The load outcome reaches lifecycle listeners: onDetach on failure and onPreload on
		// success.
		player.listener = new VideoPlayer2.OnVideoEventListener() {
			@Override
			public void onFailed() {
				for (AdLifecycleListener lifecycle : lifecycles)
					lifecycle.onDetach();
			}

			@Override
			public void onLoaded() {
				Controller.getInstance().log("Media file loaded successfully", 3, "InterscrollerVideoAd");
				for (AdLifecycleListener lifecycle : lifecycles) lifecycle.onPreload();
			}
		};
		player.load();
		// onPreloadStarted runs right after load() is called, without waiting for either callback.
		onPreloadStarted();
	}

	@Override
	public void addMediaParams() {
		// Only defaultMute comes from config and defaults to false; the other flags are fixed for
		// the interscroller style.
		videoPlayer.boolSettings.put("defaultMute", config.optBoolean("defaultMute", false));
		videoPlayer.boolSettings.put("soundControl", true);
		videoPlayer.boolSettings.put("interscrollerStyle", true);
		videoPlayer.boolSettings.put("showTimer", false);
		videoPlayer.boolSettings.put("continuous", true);
		videoPlayer.boolSettings.put("viewabilityChange", true);

	}

	@Override
	public ViewabilityMeasurer getViewabilityMeasurer() {
		return viewability;
	}

	@Override
	public TextView getTitleText() {
		return titleText;
	}

	@Override
	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	@Override
	public void setShown(boolean shown) {
		this.shown = shown;
	}

	@Override
	public boolean isShown() {
		return shown;
	}

	@Override
	public boolean isRevealed() {
		return reveal;
	}

	@Override
	public int getHoldPeriod() {
		return holdPeriod;
	}

	@Override
	public ProgressBar getProgressBar() {
		// Built once, added to the player container and aligned to its bottom; later calls return
		// the same bar without adding it again.
		if (progressBar == null) {
			progressBar = WebViewConfig.createProgressBar();
			videoPlayer.container.addView(progressBar);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();

			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		return progressBar;
	}

	@Override
	public RelativeLayout getTopBar() {
		return topBar;
	}

	@Override
	public boolean isSticky() {
		return sticky;
	}

	@Override
	public RelativeLayout getBottomBar() {
		return bottomBar;
	}

	@SuppressLint("ResourceType")
	@Override
	public void attach(Context context) throws DioSdkInternalException {
		contextRef = new WeakReference<>(context);

		// applyLayout runs before any use of videoPlayer below.
		applyLayout();
		active = true;
		viewability.addListener(new ViewabilityMeasurer.MeasurementListener() {
			@Override
			public void onMeasured(int visibility, ViewabilityMeasurer.POSISTION posistion) {
				// More than 50 percent counts as visible, and the player gets its in-view state on
				// every measurement. When visible, the impression is tracked once for non-sticky
				// ads, and a stopped video starts if the measurer's current percentage is also
				// above 50.
				boolean visible = visibility > 50;
				videoPlayer.setInView(visible);
				if (visible) {
					if (!impressed && !sticky) trackImpression();
					if (!videoPlayer.isPlaying() && viewability.getVisiblePercent() > 50) {
						videoPlayer.play();
					}
				} else {
					// At 50 percent or less, a playing video is paused.
					if (videoPlayer.isPlaying()) videoPlayer.pause();
				}
			}
		});

		// Measurement starts before the bars are added to the same container.
		viewability.start(videoPlayer.container);

		topBar = WebViewConfig.createTopBar(placementId, creativeType);
		videoPlayer.container.addView(topBar, videoPlayer.container.getChildCount());
		titleText = (TextView) topBar.getChildAt(0);
		// Non-sticky ads collapse the title to zero height, while sticky ads keep its size but
		// leave it invisible.
		if (!sticky) {
			titleText.setHeight(0);
		} else {
			titleText.setVisibility(View.INVISIBLE);
		}
		// The top bar starts 40 dp below its laid-out position.
		topBar.setTranslationY(AdBase.dpToPx(40));
		shown = true;

		bottomBar = WebViewConfig.createBottomBar(placementId);
		videoPlayer.container.addView(bottomBar, videoPlayer.container.getChildCount());

		videoPlayer.container.setBackgroundColor(Color.BLACK);

		// The top bar's tap-to-learn-more row, when present, sends clickUrl to handleClick.
		LinearLayout  tapToLearnMore = topBar.findViewById(StringIds.tapToLearnMoreLayout);
		if(tapToLearnMore!=null){
			tapToLearnMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					handleClick(clickUrl);
				}
			});
		}

		// Attachment is reported only after every view and listener above is in place.
		onAttached();
	}


}
