/*
 * Shows a paged list of blogs for a forum in a RecyclerView under a swipe-to-refresh layout. The
 * first time the fragment is both created and visible, loadBlogs shows the last cached first page
 * and then fetches fresh data. On the feed-host path it calls fetchPage(0) directly; otherwise it
 * first requests the category list, whose parsed result reaches pageCallback, which then calls
 * fetchPage(0). fetchPage builds the URL from page, perPage and an optional category. Its callback
 * replaces the items on page 1 and appends them on later pages, and it caches page 1. isLoading,
 * hasLoadedInitial and needsReload keep the initial load to one run and block a reload until a
 * response has been handled.
 */
package app.blog.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.OkTkAjaxAction;

import app.account.entry.BaseSytariaFragment;
import app.ads.display.AdMobNativeLoader;
import app.cache.CacheManager;
import app.core.ForumEvent;
import app.core.ForumMapParser;
import app.core.PrefsHolder;
import app.feed.BlogLogger;
import app.feed.FeedRequestContext;
import app.feed.ForumFeedCallback;
import app.feed.query.BlogLoader;
import app.feed.query.CategoryListParser;
import app.util.ForumUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BlogListFragment extends BaseSytariaFragment implements BlogListAdapter.OnItemActionListener {
    public CustomizeLinearLayoutManager layoutManager;
    public MultiSwipeRefreshLayout swipeRefreshLayout;
    public SlidingMenuActivity activity;
    public ForumStatus forumStatus = null;
    /**
     * Set when the initial load starts and cleared at the end of fetchPage's callback on every
     * path except the site-type-3 feed fallback, which returns first.
     */
    public boolean isLoading;
    public boolean canLoadMore = true;
    /**
     * Shared by onActivityCreated and setUserVisibleHint, so whichever runs first with the view
     * ready starts the initial load and the other skips it.
     */
    public boolean hasLoadedInitial = false;
    public String cmsUrl = null;
    public BlogListAdapter adapter = null;
    public BlogLoader blogLoader;

    /**
     * One-based. When page is 1, fetchPage replaces the adapter items and writes the cache; on a
     * later page an empty response steps it back by one.
     */
    public int page = 1;
    public int perPage = 10;
    public ActionBar actionBar;
    public BlogListItem selectedBlog;
    public int categoryId = 0;
    public RecyclerView recyclerView = null;
    /**
     * False until the first fetch response has been handled, then set true after each one.
     * resetAndReload and the category event fetch only while it is true, and they clear it before
     * fetching.
     */
    public boolean needsReload;
    public String categoryUrl;
    public String blogListCacheKey;
    public ArrayList<BlogListItem> blogs;
    /**
     * True when the category list request returned entries. On page 1 it adds the category header
     * row.
     */
    public boolean hasCachedBlogs;
    /**
     * Receives the parsed category list. A non-empty list is kept in blogs. Either way it then
     * fetches the first page with no category filter.
     */
    public BlogLoader.BlogListCallback pageCallback = new BlogLoader.BlogListCallback() {
        @Override
        public void onLoaded(ArrayList<BlogListItem> blogs) {
            if (!ForumUtils.isCollectionEmpty(blogs)) {
                BlogListFragment.this.blogs = blogs;
                hasCachedBlogs = true;
            } else {
                hasCachedBlogs = false;
            }
            BlogListFragment.this.fetchPage(0);
        }
    };

    public BlogListFragment() {
    }

    /**
     * Only scrolls back to the top; it makes no request.
     */
    @Override
    public void reload() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void release() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Avoids a doubled slash when the CMS base already ends in "/". For page 2 and perPage 10 the
     * query becomes "melvodex=blogs&page=2&perpage=10".
     */
    public String buildBlogUrl() {
        int currentCount = page;
        String url = forumStatus.getCmsUrl(activity);
        if (url != null && url.endsWith("/")) {
            return new StringBuilder(url).append("index.php?melvodex=blogs&").append("page=").append(currentCount).append("&").append("perpage=").append(perPage).toString();
        } else {
            return url + "/index.php?melvodex=blogs&page=" + currentCount + "&perpage=" + perPage;
        }
    }

    /**
     * Reads the list that fetchPage stored for page 1. A missing or empty entry leaves the adapter
     * untouched, so the full-screen loading row stays until the fetch answers. Otherwise it
     * replaces all items, releasing the helper's loaders first, and shows the refresh spinner.
     */
    public final void loadCachedBlogs() {
        ArrayList<BlogListItem> beans = (ArrayList<BlogListItem>) CacheManager.getInstance(activity).get(blogListCacheKey);
        if (!ForumUtils.isCollectionEmpty(beans)) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            adapter.getItems().clear();
            adapter.getFeedHelper().releaseLoaders();
            adapter.appendItems((List) beans);
            if (forumStatus.melvodexForum.getSiteType() == 3) {
                adapter.updateSignInCard();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the path from cmsUrl, which onActivityCreated copies from the forum. For the feed host
     * it shows the cache and fetches at once. For other hosts it first requests the category list,
     * and the fetch happens in pageCallback.
     */
    public void loadBlogs() {
        if (cmsUrl != null && cmsUrl.contains("rss.melvodex.com")) {
            perPage = 10;
            hasCachedBlogs = false;
            loadCachedBlogs();
            fetchPage(0);
        } else {
            perPage = 10;
            blogs = (ArrayList<BlogListItem>) CacheManager.getInstance(activity).get(categoryUrl);
            // A cached category list with more than one entry sets hasCachedBlogs. That list is
            // then emptied here, and pageCallback assigns the fresh one.
            if (blogs != null && blogs.size() > 1) {
                hasCachedBlogs = true;
                blogs.clear();
            }
            loadCachedBlogs();
            new OkTkAjaxAction(blogLoader.context).request(categoryUrl, new CategoryListParser(blogLoader, pageCallback, categoryUrl));
        }
    }

    /**
     * Restarts paging at page 1, for the selected category or for all blogs when none is selected.
     * A category id that is not a number is only logged, so no fetch starts and needsReload stays
     * false.
     */
    public void resetAndReload() {
        if (needsReload) {
            needsReload = false;
            page = 1;
            try {
                if (selectedBlog == null) {
                    fetchPage(0);
                } else {
                    fetchPage(Integer.parseInt(selectedBlog.getCategoryId()));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only action 0 on a BlogListItem row opens a blog. Other rows, such as the string markers for
     * the header or the sign-in card, are ignored. The read is logged with the forum id before the
     * blog opens.
     */
    @Override
    public void onItemAction(int position, int action) {
        if (adapter != null) {
            Object item = adapter.getItems().get(position);
            if (action != 0 || !(item instanceof BlogListItem)) {
                return;
            }
            BlogListItem blogListItem = (BlogListItem) item;
            if (forumStatus.melvodexForum.getSiteType() == 3) {
                MelvodexTracker.getInstance().trackEvent("Blog Home : Clicked Card");
            }
            if (blogListItem != null) {
                BlogLogger blogLogger = new BlogLogger(activity);
                blogLogger.logTopicRead(blogListItem, forumStatus.getForumId());
                blogListItem.openBlog(activity, forumStatus.melvodexForum, false);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (SlidingMenuActivity) getActivity();
        forumStatus = activity.forumStatus;
        if (activity != null) {
            actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
        // Analytics events here and in onItemAction are sent only when the site type is 3.
        if (forumStatus.melvodexForum.getSiteType() == 3) {
            MelvodexTracker.getInstance().trackEvent("Viewed Blog Home");
        }
        swipeRefreshLayout.setColorSchemeResources(PrefsHolder.getColorSchemeResources());
        swipeRefreshLayout.setCanChildScrollUp(new ChildScrollChecker(this));
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));
        recyclerView.addOnScrollListener(new FeedScrollListener(this));
        layoutManager = new CustomizeLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // cmsUrl decides which branch loadBlogs takes.
        if (forumStatus.melvodexForum != null) {
            cmsUrl = forumStatus.melvodexForum.getCms_url();
        }
        // The category URL always gets "/index.php?melvodex=category" appended. The cache key is
        // the forum URL plus "new_bloglist_data".
        categoryUrl = forumStatus.getCmsUrl(activity) + "/index.php?melvodex=category";
        blogListCacheKey = forumStatus.getUrl() + "new_bloglist_data";
        blogLoader = new BlogLoader(activity, forumStatus);
        // The adapter reports row actions back to this fragment through onItemAction.
        adapter = new BlogListAdapter(activity, forumStatus, this);
        adapter.categoryUrl = categoryUrl;
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setRefreshing(false);
        // The full-screen loading row stays until a fetchPage response (other than the feed
        // fallback) removes it.
        adapter.addFullScreenLoading();
        // The load runs here only if the fragment is already visible; otherwise setUserVisibleHint
        // starts it later. Both flags are set even when forumStatus is null, so no second attempt
        // is made.
        if (getUserVisibleHint() && !isLoading && !hasLoadedInitial) {
            if (forumStatus != null) {
                loadBlogs();
            }
            isLoading = true;
            hasLoadedInitial = true;
        }
    }

    /**
     * Reapplies the horizontal padding from a dimension resource that can differ between
     * configurations.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            int horizontalMargin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(horizontalMargin, 0, horizontalMargin, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.blogs_twolistview, container, false);
        // The layout's root view is the refresh layout itself, so it is cast directly instead of
        // looked up by id.
        swipeRefreshLayout = (MultiSwipeRefreshLayout) rootView;
        recyclerView = rootView.findViewById(R.id.recyclerview);
        return rootView;
    }

    /**
     * A category-selection event stores the chosen item, highlights its position in the adapter
     * and, if the previous fetch has finished, restarts paging at page 1 for that category.
     */
    @Override
    public void onEvent(@NonNull ForumEvent event) {
        if ("com.syledor.tapatalkpro.activity|update_bloglist".equals(event.getValue())) {
            HashMap<String, Object> data = event.getData();
            ForumMapParser parser = new ForumMapParser(data);
            selectedBlog = (BlogListItem) data.get("bloglistItem");
            int pos = parser.getInt("position", ForumMapParser.DEFAULT_INTEGER);
            // This stored id is separate from the fetch below, which parses the category id again
            // and drops any parse failure silently.
            categoryId = PrefsHolder.toInt(selectedBlog.getCategoryId());
            if (adapter != null) {
                adapter.selectPosition = pos;
                adapter.currentCategory = selectedBlog;
                adapter.notifyDataSetChanged();
                BlogListItem bloglistItem = selectedBlog;
                if (needsReload) {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                    needsReload = false;
                    page = 1;
                    if (bloglistItem != null) {
                        try {
                            fetchPage(Integer.parseInt(bloglistItem.getCategoryId()));
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        } else if ("com.syledor.tapatalkpro.activity|forum_profile_follow_forum".equals(event.getValue())) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Menu item 1001 turns the spinner on and resets paging. The superclass result is returned in
     * every case.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == 1001 && adapter != null) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            resetAndReload();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Category 0 means no filter. For page 2 and category 5 the URL ends in
     * "page=2&perpage=10&category=5". A native ad is requested on every fetch while the forum has
     * its details.
     */
    public void fetchPage(int category) {
        String fetchBlogUrl = (category == 0 ? buildBlogUrl() : buildBlogUrl() + "&category=" + category);
        if (forumStatus != null && forumStatus.melvodexForum != null) {
            AdMobNativeLoader adMobNativeLoader = new AdMobNativeLoader(activity);
            adMobNativeLoader.requestNativeAd(forumStatus, "blog");
        }
        blogLoader.requestBlogList(fetchBlogUrl, new BlogLoader.CategoryListCallback() {
            @Override
            public void onLoaded(ArrayList<BlogListItem> blogListItems) {
                // On site type 3, an empty first page falls back to the forum feed request. The
                // callback returns before the loading rows are removed, the spinner is stopped or
                // isLoading is cleared.
                if (forumStatus.melvodexForum.getSiteType() == 3 && ForumUtils.isCollectionEmpty(blogListItems) && page == 1) {
                    FeedRequestContext feedRequestContext = new FeedRequestContext(activity);
                    int forumId = forumStatus.getId();
                    FeedLoadCallback feedLoadCallback = new FeedLoadCallback(BlogListFragment.this);
                    Context context = feedRequestContext.context;
                    // The feed request is sent only when the request context holds a Context.
                    if (context != null) {
                        feedRequestContext.callback = feedLoadCallback;
                        String feedUrl = ForumUtils.getForumFeedUrl(context, forumId, 0, 0L);
                        new OkTkAjaxAction(feedRequestContext.context).request(feedUrl, new ForumFeedCallback(feedRequestContext, forumId));
                    }
                    return;
                }
                adapter.removeMelvodexLoading();
                adapter.removeFullScreenLoading();
                if (!ForumUtils.isCollectionEmpty(blogListItems)) {
                    // A fresh first page drops the old rows and loaders; later pages add to the
                    // end.
                    if (page == 1) {
                        adapter.getItems().clear();
                        adapter.getFeedHelper().releaseLoaders();
                    }
                    ArrayList<Object> items = new ArrayList<>();
                    items.addAll(blogListItems);
                    adapter.appendItems(items);
                    if (page == 1) {
                        // Only page 1 is cached, and this is what loadCachedBlogs shows on the
                        // next start.
                        CacheManager.getInstance(activity).put(blogListCacheKey, blogListItems, -1);
                        if (hasCachedBlogs) {
                            // Show the category entry at the top once
                            if (!adapter.getItems().contains("tag_view_type_category")) {
                                // The item list mixes string markers with BlogListItem objects.
                                // The header marker goes at index 0, and the contains check stops
                                // a second copy after a later refresh.
                                adapter.getItems().add(0, "tag_view_type_category");
                                adapter.notifyDataSetChanged();
                            }
                        }
                        adapter.updateSignInCard();
                    }
                    canLoadMore = true;
                    adapter.notifyDataSetChanged();
                } else if (page == 1) {
                    adapter.updateSignInCard();
                    if (!adapter.getItems().contains("view_type_sign_in_card")) {
                        adapter.showCard("page_blog_tag");
                    }
                } else {
                    canLoadMore = false;
                    page--;
                }
                // Any handled response allows the next refresh or category change to fetch.
                needsReload = true;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                adapter.notifyDataSetChanged();
                isLoading = false;
            }
        });
    }

    /**
     * A null recyclerView means onCreateView has not run yet. In that case onActivityCreated
     * starts the load instead, once it sees the fragment is visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (recyclerView != null && isVisibleToUser && !isLoading && !hasLoadedInitial) {
            if (forumStatus != null) {
                loadBlogs();
            }
            isLoading = true;
            hasLoadedInitial = true;
        }
    }
}
