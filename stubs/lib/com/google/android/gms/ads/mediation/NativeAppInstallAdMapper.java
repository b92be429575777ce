// Stand-in for Google Mobile Ads (play-services-ads, not served by the registry): a mediated app
// install ad's assets in Google's format.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

/**
 * Unlike the Google SDK's app install mapper, this stub holds no store or price asset.
 */
public class NativeAppInstallAdMapper extends NativeAdMapper {
    private String headline;
    private String body;
    private String callToAction;
    private NativeAd.Image icon;
    private List<NativeAd.Image> images;
    private double starRating;

    public final String getHeadline() {
        return headline;
    }

    public final void setHeadline(String headline) {
        this.headline = headline;
    }

    public final String getBody() {
        return body;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final String getCallToAction() {
        return callToAction;
    }

    public final void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public final NativeAd.Image getIcon() {
        return icon;
    }

    public final void setIcon(NativeAd.Image icon) {
        this.icon = icon;
    }

    public final List<NativeAd.Image> getImages() {
        return images;
    }

    public final void setImages(List<NativeAd.Image> images) {
        this.images = images;
    }

    public final double getStarRating() {
        return starRating;
    }

    public final void setStarRating(double starRating) {
        this.starRating = starRating;
    }
}
