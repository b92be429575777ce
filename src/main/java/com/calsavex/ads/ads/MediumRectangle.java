/*
 * A banner ad used for the medium rectangle format that adds no behaviour of its own, passing the
 * price and both JSON objects straight to BannerAd. Position maps above-the-fold to 1 and
 * below-the-fold to 3.
 */
package com.calsavex.ads.ads;

import android.view.View;

import org.json.JSONObject;

import app.ads.display2.BannerAd;

public class MediumRectangle extends BannerAd {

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

    public MediumRectangle(String price, JSONObject data, JSONObject auc) {
        super(price, data, auc);
    }

    @Override
    public View getView() {
        return super.getView();
    }
}
