// Stand-in for Facebook Audience Network (audience-network-sdk, not served by the registry): the AdChoices
// mark shown beside an ad; empty here.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {
    public AdChoicesView(Context context, NativeAdBase ad, boolean expandable) {
        super(context);
    }
}
