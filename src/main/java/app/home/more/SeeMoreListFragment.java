/*
 * Shows a paged "see more" list of trending topics or blog posts in a FeedCardAdapter. The list
 * kind and forum come from the fragment arguments. loadNextPage builds a URL for the current page
 * and sends it through a trending or blog loader. The result arrives in a callback that holds the
 * fragment weakly, clears loadingMore, appends items and advances page. LoadMoreScrollListener
 * calls loadNextPage again near the bottom, and card actions come back through onAction.
 */
package app.home.more;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.view.MelvoDexLoading;
import com.melvodex.postlib.model.Topic;

import app.core.ForumStatusManager;
import app.core.LinkUtil;
import app.endless.Analytics;
import app.feed.TopicListParser;
import app.feed.TrendingFeedCallback;
import app.feed.card.FeedCardAdapter;
import app.feed.card.FeedCardDialog;
import app.feed.cards.ActionHandler;
import app.feed.query.BlogLoader;
import app.forum.data.FeedPageData;
import app.lifecycle.BaseFragment;
import app.util.ForumManager;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SeeMoreListFragment extends BaseFragment implements ActionHandler {
    /**
     * The next page to request; it starts at 1 and rises by one only after a non-empty result.
     */
    public int page;
    /**
     * Page size sent in the blog URL; the trending URLs do not use it.
     */
    public int perPage;
    public int forumId;
    public Activity activity;
    public FeedCardAdapter adapter;
    public RecyclerView recyclerView;
    public MelvoDexLoading loadingView;
    /**
     * Shared with LoadMoreScrollListener: set there before a request, and cleared by both
     * callbacks here.
     */
    public boolean loadingMore;
    /**
     * Base address for the blog list; it defaults to "" when the argument is absent.
     */
    public String cmsUrl;
    public MelvodexForum forum;
    /**
     * Chooses the source in loadNextPage: 0, 1 or 2. Any other value loads nothing.
     */
    public int listType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.seemore_popular_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        loadingView = (MelvoDexLoading) view.findViewById(R.id.progress);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        Bundle bundle = getArguments();

        // Without arguments, forumId and listType stay 0, so the list loads trending topics with
        // forum id 0.
        if (bundle != null) {
            forumId = bundle.getInt("melvodex_forum_id");
            forum = ForumManager.Holder.INSTANCE.getForum(forumId);
            listType = bundle.getInt("type");
            cmsUrl = bundle.getString("cmsurl", "");
        }
        // Paging restarts at page 1 with ten items each time the activity is created.
        page = 1;
        perPage = 10;

        // The full-screen loader stays visible until the first callback hides it.
        loadingView.setVisibility(View.VISIBLE);
        adapter = new FeedCardAdapter(activity, null);
        // Card actions from the adapter come back to onAction.
        adapter.recentForumListener = this;
        recyclerView.setAdapter(adapter);
        CustomizeLinearLayoutManager layoutManager = new CustomizeLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // The scroll listener gets the same layout manager so it can read positions.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, layoutManager));
        // The first page is requested right away; the scroll listener handles later pages.
        loadNextPage();

        MelvodexForum melvodexForum = forum;
        // Analytics is sent only when the forum id resolved to a forum.
        if (melvodexForum != null)
            Analytics.fetchForumStatus("forum_blog_list", ForumStatusManager.Holder.INSTANCE.getForumStatus(melvodexForum.getId().intValue()), false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            // On a configuration change, the horizontal padding is reapplied from the dimension
            // resource.
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * The popular feed sends only the page. The forum feed also sends the fid. Both URLs go
     * through ForumUtils.buildUrl, and the result is parsed by TrendingFeedCallback into
     * TopicListCallback.
     */
    public final void loadTrending(boolean isPopular) {
        TopicListParser parser = new TopicListParser(activity);
        if (isPopular) {
            String url = ForumUtils.buildUrl(parser.context, "https://api.forum-service.example/api/getTrending?page=" + page);
            new OkTkAjaxAction(parser.context).request(url, new TrendingFeedCallback(parser, new TopicListCallback(this)));
        } else {
            String url = ForumUtils.buildUrl(parser.context,
                    AnalyticsHelper.concatStrStr("https://api.forum-service.example/api/getTrending?fid=", String.valueOf(forumId)) + "&page=" + page);
            new OkTkAjaxAction(parser.context).request(url, new TrendingFeedCallback(parser, new TopicListCallback(this)));
        }
    }

    // listType 0: trending in this forum, 1: blogs, 2: trending everywhere
    public final void loadNextPage() {
        if (listType == 0) {
            loadTrending(false);
        } else if (listType == 1) {
            // The loader is given this forum's status from the shared manager.
            BlogLoader loader = new BlogLoader(activity, ForumStatusManager.Holder.INSTANCE.getForumStatus(forumId));
            String blogListUrl;
            // A "/" is inserted when cmsUrl lacks one. Example: "a/b" on page 2 gives
            // "a/b/index.php?melvodex=blogs&page=2&perpage=10".
            if (null != cmsUrl && cmsUrl.endsWith("/")) {
                StringBuilder builder = new StringBuilder();
                AnalyticsHelper.appendThreeStrings(builder, cmsUrl, "index.php?melvodex=blogs&", "page=");
                blogListUrl = builder.append(page).append("&perpage=").append(perPage).toString();
            } else {
                StringBuilder builder = new StringBuilder();
                AnalyticsHelper.appendFourStrings(builder, cmsUrl, "/", "index.php?melvodex=blogs&", "page=");
                blogListUrl = builder.append(page).append("&perpage=").append(perPage).toString();
            }
            // The result is delivered to BlogListCallback, which appends the items and advances
            // page.
            loader.requestBlogList(blogListUrl, new BlogListCallback(this));
            // Pagination is reported only for pages after the first and only when a forum id is
            // set.
            if (forumId != 0 && page > 1) {
                Analytics.fetchForumStatus("forum_blog_list_pagination", ForumStatusManager.Holder.INSTANCE.getForumStatus(forumId), false);
            }
        } else if (listType == 2) {
            loadTrending(true);
        }
    }

    /**
     * Receives trending results. The fragment is held weakly, so a finished request returns
     * without effect once the fragment is gone.
     */
    public static class TopicListCallback implements TopicListParser.TopicsCallback {

        public WeakReference<SeeMoreListFragment> fragmentRef;

        public TopicListCallback(SeeMoreListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onTopicsLoaded(FeedPageData pageData) {
            if (fragmentRef == null || fragmentRef.get() == null) return;

            SeeMoreListFragment fragment = fragmentRef.get();

            // The flag and footer are cleared first, so scrolling can trigger another load
            // whatever the result.
            fragment.loadingMore = false;
            fragment.loadingView.setVisibility(View.GONE);
            fragment.adapter.removeMelvodexLoading();

            // Each item gets a feed type by its class before being appended, and page advances
            // only in this branch.
            if (pageData != null && pageData.historyObjects.size() > 0) {
                for (Object item : pageData.historyObjects){
                    if (item instanceof BlogListItem)
                        ((BlogListItem) item).setFeedType("seemore_blog");
                    else if (item instanceof Topic)
                        ((Topic) item).setFeedType("seemore_trending");
                }
                fragment.adapter.getItems().addAll(pageData.historyObjects);
                fragment.adapter.notifyDataSetChanged();
                fragment.page++;
            } else if (fragment.page == 1 && ForumUtils.isCollectionEmpty(fragment.adapter.getItems())) {
                fragment.adapter.showCard("page_topic_tab");
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives blog results and mirrors TopicListCallback, with its own forum-name fill and empty
     * card.
     */
    public static class BlogListCallback implements BlogLoader.CategoryListCallback {

        public WeakReference<SeeMoreListFragment> fragmentRef;

        public BlogListCallback(SeeMoreListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onLoaded(ArrayList<BlogListItem> mDatas) {
            if (null == fragmentRef || fragmentRef.get() == null) return;

            SeeMoreListFragment fragment = fragmentRef.get();

            fragment.loadingMore = false;
            fragment.loadingView.setVisibility(View.GONE);
            fragment.adapter.removeMelvodexLoading();

            if (mDatas != null && mDatas.size() > 0) {
                for (BlogListItem bean : mDatas) {
                    // A missing or empty forum name is filled from this fragment's forum when it
                    // has one.
                    if (bean.getForumName() == null || "".equals(bean.getForumName())) {
                        if (fragment.forum != null) {
                            bean.setForumName(fragment.forum.getName());
                        }
                    }
                    bean.setFeedType("seemore_blog");
                }
                // The blog items are copied into an untyped list before being added to the
                // adapter's items.
                ArrayList items = new ArrayList();
                items.addAll(mDatas);
                fragment.adapter.getItems().addAll(items);
                fragment.adapter.notifyDataSetChanged();
                fragment.page++;
            } else if (fragment.page == 1 && ForumUtils.isCollectionEmpty(fragment.adapter.getItems())) {
                // With no first-page results and an empty list, the "page_blog_tag" card is shown.
                fragment.adapter.showCard("page_blog_tag");
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAction(CardActionName actionName, Object data, int position) {
        // The action is chosen by enum ordinal. Ordinal 31 opens the item and 32 shows a
        // FeedCardDialog for it, and every other ordinal is ignored.
        switch (actionName.ordinal()) {
            case 31:
                if (data instanceof BlogListItem) {
                    ((BlogListItem) data).openBlog(activity, forum, true);
                } else if (data instanceof Topic) {
                    Topic topic = (Topic) data;
                    LinkUtil.openTopic(activity, topic, "account", "feed", 1);
                }
                break;
            case 32:
                // The dialog takes the item's own forum name as its fallback before the item is
                // set.
                FeedCardDialog dialog = new FeedCardDialog(activity, forum);
                if (data instanceof BlogListItem) {
                    BlogListItem blog = (BlogListItem) data;
                    dialog.fallbackForumName = blog.getForumName();
                    dialog.setBlog(blog, adapter);
                } else if (data instanceof Topic) {
                    Topic topic = (Topic) data;
                    dialog.fallbackForumName = topic.getMelvodexForumName();
                    dialog.setTopic(topic, adapter, true);
                }
                break;
        }
    }
}
