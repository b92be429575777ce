/*
 * Sends one analytics event field through MelvodexTracker: "Type", keyed by the screen name and
 * carrying the site type.
 */
package app.forum.main.util;

import android.app.Activity;

import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

/**
 * Reports that a forum's home was shown, with the kind of site it is ("Forum" or "Blog").
 */
public class ForumHomeTracker {

    public final Activity activity;
    public String screenName;
    public String siteType;
    /** The same two values under the names the subforum screen uses. */
    public String source;
    public String forumType;

    public ForumHomeTracker(Activity activity) {
        this.activity = activity;
    }

    public void track(MelvodexForum forum) {
        // Either set of names works. screenName wins over source and siteType over forumType; if
        // both of a pair are unset, null is passed.
        MelvodexTracker.getInstance().trackEventField(screenName != null ? screenName : source, "Type",
                siteType != null ? siteType : forumType);
    }
}
