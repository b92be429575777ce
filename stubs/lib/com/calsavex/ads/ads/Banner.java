// Stand-in for the display-ads SDK renamed com.calsavex.ads (no artifact of it is served): a banner ad, laid
// out by the app's own BannerAd; Position says where it stands on the page.
package com.calsavex.ads.ads;

import org.json.JSONObject;

import app.ads.display2.BannerAd;

public class Banner extends BannerAd {
    public enum Position {
        ABOVE_THE_FOLD(1),
        BELOW_THE_FOLD(3);

        public final int value;

        Position(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public Banner(String placementKey, JSONObject adConfig, JSONObject adData) {
        super(placementKey, adConfig, adData);
    }
}
