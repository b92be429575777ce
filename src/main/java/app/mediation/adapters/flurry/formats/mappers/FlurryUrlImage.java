/*
 * Exposes a Flurry image asset to the mediation image interface by its address alone.
 */
package app.mediation.adapters.flurry.formats.mappers;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.flurry.android.ads.FlurryAdNativeAsset;
import com.google.android.gms.ads.formats.NativeAd;

/**
 * A Flurry image asset handed over by URL only (the ad options asked for URLs): no drawable is
 * loaded.
 */
public class FlurryUrlImage extends NativeAd.Image {
    public final FlurryAdNativeAsset asset;

    public FlurryUrlImage(FlurryAdNativeAsset asset) {
        this.asset = asset;
    }

    @Override
    public Drawable getDrawable() {
        // Always null, so users of this image must load it from getUri themselves.
        return null;
    }

    @Override
    public Uri getUri() {
        // A missing asset value gives a null uri instead of parsing null.
        return asset.getValue() == null ? null : Uri.parse(asset.getValue());
    }

    @Override
    public double getScale() {
        // Fixed at a scale of 1.
        return 1.0;
    }
}
