package app.thread.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.syledor.tapatalkpro.view.FollowGroupOrKinMultiTipBannerBehavior;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.PushNotification;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.cache.dao.entity.SubscribeTopic;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.view.MelvoDexLoading;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.melvodex.postlib.view.FloatingPageNavigationView;
import com.melvodex.postlib.view.SwipyRefreshLayout;
import com.melvodex.postlib.view.SwipyRefreshLayoutDirection;

import app.client.base.BaseActivity2;
import app.client.main.config.FeatureFlags;
import app.client.main.helper.ThreadHelper;
import app.client.main.network.NetworkChecker;
import app.client.main.notification.NotificationClearer;
import app.client.main.tip.LikeTipDialog;
import app.client.main.ui.dialog.join.JoinForumDialog;
import app.client.main.util.Analytics;
import app.client.main.util.ThemeUtils;
import app.util.ForumUtils;
import app.lib.base.fragment.BaseFragment;
import app.lib.base.prefs.stats.KinStatsHelper;
import app.core.ColorUtils;
import app.core.ErrorLogger;
import app.core.ForumManager;
import app.core.StringUtils;
import app.lib.post.context.ThreadContext;
import app.lib.post.listener.DataSourceListener;
import app.lib.post.listener.ItemDecorationListener;
import app.lib.post.listener.Listener;
import app.lib.post.listener.PostActionListener;
import app.lib.post.listener.PostClickListener;
import app.lib.post.model.Attachment2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Hosts one thread's post list. It reads its launch parameters from saved state, fragment
 * arguments or the activity intent, then drives paging in both directions through the shared
 * loading flags isLoadingMore and isRefreshing.
 */
public class ThreadFragment extends BaseFragment implements PostActionListener, PostClickListener, Listener, ItemDecorationListener, DataSourceListener {

    public ForumStatus forumStatus;
    public BaseActivity2 activity;
    public OpenThreadBuilder$ThreadParams threadParams;
    public PostAdapter adapter;
    public Topic topic;
    public ArrayList<PostData> postList = new ArrayList<>();
    public List<PostData> selectedPosts = new ArrayList<>();
    public MelvodexForum melvodexForum;
    public HashMap<String, Attachment2> attachmentMap = new HashMap<>();
    public ArrayList<Sytaria> subforums;
    public int currentPage3;
    public ArrayList<String> categories = new ArrayList<>();
    public ActionMode actionMode;
    public boolean isLoadingMore;
    public int currentPage2 = 0;
    public ProgressDialog progressDialog;
    public boolean isRefreshing;
    public String editingPostId;
    public int currentPage = 0;
    public HashMap<String, PostData> postsById = new HashMap<>();
    public ActionBar actionBar;
    public FollowGroupOrKinMultiTipBannerBehavior followBannerBehavior;
    public int pageCount = 0;
    public TextView deleteTextView;
    public ThreadHelper threadHelper;

    public SwipyRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public View appBarView;
    public LinearLayoutManager layoutManager;
    public FloatingPageNavigationView pageNavigationView;
    public View emptyView;
    public TextView emptyText;
    public FloatingActionButton actionButton;
    public FloatingActionButton pollButton;

    public Subscription subscription;
    /**
     * Holds its own copy of the posts, so later changes to the list passed in do not reach this
     * group.
     */
    public static class PostGroup {
        public ArrayList<PostData> posts;

        public PostGroup(ArrayList<PostData> list) {
            posts = new ArrayList<>();
            posts.addAll(list);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (BaseActivity2) getActivity();
        ThemeUtils.applyViewTheme(appBarView, activity);
        deleteTextView.setTextColor(ColorUtils.getThemeColor(activity, R.color.text_gray_6e, R.color.text_white));
        if (pageNavigationView.getVisibility() != View.INVISIBLE) {
            pageNavigationView.setVisibility(View.INVISIBLE);
            pageNavigationView.showAnimation.cancel();
            pageNavigationView.startAnimation(pageNavigationView.hideAnimation);
        }
        actionButton.b();
        pollButton.b();
        actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.f(true);
            actionBar.c(true);
        }

        if (savedInstanceState != null) {
            // Saved parameters are only a fallback. Parcelable arguments of the right type, read
            // below, replace them.
            threadParams = (OpenThreadBuilder$ThreadParams) savedInstanceState.getParcelable("forum_thread_params");
        }

        Bundle bundle = getArguments();

