// Stand-in for Google Mobile Ads (play-services-ads, not served by the registry): a mediated
// content ad's assets in Google's format.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

public class NativeContentAdMapper extends NativeAdMapper {
    private String headline;
    private String body;
    private String callToAction;
    private String advertiser;
    private NativeAd.Image logo;
    private List<NativeAd.Image> images;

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

    public final String getAdvertiser() {
        return advertiser;
    }

    public final void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public final NativeAd.Image getLogo() {
        return logo;
    }

    public final void setLogo(NativeAd.Image logo) {
        this.logo = logo;
    }

    public final List<NativeAd.Image> getImages() {
        return images;
    }

    public final void setImages(List<NativeAd.Image> images) {
        this.images = images;
    }
}
