package app.feed;

import android.content.Context;

import app.forum.data.FeedPageData;

/** A forum feed request: where it runs, and who gets the page (ForumFeedCallback). */
public class FeedRequestContext {

    public interface Listener {
        /** The page, or null when the feed could not be read. */
        void onFeedLoaded(FeedPageData feedPageData);
    }

    public final Context context;
    public Listener callback;

    public FeedRequestContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
