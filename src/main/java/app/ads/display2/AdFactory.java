/*
 * Maps an ad's subtype to a concrete AdBase for each of three placement types and tags it with a
 * creativeType. "html", "jsTag" and "mraidTag" count as HTML and "videoVast" as video; any other
 * subtype, null included, returns null. Example: createInfeed("jsTag", …) gives a BannerAd tagged
 * "html", and createInterscroller("videoVast", …) an InterscrollerVideoAd tagged "video".
 */
package app.ads.display2;

import org.json.JSONObject;

/**
 * Builds the ad for the subtypes of the interstitial, interscroller and infeed types. An unknown
 * subtype gives null, as AdBase.create expects.
 */
public final class AdFactory {
    private AdFactory() {
    }

    public static boolean isHtml(String subtype) {
        // The constants are on the left of equals, so a null subtype is simply false.
        return "html".equals(subtype) || "jsTag".equals(subtype) || "mraidTag".equals(subtype);
    }

    public static AdBase createInterstitial(String subtype, String placementKey, JSONObject adConfig, JSONObject adData) {
        AdBase ad = null;
        if (isHtml(subtype)) {
            ad = new HtmlAd(placementKey, adConfig, adData);
            // creativeType groups ads by media, not by class: HtmlAd, InterscrollerHtmlAd and
            // BannerAd all get "html".
            ad.creativeType = "html";
        } else if ("videoVast".equals(subtype)) {
            ad = new RewardedVideoAd(placementKey, adConfig, adData);
            ad.creativeType = "video";
        }
        return ad;
    }

    public static AdBase createInterscroller(String subtype, String placementKey, JSONObject adConfig, JSONObject adData) {
        AdBase ad = null;
        if (isHtml(subtype)) {
            ad = new InterscrollerHtmlAd(placementKey, adConfig, adData);
            ad.creativeType = "html";
        } else if ("videoVast".equals(subtype)) {
            ad = new InterscrollerVideoAd(placementKey, adConfig, adData);
            ad.creativeType = "video";
        }
        return ad;
    }

    public static AdBase createInfeed(String subtype, String placementKey, JSONObject adConfig, JSONObject adData) {
        AdBase ad = null;
        if (isHtml(subtype)) {
            ad = new BannerAd(placementKey, adConfig, adData);
            ad.creativeType = "html";
        } else if ("videoVast".equals(subtype)) {
            ad = new OutstreamVideoAd(placementKey, adConfig, adData);
            ad.creativeType = "video";
        }
        return ad;
    }
}
