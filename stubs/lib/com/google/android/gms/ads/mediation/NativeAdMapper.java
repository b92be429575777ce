// Stand-in for Google Mobile Ads (play-services-ads, not served by the registry): the base of a
// mediated native ad's mapping to Google's native ad formats.
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

public class NativeAdMapper {
    private Bundle extras = new Bundle();
    private boolean overrideClickHandling;
    private boolean overrideImpressionRecording;

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public boolean getOverrideClickHandling() {
        return overrideClickHandling;
    }

    public void setOverrideClickHandling(boolean override) {
        overrideClickHandling = override;
    }

    public boolean getOverrideImpressionRecording() {
        return overrideImpressionRecording;
    }

    public void setOverrideImpressionRecording(boolean override) {
        overrideImpressionRecording = override;
    }

    public void trackView(View view) {
    }

    public void untrackView(View view) {
    }
}
