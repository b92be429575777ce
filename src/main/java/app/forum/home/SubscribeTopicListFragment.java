/*
 * Shows the signed-in user's subscribed topics for the current forum as a paged, pull-to-refresh
 * list. onActivityCreated builds the adapter, services and cache key, and shows a cached first
 * page at once before calling checkLoadData. refresh resets the paging state and calls loadTopics,
 * which fetches a page on the io scheduler and merges it into topics and the adapter rows on the
 * main thread. On the first page it also caches the list, posts the topic count as an event and
 * asks for unread info and sync when sync is enabled. Adapter card actions open a topic, show its
 * menu, run a topic action or open the author profile. Forum events trigger reloads or in-place
 * row removals.
 */
package app.forum.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;

import app.cache.CacheManager;
import app.util.ForumUtils;
import app.core.ColorUtils;
import app.core.DeviceUtils;
import app.core.ForumEvent;
import app.core.StringUtils;
import app.feed.helper.FeedHelper;
import app.forum.base.BaseFragment;
import app.card.ActionCallback;
import app.forum.subscribe.ForumTopicSync;
import app.feed.query.TopicListService;
import app.feed.query.TopicPageMapper;
import app.feed.query.TopicPageRequest;
import app.topic.event.EventTopicRemover;
import app.forum.home.topics.TopicJsonUpdater;
import ui.topic.list.TopicListAdapter;
import app.endless.AdHelper;
import app.endless.Analytics;
import app.endless.TopicActionTask;
import app.util2.AnalyticsHelper;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubscribeTopicListFragment extends BaseFragment implements TopicJsonUpdater.TopicJsonListener, TopicListAdapter.TopicAdapterListener {
    public SlidingMenuActivity activity;
    public RecyclerView recyclerView;
    /**
     * Next page to request, starting at 1; it advances only when a page returns topics, so an
     * empty page is requested again next time.
     */
    public int page = 1;
    /**
     * Server-reported total, used for the end check and sent in the count event.
     */
    public int topicCount = 0;
    /**
     * True from refresh until the first successful result, so only that result is written to the
     * cache.
     */
    public boolean firstPage = true;
    /**
     * Reset by refresh. It becomes true when the server total is 0 or the loaded topics reach that
     * total.
     */
    public boolean endReached = false;
    /**
     * Null when forumStatus is null at activity creation.
     */
    public String cacheKey;
    /**
     * Every topic loaded across pages. Adapter rows hold the same Topic objects plus placeholder
     * entries such as loading rows and cards.
     */
    public ArrayList<Topic> topics = new ArrayList<>();
    public MultiSwipeRefreshLayout refreshLayout;
    public ForumStatus forumStatus;
    public TopicListAdapter adapter;
    public CustomizeLinearLayoutManager layoutManager;
    public boolean initialized = false;
    public TopicListService topicService;
    public TopicJsonUpdater unreadMarker;
    /**
     * Set by refresh and cleared on every result or error; while it is set, refresh returns early,
     * so a second pull during a load is ignored.
     */
    public boolean loadingMore;
    public ForumTopicSync topicSync;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onPrepareOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) return;
        activity = ((SlidingMenuActivity) getActivity());
        refreshLayout.setColorSchemeResources(ColorUtils.getRefreshColors());
        forumStatus = activity.forumStatus;

        if (forumStatus != null) {
            // The key joins the forum URL, a fixed tag and the user id, or the current user name
            // when the id is empty, so each account on a forum gets its own cache entry.
            if (StringUtils.isEmpty(forumStatus.getUserId()))
                cacheKey = forumStatus.getUrl() + "com.syledor.tapatalkpro.ics.forum.SubscribeTopicFragment_alltopics_630" + forumStatus.getCurrentUserName();
            else
                cacheKey = forumStatus.getUrl() + "com.syledor.tapatalkpro.ics.forum.SubscribeTopicFragment_alltopics_630" + forumStatus.getUserId();
        }

        adapter = new TopicListAdapter(activity, this, forumStatus);
        adapter.cardActionListener = this;

        layoutManager = new CustomizeLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // This placeholder stays until the first data arrives; loadData checks for it to decide on
        // the spinner.
        adapter.addFullScreenLoading();
        recyclerView.addOnScrollListener(new NotifyScrollListener(this));
        refreshLayout.setOnRefreshListener(()-> refresh(false));
        // Tells the refresh layout the list can still scroll up (direction -1), so a pull only
        // refreshes when the list is at its top.
        refreshLayout.setCanChildScrollUp(() -> recyclerView != null && recyclerView.canScrollVertically(-1));
        topicService = new TopicListService(activity, forumStatus);
        unreadMarker = new TopicJsonUpdater(activity, SubscribeTopicListFragment.this);
        topicSync = new ForumTopicSync(activity, forumStatus);
        // The cached list is shown only while topics is still empty. The first successful page 1
        // result then clears these rows and replaces them.
        ArrayList<Topic> cacheList = (ArrayList<Topic>) CacheManager.getInstance(activity).get(cacheKey);
        if (null != cacheList && cacheList.size() != 0) {
            if(topics.size() <= 0){
                topics.addAll(cacheList);
                showTopics(topics);
            }
        }
        checkLoadData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            // Padding is read again from resources because the dimension can differ per
            // configuration.
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_subscribetab_layout, container, false);
        refreshLayout = (MultiSwipeRefreshLayout) v;
        recyclerView = (RecyclerView) v.findViewById(R.id.subscribe_listview);
        return v;
    }

    @Override
    public int getPageId() {
        return 1019;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void stopRefreshing() {
        if (null != refreshLayout)
            refreshLayout.setRefreshing(false);
    }


    @Override
    public void loadData(){
        // The pull spinner is requested only when the full-screen placeholder is gone, for example
        // when cached rows are shown, so two loading indicators never appear together.
        refresh(adapter != null && !adapter.getItems().contains("full_screen_loading"));
    }

    public void loadTopics() {
        Analytics.logEvent("forum_topic_list_subscribed_pagination", forumStatus, false);
        // A bottom loading row is added only when the pull spinner is not already showing.
        if (!refreshLayout.isRefreshing()) {
            adapter.addMelvodexLoading();
        }
        Observable.create(new TopicPageRequest(topicService, page, 10), Emitter.BackpressureMode.BUFFER)
                .flatMap(new TopicPageMapper(topicService))
                .compose(activity.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TopicListService.TopicListResult>() {

            @Override
            public void onError(Throwable e) {
                // An error clears the busy flag and spinner but leaves any loading rows in place.
                loadingMore = false;
                if (refreshLayout != null) refreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(TopicListService.TopicListResult list) {
                loadingMore = false;
                // An empty first page answered with success is the empty list: rows and cache are
                // cleared and the empty card shows. A failure, or an empty later page, shows an
                // error only when nothing is listed yet. Otherwise it just drops the progress rows.
                if (list.success && (list.topics.size() > 0 || page == 1)) {
                    if (refreshLayout != null) refreshLayout.setRefreshing(false);
                    adapter.removeMelvodexLoading();
                    ArrayList<Topic> loadedTopics = new ArrayList<>();
                    if (loadingMore) {
                        topics.clear();
                    }
                    loadingMore = false;
                    ArrayList<String> topicIds = new ArrayList<>();
                    // topicCount is replaced before the event is posted, so the event carries this
                    // response's total.
                    topicCount = list.totalCount;
                    reportUnreadCount();
                    // Page 1 clears both the adapter rows and topics, so a refresh replaces the
                    // list instead of appending to it.
                    if (page == 1) {
                        adapter.getItems().clear();
                        topics.clear();
                    }
                    if (topicCount == 0) endReached = true;
                    if(!ForumUtils.isCollectionEmpty(list.topics)){
                        for (Topic topic : list.topics) {
                            topicIds.add(topic.getId());
                            topic.setSubscribe(true);
                            topic.setCanSubscribe(true);
                            topics.add(topic);
                            loadedTopics.add(topic);
                        }
                        page++;
                    }
                    // Ids go out only when sync is enabled; unreadMarker later delivers results to
                    // applyJsonUpdate.
                    if (topicIds.size() > 0 && DeviceUtils.isSyncEnabled(activity)) {
                        unreadMarker.requestTopicInfo(forumStatus.melvodexForum.getId().toString(), topicIds);
                        topicSync.syncTopics(forumStatus.melvodexForum.getId(), forumStatus.melvodexForum.getUserId(), topicIds, 1, "plugin_sync");
                    }
                    // Example: with a total of 25, pages of 10, 10 and 5 bring topics to 25, and
                    // 25 >= 25 sets endReached.
                    if (topics.size() == 0 || topics.size() >= topicCount) {
                        endReached = true;
                    }
                    // Cache only the first page of a fresh load
                    if (firstPage)
                        CacheManager.getInstance(activity).put(cacheKey, topics, -1);
                    // Only this page's topics are appended to the adapter, because the adapter
                    // already holds the earlier pages' rows.
                    showTopics(loadedTopics);
                    if (topics.isEmpty()) adapter.showCard("forum_subscribe_tab");
                    firstPage = false;
                } else {
                    if (refreshLayout != null) refreshLayout.setRefreshing(false);
                    if (null == topics || topics.size() == 0) {
                        // The error card appears only when nothing is listed; otherwise the error
                        // is silent apart from removing the progress rows.
                        adapter.showCardDetail("page_topic_tab", forumStatus.getId(), list.errorType, list.errorMessage);
                    } else {
                        adapter.removeFullScreenLoading();
                        adapter.removeMelvodexLoading();
                    }
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public final void reportUnreadCount() {
        // Sends topicCount, the server total, under the unread-number key, along with the forum id
        // and tab name.
        ForumEvent event = new ForumEvent("topic_updata_unread_count");
        event.getParams().put("forumid", forumStatus.getId());
        event.getParams().put("topic_unread_num", topicCount);
        event.getParams().put("topic_tab", "subscribe");
        ForumUtils.postEvent(event);
    }


    public final void refresh(boolean showLoading) {
        // Before onActivityCreated there is no adapter, so only the spinner is stopped.
        if (adapter == null) {
            if (refreshLayout != null) refreshLayout.setRefreshing(false);
            return;
        }

        // A logged-out user gets a single no-permission row instead of a request; the layout stays
        // enabled so a later pull can retry.
        if (!forumStatus.isLogin()) {
            adapter.getItems().clear();
            adapter.getItems().add("no_permission_view");
            if (null != refreshLayout) {
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
            }
            adapter.notifyDataSetChanged();
            return;
        }

        if (loadingMore) return;
        loadingMore = true;
        refreshLayout.setRefreshing(showLoading);
        endReached = false;
        // Paging restarts at page 1 with firstPage set, so the next result replaces the rows and
        // the cache.
        page = 1;
        firstPage = true;
        loadTopics();
    }

    @Override
    public void onEvent(ForumEvent event) {
        switch (event.getName()) {
            case "com.syledor.tapatalkpro.activity|home_markallread":
                refresh(false);
                break;
            case "com.syledor.tapatalkpro.activity|subscribe_topic":
                refresh(false);
                break;
            case "com.syledor.tapatalkpro.activity|update_topic_title":
                refresh(false);
                break;
            default:
                break;
        }

        if (EventTopicRemover.isTopicEvent(event.getName())) {
            new EventTopicRemover().handle(event, adapter.getItems(), new EventTopicRemover.TopicActionListener() {
                @Override
                public boolean onTopicAction(Topic topic, boolean isStick, int action) {
                    // The row is removed for SMF forums or when action equals 2; in every other
                    // case the list is only redrawn.
                    if (forumStatus.isSMF() || action == 2) {
                        adapter.getItems().remove(topic);
                    }
                    adapter.notifyDataSetChanged();
                    return true;
                }

                @Override
                public boolean onTopicToggle(Topic topic, boolean isClose) {
                    if (forumStatus.isSMF()) {
                        adapter.getItems().remove(topic);
                    }
                    adapter.notifyDataSetChanged();
                    return true;
                }

                @Override
                public void onChanged() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else if ("update_color".equals(event.getName())) {
            // Redraws only when the event's forum id matches this forum.
            if (event.getParams().get("forumid").equals(forumStatus.getId())) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1001:
                // Refreshes with the pull spinner visible.
                refresh(true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Removes every menu item in group 0 before the menu is shown.
        menu.removeGroup(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on resume so changes made in place to Topic objects, such as read marks, appear.
        if (null != adapter) adapter.notifyDataSetChanged();
    }

    public final void showTopics(ArrayList<Topic> loadedTopics) {
        // Both kinds of loading placeholder are removed even when no topics are added, so an empty
        // page still clears progress rows.
        adapter.removeFullScreenLoading();
        adapter.removeMelvodexLoading();

        if (!ForumUtils.isCollectionEmpty(loadedTopics)) {
            adapter.getItems().addAll(loadedTopics);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void applyJsonUpdate(JSONObject jo) {
        if (jo == null) return;
        // Each loaded topic is updated from the same JSON object; unreadMarker only gates the
        // update, and the list is redrawn once afterwards.
        for (int i = 0; i < topics.size(); i++) {
            if (unreadMarker != null) {
                TopicJsonUpdater.updateTopic(jo, topics.get(i));
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAction(CardActionName actionName, Object obj, int pos) {
        // Branches on the action enum's ordinal position.
        switch (actionName.ordinal()) {
            case 31:
                if (obj instanceof Topic) {
                    Topic topic = (Topic) obj;
                    // The unread-reduction event is posted only when the topic still had new
                    // posts; the topic is then marked read both in forumStatus and on the object,
                    // before its row is redrawn.
                    if (topic.getNewPost()) {
                        AnalyticsHelper.postEvent("com.syledor.tapatalkpro.activity|reduce_unread_topic");
                    }
                    forumStatus.addReadTopicMark(topic.getId());
                    topic.setNewPost(false);
                    try {
                        // Failures from notifyItemChanged, such as a stale position, are printed
                        // and do not stop the topic from opening.
                        adapter.notifyItemChanged(pos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Open the topic through the app's thread deep link
                    Activity context = activity;
                    int forumId = forumStatus.getId();
                    int openMode = forumStatus.isLogin() ? 6 : 1;
                    OpenThreadBuilder$ThreadParams params = new OpenThreadBuilder$ThreadParams();
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // The URI uses the app's own package name as its scheme, so the view intent
                    // goes to this app's thread screen.
                    intent.setData(Uri.parse(context.getApplication().getPackageName() + "://thread/view_topic"));
                    params.forumId = forumId;
                    params.openMode = openMode;
                    intent.putExtra("melvodex_forum_id", forumId);
                    params.topic = topic;
                    params.source = "account";
                    params.viewTag = ColorUtils.buildTag(false, "HomeSubscribeTopic_dialog");
                    intent.putExtra("forum_thread_params", params);
                    int requestCode = params.requestCode;
                    // startActivityForResult is used only when the params carry a nonzero request
                    // code; otherwise the activity is started plainly.
                    if (requestCode != 0) {
                        context.startActivityForResult(intent, requestCode);
                    } else {
                        context.startActivity(intent);
                    }
                    AdHelper.onActivityLaunched(activity);
                    MelvodexTracker.getInstance().trackEvent("Forum Home: Discussion Click", "Subtab", "Subscribe");
                }
                break;
            case 32:
                if (obj instanceof Topic) {
                    FeedHelper.showTopicMenu(activity, (Topic) obj, forumStatus, adapter);
                }
                break;
            case 33:
                if (obj instanceof Topic) {
                    // Runs topic action 3 on the tapped topic; both callbacks redraw the whole
                    // list.
                    new TopicActionTask(activity, forumStatus, (Topic) obj, new ActionCallback() {
                        @Override
                        public void bind(Object data) {
                            Topic topic = (Topic) data;
                            if (topic != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void unbind() {
                            adapter.notifyDataSetChanged();
                        }
                    }).handleAction(3);
                }
                break;
            case 35:
                if (obj instanceof Topic) {
                    Topic topic = (Topic) obj;
                    // Opens the author's profile from the topic's display name, author id and icon
                    // URL.
                    FeedHelper.openForumProfileWithParams(activity, topic.getDisplayUsername(), topic.getAuthorId(), topic.getIconUrl(), forumStatus.melvodexForum);
                }
                break;
            default:
                break;
        }
    }
}
