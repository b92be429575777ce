/*
 * Reads click details from the activity's launching intent, marks the activity handled, then
 * passes the click value to AdActivity.handleClick.
 */
package ads.click;

import android.content.Intent;

public class ClickIntentLoader implements Runnable {
    public final AdActivity activity;

    public ClickIntentLoader(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handled = true;
        Intent intent = activity.getIntent();

        // The app and campaign ids are copied only when both extras exist, so an intent carrying
        // just one keeps the activity's previous values.
        if (intent.hasExtra("appId") && intent.hasExtra("cpnId")) {
            activity.appId = intent.getStringExtra("appId");
            activity.cpnId = intent.getStringExtra("cpnId");
        }

        activity.handleClick(intent.getStringExtra("clk"));
    }
}