        // a missing intent skips taking the topic from the params
        parseParams:
        {
            if (bundle != null && bundle.getParcelable("forum_thread_params") instanceof OpenThreadBuilder$ThreadParams) {
                threadParams = (OpenThreadBuilder$ThreadParams) bundle.getParcelable("forum_thread_params");
            } else if (activity.getIntent() == null) {
                Toast.makeText(activity, "Invalid Thread", Toast.LENGTH_SHORT).show();
                activity.finish();
                break parseParams;
            } else {
                Intent intent = activity.getIntent();

                if (intent.hasExtra("topic")) {
                    topic = (Topic) intent.getSerializableExtra("topic");
                } else {
                    topic = new Topic();
                }
                if (intent.hasExtra("forumId")) {
                    String forumId = intent.getStringExtra("forumId");
                    if (StringUtils.isNotEmpty(forumId)) {
                        topic.setForumId(forumId);
                    }
                }
                // Forum status taken from the activity's forum id is kept. The "melvodex_forum_id"
                // extra below only fills it in when it is still null, though that extra always
                // overrides the topic's forum id.
                if (melvodexForum != null) {
                    topic.setMelvodexForumId(String.valueOf(activity.melvodexForumId));
                    forumStatus = ForumManager.ForumStatusManager.ForumCacheManager.getForumStatusById(activity.melvodexForumId);
                }
                if (intent.hasExtra("melvodex_forum_id")) {
                    int forumId = intent.getIntExtra("melvodex_forum_id", 0);
                    topic.setMelvodexForumId(String.valueOf(forumId));
                    if (forumStatus == null) {
                        forumStatus = ForumManager.ForumStatusManager.ForumCacheManager.getForumStatusById(forumId);
                    }
                }
                if (intent.hasExtra("reply_count")) {
                    topic.setReplyCount(intent.getIntExtra("reply_count", 0));
                }
                if (intent.hasExtra("topic_id")) {
                    String topicId = intent.getStringExtra("topic_id");
                    if (StringUtils.isNotEmpty(topicId))
                        topic.setId(topicId);
                }
                if (intent.hasExtra("post_id")) {
                    String postId = intent.getStringExtra("post_id");
                    if (StringUtils.isNotEmpty(postId)) {
                        topic.setPostId(postId);
                    }
                }
                if (intent.hasExtra("topic_title")) {
                    String title = intent.getStringExtra("topic_title");
                    if (StringUtils.isNotEmpty(title)) {
                        topic.setTitle(title);
                    }
                }
                if (intent.hasExtra("isAnn")) {
                    topic.setAnn(intent.getBooleanExtra("isAnn", false));
                }
                threadParams = new OpenThreadBuilder$ThreadParams((ThreadContext) null);
                threadParams.topic = topic;
                int melvodexForumId;
                // A null or non-numeric forum id makes parseInt throw, so the id falls back to 0
                // instead of aborting the screen.
                try {
                    melvodexForumId = Integer.parseInt(topic.getMelvodexForumId());
                } catch (NumberFormatException e) {
                    ErrorLogger.logError(e);
                    melvodexForumId = 0;
                }
                threadParams.melvodexForumId = melvodexForumId;
                // The open mode is decided in rising priority: default 6, then 1 for
                // gotoFirstPost, then 4 for getPost, but only when the topic carries a post id. A
                // non-empty "openMode" extra below overrides all of these.
                threadParams.openMode = 6;
                if (intent.getBooleanExtra("gotoFirstPost", false)) {
                    threadParams.openMode = 1;
                }
                if (intent.getBooleanExtra("getPost", false)) {
                    if (StringUtils.isNotEmpty(topic.getPostId())) {
                        threadParams.openMode = 4;
                    }
                }
                threadParams.needGetConfig = intent.getBooleanExtra("need_get_config", false);
                // -1 is kept when "page" or "perpage" is absent. That tells the loader that no
                // explicit page was requested.
                threadParams.page = intent.getIntExtra("page", -1);
                threadParams.perPage = intent.getIntExtra("perpage", -1);
                threadParams.shouldGetConfig = intent.getBooleanExtra("need_get_config", false);
                threadParams.isFromPush = intent.getBooleanExtra("isFromPush", false);
                threadParams.isShare = intent.getBooleanExtra("isShare", false);
                threadParams.intentFrom = intent.getIntExtra("intent_from", 0);
                threadParams.intentBackTo = intent.getIntExtra("intent_backto", 0);
                threadParams.forceViewThread = intent.getBooleanExtra("force_view_thread", false);
                if (intent.hasExtra(("openMode"))) {
                    String openMode = intent.getStringExtra("openMode");
                    if (StringUtils.isNotEmpty(openMode)) {
                        // "0" maps to 1 and "2" maps to 7. Any other non-empty string, such as
                        // "5", maps to 2.
                        switch (openMode) {
                            case "0":
                                threadParams.openMode = 1;
                                break;
                            case "2":
                                threadParams.openMode = 7;
                                break;
                            default:
                                threadParams.openMode = 2;
                                break;
                        }

                    }
                }
                if (intent.hasExtra("pushnotification")) {
                    threadParams.pushNotification = (PushNotification) intent.getSerializableExtra("pushnotification");
                }
                threadParams.isNotifShared = intent.getBooleanExtra("isNotifShared", false);
                if (intent.hasExtra("adsChannel")) {
                    String adsChannel = intent.getStringExtra("adsChannel");
                    if (StringUtils.isNotEmpty(adsChannel)) {
                        threadParams.adsChannel = adsChannel;
                    }
                }
                threadParams.origin = intent.getStringExtra("origin");

                if (StringUtils.isNotEmpty(threadParams.trackingEvent))
                    MelvodexTracker.getInstance().trackScreen(threadParams.trackingEvent);
            }

            // From here on the fragment and the params share the same Topic object, so edits to
            // topic also show up in threadParams.topic.
            if (threadParams != null && threadParams.topic != null) {
                topic = threadParams.topic;
            }
        }

