/*
 * Pairs a forum status with the application context. ForumContextCallback is an empty type that
 * handlers cast to a concrete callback.
 */
package app.post.action;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;

public class ForumContext {
    public ForumStatus forumStatus;
    public Context context;

    public ForumContext(ForumStatus forumStatus, Context context) {
        this.forumStatus = forumStatus;
        this.context = context.getApplicationContext();
    }

    public interface ForumContextCallback {
    }
}
