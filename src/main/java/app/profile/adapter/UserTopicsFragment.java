/*
 * Lists the topics started by one user in a forum, with pull-to-refresh and paging as the list
 * reaches its end. The user id, name and forum id come from the arguments or saved state.
 * loadTopics fetches a page through either the forum search API or a direct get_user_topic call,
 * and then appends to or replaces the shared topics list. updateList points the adapter at that
 * list and redraws. The page, loading and hasMore fields link the refresh listener, the scroll
 * listener and the result callbacks.
 */
package app.profile.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.view.MelvoDexLoading;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;

import app.feed.SearchTopicsRequest;
import app.feed.UserTopicsRequest;
import app.forum.data.TopicListPage;
import app.lifecycle.BaseFragment;
import app.base.BaseActivity2;
import app.core.ColorUtils;
import app.core.ForumStatusManager;
import app.post.view.ThreadContext;
import ui.topic.list.TopicListAdapter3;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserTopicsFragment extends BaseFragment
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    public ListView listView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * updateList hands this same list to the adapter, so changes show after the next notify.
     * Refresh results replace its contents; paging results are appended.
     */
    public List<Object> topics = new ArrayList<>();
    public TopicListAdapter3 adapter;

    public String userId;
    public String username;
    public boolean useForumApi = true;

    /**
     * The one-based page to fetch. The scroll listener increments it before a paging load, and a
     * refresh resets it to 1.
     */
    public int page = 1;
    /**
     * True from the start of loadTopics until a result arrives; it blocks refresh and further
     * paging meanwhile.
     */
    public boolean loading = false;
    public boolean hasMore = true;
    /**
     * When set, an empty page after the first steps page back, so the next scroll asks for that
     * page again.
     */
    public boolean decrementOnEmpty = false;
    public int pageSize = 10;

    public BaseActivity2 activity;
    public View footerView;
    public ForumStatus forumStatus;
    public View progressView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.startpost_layout, null);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        // A pull during a load only cancels the spinner; otherwise loading restarts from page 1
        // and the new results replace the list.
        refreshLayout.setOnRefreshListener(() -> {
            if (loading) {
                refreshLayout.setRefreshing(false);
            } else {
                page = 1;
                hasMore = true;
                loadTopics(true);
            }
        });
        listView = (ListView) rootView.findViewById(R.id.startpost_listView);
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        progressView = rootView.findViewById(R.id.progress);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity2) getActivity();
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        refreshLayout.setColorSchemeResources(ColorUtils.getRefreshColors());
        footerView = new MelvoDexLoading(activity);

        // Arguments take precedence over saved state, so the values from onSaveInstanceState are
        // read only when there are no arguments.
        if (getArguments() != null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("userId", "");
            username = savedInstanceState.getString("username", "");
            int forumId = savedInstanceState.getInt("melvodex_forum_id", 0);
            forumStatus = ForumStatusManager.instance.getForumStatus(forumId);
        }
        if (forumStatus == null && activity != null) {
            forumStatus = ForumStatusManager.instance.getForumStatus(activity.forumId);
        }
        adapter = new TopicListAdapter3(activity, forumStatus);
        adapter.getItems().addAll(topics);
        // футер добавляется и сразу убирается до setAdapter
        if (listView.getFooterViewsCount() == 0) {
            // On older Android versions, a footer can be added after setAdapter only if one was
            // present when the adapter was set. This lets loadTopics show its loading footer
            // later.
            listView.addFooterView(footerView);
        }
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
        }
        listView.setAdapter(adapter);
        // The result reaches ForumStatusSubscriber on the main thread, bound to this fragment's
        // lifecycle.
        activity.loadForumStatusCached(activity.forum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ForumStatusSubscriber(this));
    }

    public final void loadTopics(final boolean refresh) {
        if (!refresh && listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
        // Set before the request so scroll events arriving meanwhile cannot start a second load.
        loading = true;
        // поиск тем через форум или прямой запрос get_user_topic
        if (useForumApi) {
            new SearchTopicsRequest(activity, forumStatus).searchTopics("", false, false, userId, username, "", "", page, refresh, true, new SearchTopicsRequest.SearchListener() {
                @Override
                public void onSearchResult(TopicListPage result) {
                    loading = false;
                    // Paging removes the footer and appends; a refresh clears the list first so
                    // the new page replaces it.
                    if (!refresh) {
                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(footerView);
                        }
                    } else {
                        topics.clear();
                    }
                    // A missing result ends paging; on page 1 a placeholder row stands in for the
                    // empty list.
                    if (result == null) {
                        hasMore = false;
                        if (page == 1) {
                            topics.add(new NoTopicView());
                        } else if (decrementOnEmpty) {
                            page--;
                        }
                        updateList(UserTopicsFragment.this);
                        return;
                    }
                    // Sticky topics, when present, are used instead of the result's regular
                    // topics. With pageSize 10, a page of 7 sets hasMore to false, while a page of
                    // 10 keeps it true so the next scroll fetches another page.
                    List<Topic> pinnedTopics = result.stickyTopics;
                    if (pinnedTopics != null && pinnedTopics.size() > 0) {
                        if (pinnedTopics.size() < pageSize) {
                            hasMore = false;
                        }
                        topics.addAll(pinnedTopics);
                        updateList(UserTopicsFragment.this);
                        return;
                    }
                    List<Topic> regularTopics = result.topics;
                    if (regularTopics != null && regularTopics.size() > 0) {
                        if (regularTopics.size() < pageSize) {
                            hasMore = false;
                        }
                        topics.addAll(regularTopics);
                        updateList(UserTopicsFragment.this);
                        return;
                    } else {
                        hasMore = false;
                        if (page == 1) {
                            topics.add(new NoTopicView());
                        } else if (decrementOnEmpty) {
                            page--;
                        }
                        updateList(UserTopicsFragment.this);
                    }
                }
            });
        } else {
            UserTopicsRequest request = new UserTopicsRequest(activity, forumStatus);
            request.listener = new UserTopicsRequest.UserTopicsListener() {
                @Override
                public void onUserTopicsLoaded(TopicListPage result) {
                    // This path does not page, since every response clears hasMore. A null result
                    // leaves the list and the spinner as they are.
                    loading = false;
                    hasMore = false;
                    if (result == null) {
                        return;
                    }
                    List<Topic> pinnedTopics = result.stickyTopics;
                    // Only sticky topics are read here, and the list is cleared only on a refresh.
                    if (pinnedTopics != null && pinnedTopics.size() > 0) {
                        if (refresh) {
                            topics.clear();
                        }
                        Iterator<Topic> it = result.stickyTopics.iterator();
                        while (it.hasNext()) {
                            topics.add(it.next());
                        }
                        updateList(UserTopicsFragment.this);
                    }
                }
            };
            List<Object> args = new ArrayList<>();
            // The name goes first as UTF-8 bytes, then the id. Each is added only when non-empty,
            // so either may be left out of the call.
            if (username != null && !username.equals("")) {
                try {
                    args.add(username.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (userId != null && !userId.equals("")) {
                args.add(userId);
            }
            request.engine.call("get_user_topic", args);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Non-Topic rows such as the placeholder are ignored. A position past the items, such
            // as the footer, throws and is caught below. A clicked topic loses its new-post mark
            // before it opens.
            if (adapter == null || !(adapter.getItems().get(position) instanceof Topic) || forumStatus == null) {
                return;
            }
            ((Topic) adapter.getItems().get(position)).setNewPost(false);
            adapter.notifyDataSetChanged();
            BaseActivity2 activity = this.activity;
            int forumId = forumStatus.getId();
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(activity.getApplication().getPackageName() + "://thread/view_topic"));
            OpenThreadBuilder$ThreadParams params = new OpenThreadBuilder$ThreadParams((ThreadContext) null);
            params.forumId = forumId;
            params.postCount = 1;
            intent.putExtra("melvodex_forum_id", forumId);
            params.topic = (Topic) this.adapter.getItems().get(position);
            intent.putExtra("forum_thread_params", params);
            // A non-zero sortMode becomes the request code so a result returns to the activity;
            // zero starts the thread screen without one.
            if (params.sortMode != 0) {
                activity.startActivityForResult(intent, params.sortMode);
            } else {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View firstChild = view.getChildAt(0);
        // The list's pixel offset from its top. Row 0 with top 0 gives 0, which enables
        // pull-to-refresh; row 2 with height 100 and top -30 gives 230, which disables it.
        int scrollOffset = firstChild == null ? 0 : -firstChild.getTop() + view.getFirstVisiblePosition() * firstChild.getHeight();
        if (scrollOffset == 0 && !loading) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
        // Fires when the last row, footer included, is visible: 5 visible rows from position 5 of
        // 10 gives 5 + 5 = 10.
        if (totalItemCount != 0 && firstVisibleItem + visibleItemCount == totalItemCount && hasMore && !loading) {
            page++;
            loadTopics(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Shared by both result callbacks; it also stops the refresh spinner and hides the initial
     * progress view.
     */
    public static void updateList(UserTopicsFragment input) {
        input.refreshLayout.setRefreshing(false);
        input.adapter.items = input.topics;
        input.adapter.notifyDataSetChanged();
        input.progressView.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userId", userId);
        outState.putString("username", username);
        if (forumStatus != null) {
            outState.putInt("melvodex_forum_id", forumStatus.melvodexForum.getId());
        }
    }
}