        if (threadParams.forceViewThread) {
            (new JoinForumDialog()).show(activity.getSupportFragmentManager(), "dailog");
        }

        // Opening from a push clears the matching stored feed entry and the system notification.
        // That notification is cancelled by the hashCode of its push id. Any failure here is only
        // logged, so the thread still opens.
        if (threadParams.pushNotification != null) {
            try {
                NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                String feedId = threadParams.pushNotification.getFeedId();
                if (StringUtils.isNotEmpty(feedId)) {
                    NotificationClearer notificationClearer = new NotificationClearer(activity);
                    notificationClearer.clear(feedId);
                }
                notificationManager.cancel(threadParams.pushNotification.getPushId().hashCode());
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        // The adapter must be attached before loadThread runs, because the results are written
        // into it.
        adapter = new PostAdapter(activity, null, 10, this, this);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);

        adapter.refreshItems();
        loadThread();
        MelvoDexLoading melvoDexLoading = new MelvoDexLoading(activity);
        melvoDexLoading.setLayoutParams(new RecyclerView.LayoutParams(-1,-2));

        refreshLayout.setColorSchemeResources(ThemeUtils.getAccentColors());
        // A pull at the bottom loads the next 10-post window after currentPage2; a pull at the top
        // reloads from page 0. Each direction ignores repeat pulls while its own flag is set.
        refreshLayout.setOnRefreshListener(direction -> {
            if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                refreshLayout.setDistanceToTriggerSync(120);
                if (isLoadingMore) {
                    refreshLayout.setRefreshing(false);
                } else {

                    int totalItemCount = layoutManager.getChildCount();
                    int lastVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    // True once the last item is on screen. For example, 5 visible children
                    // starting at position 15 in 20 items gives 5 + 15 >= 20.
                    if (totalItemCount + lastVisibleItem >= layoutManager.getItemCount()) {
                        isLoadingMore = true;
                        fetchThreadPosts(currentPage2 + 1, currentPage2 + 10, false, false, true, false);

                    }
                }

            } else {

                refreshLayout.setDistanceToTriggerSync(-1);
                if (isRefreshing) {
                    refreshLayout.setRefreshing(false);
                } else {
                    isRefreshing = true;
                    // A top pull always restarts at the first post with 10 per page, whatever mode
                    // the thread was opened in.
                    threadParams.openMode = 1;
                    threadParams.page = 0;
                    threadParams.perPage = 10;
                    ThreadFragment.this.loadPage(0, true, false, false);
                }
            }
        });

        // The detector catches upward drags at the top of the list, which may not produce a scroll
        // delta when the list is already at position 0.
        GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                ErrorLogger.log(2, "DistanceY", Float.valueOf(distanceY));
                if (distanceY < 0) {
                    // Earlier posts are requested only when the list is at its top, no refresh is
                    // running and the current window does not start at page 0.
                    if (!isRefreshing && layoutManager.findFirstVisibleItemPosition() == 0 && currentPage != 0) {
                        adapter.addLoadPreviousHeader();
                        ThreadFragment.loadNextPage(ThreadFragment.this);
                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });

