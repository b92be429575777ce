/*
 * Holds the state for probing a forum's CMS config endpoint: the listener to notify, the forum, a
 * ForumStatus bound to that forum, and a base URL that CmsConfigResponse rewrites on retry.
 */
package app.feed;

import android.app.Activity;
import android.content.SharedPreferences;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

public class CmsConfigChecker {
    /**
     * Counts retries already made; CmsConfigResponse retries only while this is below 1.
     */
    public int retryCount = 0;
    public String baseUrl;
    public CmsConfigResult listener;
    public MelvodexForum forum;
    public ForumStatus forumStatus;
    public String prefKey;
    public Activity activity;
    public SharedPreferences prefs;

    public interface CmsConfigResult {
        void onResult(boolean result);
    }

    public CmsConfigChecker(Activity activity, MelvodexForum forum, CmsConfigResult listener) {
        this.listener = listener;
        this.activity = activity;
        this.baseUrl = forum.getCms_url();
        this.forum = forum;
        this.forumStatus = new ForumStatus(activity);
        this.forumStatus.melvodexForum = this.forum;
    }
}
