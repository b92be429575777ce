/*
 * Shared state for a forum-status load: the activity and forum it targets, the callback to notify
 * and the ForumStatus that CmsConfigListener fills in.
 */
package app.feed;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import app.base.BaseActivity;

@Deprecated
public class ConfigLoader {
    /**
     * The constructor does not set this, so assign it before a result arrives; it is called
     * without a null check.
     */
    public ConfigLoadCallback listener;
    public ForumStatus forumStatus;
    public BaseActivity target;
    public MelvodexForum forum;

    public ConfigLoader(BaseActivity target, MelvodexForum forum) {
        this.target = target;
        this.forum = forum;
    }

    public interface ConfigLoadCallback {
        void onForumStatusLoaded(ForumStatus forumStatus);

        void onLoadFailed(String message);
    }
}