        recyclerView.setOnTouchListener(new GestureTouchListener(gestureDetector));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // No navigation or visibility updates happen until forum status is known.
                if (forumStatus == null)
                    return;
                // Page navigation and post visibility are recomputed only after scrolling settles,
                // not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updatePageNavigation();
                    showVisiblePosts(ThreadFragment.this);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                ErrorLogger.log(2, "ThreadRecyclerFragment", "dy: " + dy);
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Floating buttons react only to moves larger than the touch slop. They are always
                // shown on the last page.
                if (layoutManager.getItemCount() > 1) {
                    if (Math.abs(dy) > ViewConfiguration.get(activity).getScaledTouchSlop()) {
                        if (dy > 0) {
                            if (layoutManager.getChildCount() + firstVisibleItemPosition < layoutManager.getItemCount()) {
                                if (pageNavigationView.currentPage == pageNavigationView.totalPage) {
                                    showFloatingButtons(ThreadFragment.this);
                                }
                            } else {
                                showFloatingButtons(ThreadFragment.this);
                            }
                        } else {
                            showFloatingButtons(ThreadFragment.this);
                        }
                    }
                    if (pageNavigationView.currentPage == pageNavigationView.totalPage) {
                        showFloatingButtons(ThreadFragment.this);
                    }
                }
                // A zero delta comes from layout rather than from the user, so the visible posts
                // are rechecked here.
                if (dx == 0 && dy == 0) {
                    showVisiblePosts(ThreadFragment.this);
                }
                // The next window is fetched only when scrolling down reaches the end.
                // isLoadingMore blocks a second request until the current one finishes.
                if (!isLoadingMore && dy > 0) {
                    if (layoutManager.getChildCount() + firstVisibleItemPosition >= layoutManager.getItemCount()) {
                        if (!isLastPage()) {
                            isLoadingMore = true;
                            adapter.addLoadMoreFooter();
                            fetchThreadPosts(currentPage2 + 1, currentPage2 + 10, false, false, true, false);
                        }
                    }
                }
                if (dy < 0) {
                    if (!isRefreshing && currentPage != 0) {
                        if (firstVisibleItemPosition == 0) {
                            adapter.addLoadPreviousHeader();
                            ThreadFragment.loadNextPage(ThreadFragment.this);
                        }

                    }
                }
            }
        });

        pageNavigationView.setOnFloatingPageNavigationListener(this);
        MelvodexTracker.getInstance().trackEvent("Discussion: View");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Every result below depends on forum status, so nothing is handled before it is loaded.
        if (forumStatus == null) {
            return;
        }

        // 2005 brings back login cookies. They are stored in the forum status and the thread is
        // reloaded with them.
        if (requestCode == 2005 && data != null &&
                data.getSerializableExtra("cookies") != null &&
                data.getSerializableExtra("cookies") instanceof HashMap) {
            HashMap cookies = (HashMap) data.getSerializableExtra("cookies");
            forumStatus.cookies = cookies;
            Analytics.updateForumStatus(activity, forumStatus);
            loadThread();
            return;
        }

        // 38 is a successful reply. The reply count is raised locally before the server is asked
        // again.
        if (requestCode == 38 && resultCode == Activity.RESULT_OK) {
            topic.setReplyCount(topic.getReplyCount() + 1);
            String tips = activity.getString(R.string.replytopicsuccess);

            NewTopicContext newTopicContext = new NewTopicContext(activity,forumStatus);
            if (StringUtils.isNotEmpty(topic.getId()) && StringUtils.isNotEmpty(forumStatus.getForumId()) && forumStatus.isLogin()){
                SubscribeTopic subscribedTopic = TkForumDaoCore.getSubscribeTopicService().fetchTopic(forumStatus.getForumId(), topic.getId());
                // Auto-subscribe happens only when online, when the user has never unsubscribed
                // from this topic, and when the topic is not already subscribed.
                if (NetworkChecker.isAvailable(activity) && !TkForumDaoCore.getSubscribeTopicService().checkIfEverUnsubscribed(forumStatus.getForumId(),topic.getId()) && (subscribedTopic == null || !topic.isSubscribe())) {
                    newTopicContext.trackReply(topic.getId(), Integer.valueOf(KinStatsHelper.isEnabled(activity, "NT_POST") ? 1 : 0),"full_reply");
                    subscribeTopic(false);
                    activity.invalidateOptionsMenu();
                }
            }
            if (forumStatus.isLogin()) {
                newTopicContext.trackForum(topic.getForumId());
            }
            if (isLastPage()) {
                if (data != null &&  data.hasExtra("post") && data.getSerializableExtra("post") instanceof HashMap) {
                    HashMap<String, Object> postMap =  (HashMap<String, Object>)data.getSerializableExtra("post");
                    int state = 0;
                    // "stat" is read before "state". A value of 1 means the reply waits for
                    // approval, and the toast switches to that message.
                    if (postMap.get("stat")!= null) {
                        state = ColorUtils.toIntOrZero(postMap.get("stat").toString());
                    } else if (postMap.get("state") != null){
                        state = ColorUtils.toIntOrZero(postMap.get("state").toString());
                    }
                    // IF need approve
                    if (state == 1){
                        tips = activity.getString(R.string.reply_post_needapproval_tip_message);
                    }
                }

                if (isLastPage()) {
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        // The footer is removed before it is added, so exactly one footer ends up
                        // at the bottom. The list then scrolls to it before the next window is
                        // fetched.
                        adapter.removeLoadMoreFooter();
                        adapter.addLoadMoreFooter();
                        layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
                        fetchTopicPage(currentPage2 + 1, currentPage2 + 10,
                                false)
                                .flatMap(new ThreadPageMapper(this))
                                .flatMap(new ThreadPostMapper(this))
                                .compose(this.activity.bindLifecycle())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ThreadSubscriber("get_thread", false, false, true, false));
                    }
                    onForumOpened();
                }
            } else {
                // When the user is not on the last page, the new reply is out of view. The
                // snackbar action clears the list and jumps to the last page instead.
                Snackbar snackbar = Snackbar.make(recyclerView,R.string.sso_status_action_confirm_melvodex_email_sent, 0);
                View.OnClickListener retryListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.getDataList().clear();
                        adapter.refreshItems();
                        threadParams.openMode = 7;
                        // Pages are zero-based here, so with 4 pages the last one is page 3.
                        threadParams.page = getPageCount() - 1;
                        threadParams.perPage = 10;
                        loadPage(getPageCount() - 1, true, false, false);
                    }
                };
                snackbar.setAction(snackbar.b_3.getText(R.string.ok),retryListener);
                snackbar.e();
            }

            Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
            if (FeatureFlags.instance.isEnabled("post")) {
                new LikeTipDialog(activity, "post").show();
            }

        }

        // 40 is a finished edit. Only the edited post is refreshed, using its position minus 1 as
        // the index.
        if (requestCode == 40 && resultCode == Activity.RESULT_OK) {
            if (editingPostId != null && postsById.get(editingPostId) != null) {
                refreshPosts(postsById.get(editingPostId).position - 1, postsById.get(editingPostId).position - 1);
            }
        }
        // ================= delete post ======================
        if ((resultCode == 902) && !ForumUtils.isCollectionEmpty(selectedPosts)) {
            try {
                topic.setReplyCount(topic.getReplyCount() - selectedPosts.size());
                for (PostData data1 : selectedPosts) {
                    currentPage2--;
                    postsById.remove(data1.getPostId());
                }
                adapter.getDataList().removeAll(selectedPosts);
                adapter.notifyDataSetChanged();
                int temA = 0;
                // Positions are renumbered without gaps from currentPage + 1. For example, with
                // currentPage 0 and 3 posts left they become 1, 2 and 3. Any failure in this block
                // is swallowed.
                for (int index = 0; index < adapter.getItemCount(); index++) {
                    if (adapter.getItem(index) instanceof PostData) {
                        ((PostData)adapter.getItem(index)).position = currentPage + temA + 1;
                        temA++;
                    }
                }

                updatePageNavigation();
            } catch (Exception ignore) {
            }
        }

        // 2007 is a rename. The adapter is redrawn because the header shows the topic title.
        if (requestCode == 2007 && resultCode == Activity.RESULT_OK && data != null) {
            String new_title = data.getStringExtra("new_title");
            if (StringUtils.isNotEmpty(new_title)) {
                topic.setTitle(new_title);
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            // Side padding is read again on every configuration change, because the dimension
            // resource can differ between orientations.
            int margin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(margin, 0, margin, 0);
        }

    }

}
