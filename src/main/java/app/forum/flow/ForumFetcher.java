/*
 * Keeps the application Context and declares the callback that receives one looked-up forum, or
 * null when none is found.
 */
package app.forum.flow;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;

/**
 * 论坛抓取辅助类.
 */
public class ForumFetcher {

    public Context context;

    public ForumFetcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public interface ForumCallback {
        void onForumResult(MelvodexForum forum);
    }
}
