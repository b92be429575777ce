/*
 * Base for forum calls that may need moderator access. The constructor builds a MelvodexEngine
 * that reports back to this object, and subclasses call showDialog when a reply demands moderator
 * login. The dialog's confirm runs onConfirm, which writes the forum's cookies to the per-user
 * file from ForumCookieStore.getModerateFile and then calls the engine's
 * retryCurrentCallToAccessMode.
 */
package app.feed.query;

import android.app.Activity;
import android.app.Dialog;

import com.melvodex.base.cache.file.ForumCookiesCache;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.forum.sectiontitle.ConfirmCallback;
import app.cache.ForumCookieStore;
import app.network.request.BaseResponseListener;
import app.feed.helper.FeedHelper;

public abstract class BaseForumTask extends BaseResponseListener implements ConfirmCallback {
    public Activity activity;
    public MelvodexEngine engine;
    public ForumStatus forumStatus;
    public BaseForumTask(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.engine = new MelvodexEngine(this, this.forumStatus, this.activity, null);
        this.loggedIn = false;
    }

    @Override
    public void onConfirm() {
        String path = ForumCookieStore.getModerateFile(
                activity,
                this.forumStatus.melvodexForum.getUrl(),
                this.forumStatus.melvodexForum.getUserNameOrDisplayName());

        ForumCookiesCache forumCookies = new ForumCookiesCache();
        forumCookies.writeTime = System.currentTimeMillis();
        // 30 * 60 * 1000 = 1,800,000 ms, so the written cookies are kept for 30 minutes counted
        // from writeTime.
        forumCookies.saveForTime = 30 * 60 * 1000; //The cookie saved time;
        if (this.forumStatus != null)
            forumCookies.cookies = forumStatus.cookies;

        ForumCookieStore.writeCache(path, forumCookies);

        engine.retryCurrentCallToAccessMode();
    }

    public void showDialog() {
        Dialog alertDialog = FeedHelper.buildLoginModDialog(activity, forumStatus, this);

        alertDialog.show();
    }
}
