// Stand-in for MoPub's FacebookAdRenderer (MoPub's Audience Network mediation adapter,
// com.mopub.mediation:facebookaudiencenetwork, not served by the registry). The Audience Network
// stand-in delivers no ads, so this renderer supports none; it only inflates its layout.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike MoPub's adapter, which supports Audience Network native ads and fills the bound views,
 * supports here always gives false and renderAdView does nothing; createAdView only inflates the
 * binder's layout without attaching it to parent.
 */
public class FacebookAdRenderer implements MoPubAdRenderer<BaseNativeAd> {
    private final FacebookViewBinder binder;

    public FacebookAdRenderer(FacebookViewBinder binder) {
        this.binder = binder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(binder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view, BaseNativeAd ad) {
    }

    @Override
    public boolean supports(BaseNativeAd ad) {
        return false;
    }

    /** Which views of the ad layout show which asset. */
    public static class FacebookViewBinder {
        public final int layoutId;
        public final int titleId;
        public final int textId;
        public final int callToActionId;
        public final Map<String, Integer> extras;

        private FacebookViewBinder(Builder b) {
            layoutId = b.layoutId;
            titleId = b.titleId;
            textId = b.textId;
            callToActionId = b.callToActionId;
            extras = Collections.unmodifiableMap(new HashMap<>(b.extras));
        }

        public static class Builder {
            private final int layoutId;
            private int titleId;
            private int textId;
            private int callToActionId;
            private final Map<String, Integer> extras = new HashMap<>();

            public Builder(int layoutId) {
                this.layoutId = layoutId;
            }

            public Builder titleId(int id) {
                titleId = id;
                return this;
            }

            public Builder textId(int id) {
                textId = id;
                return this;
            }

            public Builder callToActionId(int id) {
                callToActionId = id;
                return this;
            }

            public Builder addExtra(String key, int id) {
                extras.put(key, id);
                return this;
            }

            public FacebookViewBinder build() {
                return new FacebookViewBinder(this);
            }
        }
    }
}
