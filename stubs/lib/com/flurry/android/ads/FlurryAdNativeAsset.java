// Stand-in for Flurry (com.flurry.android; the real SDK reports to Flurry's servers, which this project may not reach): one named asset
// of a native ad.
package com.flurry.android.ads;

import android.net.Uri;
import android.widget.ImageView;

public class FlurryAdNativeAsset {
    private final String name;
    private final String value;

    public FlurryAdNativeAsset(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /** Shows an image asset (a local or content URI) in view. */
    public void loadAssetIntoView(ImageView view) {
        if (value != null) {
            view.setImageURI(Uri.parse(value));
        }
    }
}
