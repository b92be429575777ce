/*
 * Adapts a Flurry native ad to the mediation app install ad format. The mapper keeps the Flurry
 * ad, its branding asset and the ad options. The logo image view is created on the first trackView
 * and kept across track and untrack calls, so one view object is reused each time an ad view is
 * registered.
 */
package app.mediation.adapters.flurry.formats.mappers;

import android.view.View;
import android.widget.ImageView;

import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.google.ads.mediation.flurry.impl.FlurryNativeAdConverter;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;

/**
 * Maps a Flurry native ad to Google's app install ad. Tracking a view hands it to Flurry and
 * adds the branding logo where the ad options place the AdChoices icon; untracking undoes both.
 */
public class FlurryAppInstallAdMapper extends NativeAppInstallAdMapper {
    public final FlurryAdNative flurryAd;
    public final FlurryAdNativeAsset brandingLogo;
    public final NativeAdOptions options;
    /**
     * Created lazily from the first tracked view's context and never cleared.
     */
    public ImageView logoView;

    public FlurryAppInstallAdMapper(FlurryAdNative flurryAd, FlurryAdNativeAsset brandingLogo, NativeAdOptions options) {
        this.flurryAd = flurryAd;
        this.brandingLogo = brandingLogo;
        this.options = options;
    }

    @Override
    public void trackView(View view) {
        // Registers the whole ad view with Flurry for tracking.
        flurryAd.setTrackingView(view);
        if (logoView == null) {
            logoView = new ImageView(view.getContext());
        }
        FlurryNativeAdConverter.addIconToView(view, logoView, brandingLogo, options);
    }

    @Override
    public void untrackView(View view) {
        flurryAd.removeTrackingView();
        // Null only when trackView never ran, in which case there is no logo to remove.
        if (logoView != null) {
            FlurryNativeAdConverter.removeIconFromView(view, logoView);
        }
    }
}
