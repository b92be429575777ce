/*
 * Bundles an activity with its launch intent so ByoHelper.checkLicense can pass both to
 * RebrandingCallback as one argument.
 */
package app.forum.byo;

import android.app.Activity;
import android.content.Intent;

import account.request.RebrandingConfigLoader;

public final class ActivityIntentArgs implements RebrandingConfigLoader.ConfigLoadListener{
    public final Activity activity;
    public final Intent intent;

    public ActivityIntentArgs(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }
}
