/*
 * Shows an HTML ad inline as an interscroller and exposes its views and flags through the
 * AdViewHost getters. The constructor reads reveal, sticky and holdPeriod from the ad data.
 * preload appends a top bar and a bottom bar to the ad container. attach prepares the web view,
 * places it below the top bar and arms a completion callback that starts viewability measurement.
 * Measurements send exposure and position events to the page and track the impression once more
 * than half of the ad is visible, unless it is sticky.
 */
package app.ads.display2;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsavex.ads.Controller;
import com.calsavex.ads.ads.components.ViewabilityMeasurer;

import app.ad.html.AdViewHost;
import app.ad.html.HtmlAd;
import app.ads.ui.AdLayout;
import app.ads.ui.SdkConfig;

import common.views.WebViewConfig;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterscrollerHtmlAd extends HtmlAd implements AdViewHost {

	public TextView titleText;

	public RelativeLayout topBar;

	public RelativeLayout bottomBar;

	/**
	 * Measurer for this ad's container; it is started from the completion callback in attach and
	 * stopped in destroy.
	 */
	public ViewabilityMeasurer viewability = new ViewabilityMeasurer(1L);
	public boolean reveal;
	public boolean sticky;

	public int holdPeriod;

	/**
	 * Set true once preload builds the bars; changed afterwards through setShown.
	 */
	public boolean shown;

	public ProgressBar progressBar;

	public InterscrollerHtmlAd(String placementId, JSONObject adData, JSONObject ad) {
		super(placementId, adData, ad);
		// All three fall back to false or zero when missing from the ad data.
		reveal = adData.optBoolean("reveal", false);
		sticky = adData.optBoolean("sticky", false);
		holdPeriod = adData.optInt("holdPeriod", 0);
	}

	@Override
	public void destroy() {
		super.destroy();
		// Collapses the container to zero height and requests a new layout, then stops
		// measurement; both happen only when layout params exist.
		if (adLayout.container != null && adLayout.container.getLayoutParams() != null) {
			adLayout.container.getLayoutParams().height = 0;
			adLayout.container.requestLayout();
			if (viewability != null) viewability.stop();
		}

		// fails when the controller is missing
		if (Controller.getInstance() == null) throw new NullPointerException();
		if (webView != null) webView.destroy();

	}

	@Override
	public void preload() {
		super.preload();

		// Nothing to decorate if the superclass preload left no container.
		if (container == null) return;

		topBar = WebViewConfig.createTopBar(placementId, creativeType);
		// Added at the current child count, so each bar is appended last and drawn above the
		// earlier children.
		container.addView(topBar, container.getChildCount());
		titleText = (TextView) topBar.getChildAt(0);
		// Non-sticky ads remove the title from layout entirely with GONE, while sticky ads keep
		// its space but draw nothing.
		if (!sticky) titleText.setVisibility(View.GONE);
		else titleText.setVisibility(View.INVISIBLE);
		// The top bar starts 40 dp down, matching the 40 dp top margin that attach gives the web
		// view.
		topBar.setTranslationY(AdBase.dpToPx(40));
		shown = true;

		bottomBar = WebViewConfig.createBottomBar(placementId);
		container.addView(bottomBar, container.getChildCount());

		// Only sticky ads get a progress bar here; getProgressBar creates one on demand otherwise.
		if(sticky)
		progressBar = WebViewConfig.createProgressBar();
	}

	@Override
	public ViewabilityMeasurer getViewabilityMeasurer() {
		return viewability;
	}

	@Override
	public void fallback() {
		onFallback(true);
		trackMetric("fallback");
		for (AdBase.AdLifecycleListener lifecycle : lifecycles)
			lifecycle.onDetach();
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
	public String getPlacementType() {
		return placementType;
	}

	@Override
	public View getView() {
		return adLayout.container;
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
		// The bar is created lazily, removed from any parent that holds it and re-added to
		// container, so repeated calls move it rather than duplicate it.
		if (progressBar == null) progressBar = WebViewConfig.createProgressBar();

		ViewGroup parent = (ViewGroup) progressBar.getParent();
		if (parent != null) parent.removeView(progressBar);

		container.addView(progressBar);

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

	@Override
	public void attach(Context context) {
		contextRef = new WeakReference<>(context);
		setupWebView(context);

		adLayout.completeListener = new AdLayout.OnCompleteListener() {
			@Override
			public void onComplete() {
				// The session and the measurement start only before the first impression;
				// completions after that do nothing.
				if (!impressed) {
					adSession = SdkConfig.getInstance().createSession(webView, new View[]{topBar, progressBar});
					viewability.addListener(new ViewabilityMeasurer.MeasurementListener() {
						@Override
						public void onMeasured(int visibility, ViewabilityMeasurer.POSISTION posistion) {
							sendExposureChange(visibility);
							triggerEvent("viewabilityPosition", new JSONArray().put(visibility).put(posistion));

							// The threshold is strictly above 50 percent: 51 counts and 50 does
							// not. Sticky ads never track the impression here.
							if (visibility > 50) {
								if (!sticky && !impressed) trackImpression();
							}
						}
					});

					viewability.start(adLayout.container);
				}
			}
		};

		// The web view background is transparent, and its top margin keeps page content clear of
		// the 40 dp top bar. The container is stretched to match its parent with no margins.
		webView.setBackgroundColor(0);

		((FrameLayout.LayoutParams) webView.getLayoutParams()).topMargin = AdBase.dpToPx(40);
		RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) container.getLayoutParams());
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.setMargins(0, 0, 0, 0);
	}

	@Override
	public void openUrl(Uri uri) {
		super.openUrl(uri);
		// After the superclass handles the URL, the renderer draws again if one is set.
		if (renderer != null) renderer.render();
	}

	/**
	 * Empty override, so this ad applies no layout settings through this call.
	 */
	@Override
	public void applyLayout() {
	}

	/**
	 * Does nothing for this ad type.
	 */
	@Override
	public void setCloseHidden(boolean hidden) {

	}

}
