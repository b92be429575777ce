/*
 * Holds the activity and the shared ForumManager config that the three rate-us dialog button
 * listeners read.
 */
package app.feed.menu;

import android.app.Activity;

import app.util.ForumManager;

public class RateUsDialogHelper {

    public ForumManager config = ForumManager.ForumFollowConfig.instance;
    public Activity activity;

    public RateUsDialogHelper(Activity activity) {
        this.activity = activity;
    }

}
