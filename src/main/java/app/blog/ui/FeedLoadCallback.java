/*
 * Handles a finished feed request for the blog list fragment. It clears the loading flag, the
 * spinner and both loading rows, then empties the list and lets the adapter decide on the sign-in
 * card. Then it adds either a recommended-forums row or, when no forums came back, a fallback
 * card. The forums themselves are not list items: they are copied into the adapter's
 * recommendForums list, and the row is only a Topic marker.
 */
package app.blog.ui;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

import app.feed.FeedRequestContext;
import app.forum.data.FeedPageData;
import app.util.ForumUtils;

public class FeedLoadCallback implements FeedRequestContext.Listener {

    public final BlogListFragment host;

    public FeedLoadCallback(BlogListFragment host) {
        this.host = host;
    }

    @Override
    public void onFeedLoaded(FeedPageData feedPageData) {
        host.isLoading = false;
        host.swipeRefreshLayout.setRefreshing(false);
        host.adapter.removeMelvodexLoading();
        host.adapter.removeFullScreenLoading();
        // Clearing first makes each load replace the list instead of adding to it.
        host.adapter.getItems().clear();
        // Runs on the emptied list, so the marker check finds nothing, and a card, if due, lands
        // at index 0.
        host.adapter.updateSignInCard();
        if (feedPageData  == null || ForumUtils.isCollectionEmpty(feedPageData.forums)){
            // The "page_blog_tag" card is shown only when the sign-in card was not just added.
            if (!host.adapter.getItems().contains("view_type_sign_in_card")){
                host.adapter.showCard("page_blog_tag");
            }
        } else {
            Topic forums = new Topic();
            forums.setFeedType("recommend_forums");
            host.adapter.getItems().add(forums);
            BlogListAdapter adapter = host.adapter;
            ArrayList<MelvodexForum> forumList = feedPageData.forums;
            if (!ForumUtils.isCollectionEmpty(forumList)) {
                if (adapter.recommendForums == null) {
                    adapter.recommendForums = new ArrayList<>();
                }
                // Cleared before addAll, so a reload replaces the previous forums instead of
                // adding to them.
                adapter.recommendForums.clear();
                if (adapter.recommendForums == null) {
                    adapter.recommendForums = new ArrayList<>();
                }
                adapter.recommendForums.addAll(forumList);
            }
        }
        host.adapter.notifyDataSetChanged();
    }


}
