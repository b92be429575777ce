/*
 * Adapts a forum-list load result to a single-forum callback. Only the first forum in the list is
 * passed on, and a null or empty list is reported as null.
 */
package app.forum.flow;

import com.melvodex.base.model.MelvodexForum;

import account.request.ForumListLoader;

import java.util.ArrayList;

/**
 * 论坛返回结果的封装回调类
 */
public class ForumLookupCallback implements ForumListLoader.ForumListCallback {

    /**
     * May be null. Each invocation is guarded, so results are then dropped without error.
     */
    public final ForumFetcher.ForumCallback callback;

    public ForumLookupCallback(ForumFetcher fetcher, ForumFetcher.ForumCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onForumsLoaded(ArrayList<MelvodexForum> forums) {
        if (forums != null && forums.size()> 0) {
            final MelvodexForum forum = forums.get(0);
            if (callback != null) callback.onForumResult(forum);
        }
        else {
            if (callback != null) callback.onForumResult(null);
        }
    }
}
