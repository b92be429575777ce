/*
 * Opens the VIP plans screen under this subclass, passing the tracking position just as the
 * parent's launch does; everything the screen shows and does, including which monthly SKU it
 * offers, comes from VipPurchaseActivity.
 */
package com.syledor.tapatalkpro.activity.vip.view;

import android.app.Activity;
import android.content.Intent;

/**
 * The VIP plans screen as shown to a Lighthouse (ad-free) user moving to VIP: same plans, with
 * the Lighthouse monthly SKU.
 */
public class TransitionLightHouseToVipActivity extends VipPurchaseActivity {

    /**
     * Hides the parent's static launch, so the intent names this class and this subclass is the
     * screen that opens.
     */
    public static void launch(Activity activity, String position) {
        Intent intent = new Intent(activity, TransitionLightHouseToVipActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivity(intent);
    }
}
