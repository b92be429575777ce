/*
 * Builds the local part of the feed: a spacer marker followed by one RecommendCard filled with the
 * top followed forums, emitted once as a list and then completed. It also declares the plain data
 * holders that the feed parse path fills, such as FeedLoadResult.
 */
package app.feed.forum;

import android.content.Context;

import com.boiseriders.R;
import com.melvodex.base.model.MelvodexForum;

import app.util.ForumManager;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;

public class FeedLoader {
    public Context context;
    public FeedLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void loadFeed(Emitter<List<Object>> emitter) {
        List<Object> items = new ArrayList<>();
        items.add("item_space");
        // The limit is the configured column count times ten, so 3 columns ask for 3 * 2 * 5 = 30
        // forums.
        int limitN = context.getResources().getInteger(R.integer.teldara_columns) * 2 * 5;
        ArrayList<MelvodexForum> forums = ForumManager.ForumFollowConfig.INSTANCE.getTopForums(context, limitN);
        // The same cache card is reused across calls, so its list is cleared and refilled rather
        // than replaced.
        cache.forums.clear();
        cache.forums.addAll(forums);
        items.add(cache);
        emitter.onNext(items);
        emitter.onCompleted();
    }

    public RecommendCard cache = new RecommendCard();

    public static class RecommendCard {
        public ArrayList<MelvodexForum> forums = new ArrayList<>();
        @Override
        public boolean equals(Object obj) {
            // Any two RecommendCard instances compare equal whatever their forum lists hold.
            if (obj == null) return false;
            return obj instanceof RecommendCard;
        }
    }

    /** Feed row of the profile card; userType is what the card binds with. */
    public static class ProfileCard {
        public String userType;
    }

    public static class FeedLoadResult {
        public ArrayList<Object> items = new ArrayList<>();
        public boolean lastPage;
        public String lastScore;
        public int unreadCount;

        public FeedLoadResult() {
            new ArrayList<>();
        }
    }

    public static class FeedItem {
        public String value;
    }
}
