/*
 * Reduces a forum query result to one forum for the callback. The list's first element is
 * delivered, or null when the list is null or empty.
 */
package app.forum.flow;

import com.melvodex.base.model.MelvodexForum;

import account.request.ForumListLoader;

import java.util.ArrayList;

/**
 * 论坛查询数据回调的封装类
 */
public class ForumSearchCallback implements ForumListLoader.ForumListCallback {

    /**
     * Can be null. Both delivery paths check it first, so a null callback simply ignores the
     * result.
     */
    public final ForumFetcher.ForumCallback callback;

    public ForumSearchCallback(ForumFetcher forumFetcher,ForumFetcher.ForumCallback callback) {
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
