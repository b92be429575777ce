/*
 * Carries the startup arguments into the demo-version notice so that pressing its button continues
 * to ByoHelper.openForum, which checks the purchase flag again before opening the forum.
 */
package app.forum.byo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.melvodex.base.forum.RebrandingConfig;
import com.melvodex.base.model.MelvodexForum;

public final class DemoDialogClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final RebrandingConfig config;
    public final MelvodexForum forum;
    public final Intent intent;

    public DemoDialogClickListener(Activity activity, RebrandingConfig config, MelvodexForum forum, Intent intent) {
        this.activity = activity;
        this.config = config;
        this.forum = forum;
        this.intent = intent;
    }

    /**
     * Ignores which button was pressed; the demo dialog sets only a positive one.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ByoHelper.openForum(activity, config, forum, intent);
    }
}
