/*
 * Carries a like's context and refresh action from the view that sent the like to its upload
 * callback. LikeCallback keeps only a weak reference to the sender, so a pending upload does not
 * keep the sender, or its context, alive. Subclasses therefore get null from sender.get() once the
 * sender has been collected.
 */
package app.core.main.forum.post;

import android.content.Context;

import com.syledor.tools.uploadservice.UploadManager;

import java.lang.ref.WeakReference;

/**
 * A post-like sender as UploadManager.PostLikeCallback uses it: it keeps the context the like
 * is counted in, and refreshes its view through the given action once the like went through.
 */
public class PostLikeSender {

    public final Context context;
    public final Runnable onRefresh;

    public PostLikeSender(Context context, Runnable onRefresh) {
        this.context = context;
        this.onRefresh = onRefresh;
    }

    public void refresh() {
        // With a null action, refresh does nothing.
        if (onRefresh != null) onRefresh.run();
    }

    /** The upload callback of a like; it holds its sender only weakly. */
    public static abstract class LikeCallback extends UploadManager.PostLikeCallback {
        public WeakReference<PostLikeSender> sender;

        public LikeCallback(PostLikeSender sender) {
            this.sender = new WeakReference<>(sender);
        }
    }
}
