package app.thread.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.net.CloudFlareWebActivity;
import com.syledor.tapatalkpro.view.FollowGroupOrKinMultiTipBannerBehavior;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.TkForumDaoHelper;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.util.TkRxException;
import com.melvodex.base.view.ForumCardView;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.melvodex.postlib.view.FloatingPageNavigationView;

import app.async.handler.delay.DelayedHandler;
import app.util.ForumUtils;
import app.util.ForumManager.ForumFollowConfig;
import app.core.base.fragment.BaseFragment;
import app.core.ColorUtils;
import app.core.ErrorLogger;
import app.core.base.util.ForumCacheManager;
import app.core.base.util.LoginOnSubscribe;
import app.core.base.util.LoginRequest;
import app.core.base.util.LoginResultFunc;
import app.core.base.util.StringUtil;
import app.core.base.widget.helper.ClipboardHelper;
import app.core.post.listener.DataSourceListener;
import app.core.post.listener.ItemDecorationListener;
import app.core.post.listener.Listener;
import app.core.post.listener.PostActionListener;
import app.core.post.listener.PostClickListener;
import app.core.post.quote.QuoteSender;
import app.forum.base.BaseActivity2;
import app.forum.base.ForceLoginFunc;
import app.ads.display.ForumSettings;
import app.forum.main.feature.subscribe.ForumTopicSync;
import app.forum.main.group.data.sytaria.SytariaLoader;
import app.forum.main.group.data.sytaria.SytariaRequest;
import app.forum.main.helper.ThreadController;
import app.forum.main.share.TopicShareLoader;
import app.forum.main.task.BaseLoader;
import app.forum.main.util.AdHelper;
import app.forum.main.util.Analytics;
import app.forum.main.util.BackPressHandler;
import app.forum.main.util.ForumHomeTracker;
import app.forum.main.util.ThemeUtils;
import app.feed.helper.FeedHelper;

import java.util.ArrayList;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ThreadFragment extends BaseFragment
    implements PostActionListener,
        PostClickListener,
        DataSourceListener,
        Listener,
        ItemDecorationListener {

    // ============ 基础属性 ==================
    public View contentView;
    public FloatingActionButton floatingButton;
    public FloatingPageNavigationView pageNavigationView;
    public View appBarView;
    public ForumCardView followBanner;
    public View bottomBarView;
    public FollowGroupOrKinMultiTipBannerBehavior followBannerBehavior;
    public View footerView;
    public Subscription subscription;
    public ThreadController threadController;
    public boolean isRefreshing;
    public BaseActivity2 activity;
    public ForumStatus forumStatus;
    public MelvodexForum melvodexForum;
    public OpenThreadBuilder$ThreadParams threadParams;
    public Topic topic;
    public i.b.k.a actionBar;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public String pageTitle;

    public boolean isLoadingMore;
    public PostAdapter adapter;

    public ArrayList<String> categories = new ArrayList<>();
    // 帖子对应的子板块
    public ArrayList<Sytaria> subforums;
    public int currentPage;

    public int currentPage2 = 0, currentPage3 = 0;

    // 多选模式中选中的帖子
    public ArrayList<PostData> postList = new ArrayList<>();

    public final void onForumOpened() {
        // Only a forum that is already followed marks the banner as following, stops its
        // scrolling, hides the banner and bottom bar after 500 ms, and tracks the forum home
        // screen.
        if (ForumFollowConfig.instance.isFollowing(forumStatus.getId().intValue())) {
            followBanner.setFollowingForUI(true);
            followBannerBehavior.scrollEnabled = false;
            new DelayedHandler().postDelayed(() -> {
                followBanner.setVisibility(View.GONE);
                bottomBarView.setVisibility(View.GONE);
            }, 500L);
            ForumHomeTracker forumHomeTracker = new ForumHomeTracker(activity);
            // Site type 3 is tracked as "Blog"; any other type is tracked as "Forum".
            String type = forumStatus.melvodexForum.getSiteType() == 3 ? "Blog" : "Forum";
            forumHomeTracker.screenName = "ForumHome";
            forumHomeTracker.siteType = type;
            forumHomeTracker.track(forumStatus.melvodexForum);
        }


    }

    public ForumSettings adManager;
    public final ForumSettings getThreadData(){
        // The settings are built once and then reused; the sytaria lookup below runs only on that
        // first call.
        if (adManager == null){
            Sytaria sytaria = null;
            if (topic != null && topic.getSytaria() != null) {
                sytaria = topic.getSytaria();
            } else if (topic != null && !StringUtil.isEmpty(topic.getForumId())) {
                // When the topic holds no sytaria but has a forum id, the cached sytaria is
                // looked up and, if found, stored on the topic so later calls can use it directly.
                Sytaria sytaRiaCache = TkForumDaoCore.getSytariaDao().fetchSytaria(getForumStatus().getId().intValue(), topic.getForumId());
                sytaria = (sytaRiaCache != null) ? sytaRiaCache : null;
                if (sytaria != null)
                    topic.setSytaria(sytaria);
            }

            adManager = new ForumSettings(activity, getForumStatus(), subforums, topic, "topic_detail");
        }
        return adManager;
    }

    /**
     * 加载帖子所在论坛的ForumStatus
     */
    public final void loadThread() {
        activity.loadForum(threadParams.melvodexForumId)
                .observeOn(Schedulers.io()).flatMap(new Func1<MelvodexForum, Observable<ForumStatus>>() {
            @Override
            public Observable<ForumStatus> call(MelvodexForum melvodexForum) {
                ThreadFragment.this.melvodexForum = melvodexForum;
                return ForumCacheManager.Holder.INSTANCE
                        .loadForumStatus(activity, melvodexForum);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<ForumStatus>bindToLifecycle())
                .subscribe(new Subscriber<ForumStatus>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The loading flag is reset first so that a failed forum load never leaves the
                // activity marked as loading, even if the error handling below throws.
                activity.isLoading = false;
                try {
                    if (e instanceof TkRxException) {
                        TkRxException tkRxException = (TkRxException) e;
                        // Error code 4098 opens the CloudFlare web screen for the forum URL, and
                        // its result comes back with request code 2005; every other TkRxException
                        // shows the error view.
                        if (tkRxException.getErrorCode() == 4098) {
                            Intent cloudFlareIntent = new Intent(activity, CloudFlareWebActivity.class);
                            cloudFlareIntent.putExtra("url", melvodexForum.getUrl());
                            cloudFlareIntent.putExtra("melvodex_forum_id", activity.melvodexForumId);
                            startActivityForResult(cloudFlareIntent, 2005);
                        } else {
                            if (StringUtil.isEmpty(tkRxException.getMsg()))
                                Toast.makeText(activity, tkRxException.getMsg(), Toast.LENGTH_LONG).show();
                            ((ThreadActivity)activity).showErrorView();
                        }
                    }
                } catch (Exception e1) {
                    ErrorLogger.logError(e1);
                }
            }

            @Override
            public void onNext(ForumStatus forumStatus) {
                ThreadFragment.this.forumStatus = forumStatus;
                // A forum open is recorded only when the source starts with "FromTK-".
                if (!StringUtil.isEmpty(threadParams.source) && threadParams.source.startsWith("FromTK-"))
                    TkForumDaoHelper.trackForumOpen(forumStatus.getId());
                // top topic case
                if (threadParams.isTopTopic) {
                    int forumId = forumStatus.melvodexForum.getId();
                    if (ForumFollowConfig.instance.findForum(forumId) == null) {
                        forumStatus.melvodexForum.setChannel("toptopic");
                        AdHelper.followForum(activity, forumStatus.melvodexForum, true);
                    }
                }

                forumStatus.addReadTopicMark(topic.getId());
                // When the login has expired, the initial data waits until the forced login
                // finishes; otherwise it loads right away.
                if (forumStatus.loginExpire) {
                    // force login
                    ForumCacheManager forumCacheManager = ForumCacheManager.Holder.INSTANCE;
                    LoginRequest loginRequest = new LoginRequest(activity, forumStatus.melvodexForum, MelvodexEngine.CallMethod.ASNC);
                    Observable.create(new LoginOnSubscribe(loginRequest, forumStatus))
                            .flatMap(new LoginResultFunc(forumCacheManager))
                            .flatMap(new ForceLoginFunc(activity))
                            .compose(activity.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ForceLoginSubscriber(this));
                } else {
                    loadInitialData(ThreadFragment.this);
                }
                Analytics.track("forum_post_list", forumStatus, false);
            }
        });
        // This runs as soon as the chain is subscribed, before onNext sets forumStatus, so on a
        // first open the forumStatus null check inside can skip the loader.
        trackForumView();
    }

    public final void trackForumView() {
        // Subforums are requested only when the topic names a forum and no subforums are held yet;
        // the request bypasses the cache and forces a refresh.
        if (StringUtil.notEmpty(topic.getForumId()) && ForumUtils.isCollectionEmpty(subforums)) {
            activity.getApplicationContext();
            new SytariaLoader();
            if (activity != null && forumStatus != null) {
                BaseLoader loader = new SytariaLoader(true);
                SytariaRequest request = new SytariaRequest(activity, forumStatus, false, true);
                request.forumName = forumStatus.melvodexForum.getName();
                request.forceRefresh = true;
                request.useCache = false;
                loader.setRequest(request);
                loader.start();
            }
        }
    }

    public final void navigateBack() {
        if (activity == null ) return;
        try {
            // The link is copied only when the adapter holds more than one item; any exception
            // while building it is logged and never stops the back navigation below.
            if (adapter != null && adapter.getItemCount()> 1 ){
                String topicId = topic.getId();
                String forumId = "";
                if (forumStatus != null && forumStatus.melvodexForum != null){
                    forumId = forumStatus.melvodexForum.getId() + "";
                }
                int currentPostIndex = 0;
                String quotePostId = "";
                // The loop runs from the first visible item to the end of the adapter and
                // overwrites the values on every PostData, so the values kept come from the last
                // PostData in the list, not the first visible one.
                for (int i = layoutManager.findFirstVisibleItemPosition(); i < adapter.getItemCount(); i++) {
                    if (adapter.getItem(i) instanceof PostData) {
                        currentPostIndex = ((PostData) adapter.getItem(i)).floor -1;
                        if (((PostData) adapter.getItem(i)).quotePostId != 0) {
                            quotePostId = String.valueOf(((PostData) adapter.getItem(i)).quotePostId);
                        }
                    }
                }
                boolean isDeleted = topic != null ? topic.isDeleted() : false;
                // currentPostIndex already holds floor minus one, and one more is taken off here,
                // so a post on floor 5 is passed as index 3.
                String url = ForumUtils.buildLogTopicUrl(activity, forumId, topicId,currentPostIndex -1,  0, quotePostId, isDeleted);
                ClipboardHelper clipboardHelper = new ClipboardHelper(getActivity());
                clipboardHelper.copyText(url);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        if (threadParams != null) {
            MelvodexForum melvodexForum = null;
            ForumStatus status = forumStatus;
            if (status == null){
                melvodexForum = ForumFollowConfig.instance.findForum(threadParams.melvodexForumId);
            } else {
                melvodexForum = status.melvodexForum;
            }
            // Without a forum, either from the loaded status or from the follow config, there is
            // nothing to go back to, so the activity is simply closed.
            if (melvodexForum == null){
                activity.finish();
                return;
            }
            // When the back press handler takes care of the back link, the activity closes here
            // and none of the notification, push or top topic routes below run.
            if (new BackPressHandler(activity, melvodexForum,
                       threadParams.backLink, threadParams.backLinkName).handle()) {
                activity.finish();
            } else {
                // Opening from a notification group returns to the sliding menu screen; opening
                // from a push relaunches the forum with a clear-top launch before closing.
                if (threadParams.isFromNotificationGroup || threadParams.isFromPush) {
                    if (threadParams.isFromNotificationGroup) {
                        if (activity instanceof ThreadActivity) {
                            Intent forumIntent = new Intent();
                            forumIntent.setClass(activity, SlidingMenuActivity.class);
                            if (forumStatus != null) {
                                forumIntent.putExtra("melvodex_forum_id", forumStatus.getId());
                            }
                            forumIntent.putExtra("fromNotificationGroup", true);
                            // This put uses the same key as the one above, so the id from
                            // threadParams always replaces the one from forumStatus.
                            forumIntent.putExtra("melvodex_forum_id", threadParams.melvodexForumId);
                            forumIntent.putExtra("fromFeedBack", threadParams.fromFeedBack);
                            activity.startActivity(forumIntent);
                            activity.finish();
                        } else {
                            activity.finish();
                        }
                    } else {
                        ClearTopLauncher launcher = new ClearTopLauncher(activity, melvodexForum);
                        launcher.launch();
                        activity.finish();
                    }
                } else if (threadParams.isTopTopic) {
                    ClearTopLauncher launcher = new ClearTopLauncher(activity, melvodexForum);
                    launcher.launch();
                    activity.finish();
                } else {
                    activity.finish();
                }
            }
        } else {
            activity.finish();
        }
    }

    /**
     * 判断主题是否已到达最后一页
     */
    public final boolean isLastPage() {
        // The last page is reached when currentPage2 divided by 10 equals getPageCount() minus
        // one, so pages hold ten posts each; for example currentPage2 of 25 gives page 2, which is
        // the last page only when getPageCount() returns 3.
        return (currentPage2 / 10) == getPageCount() - 1;
    }

    public final void shareTopic() {
        new TopicShareLoader(activity, forumStatus).load(topic)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String shareLink) {
                FeedHelper.shareTopic(activity, forumStatus, shareLink, topic, null);
            }
        });
    }

    public final void updateDeletedState() {
        if (topic.isDeleted()) {
            appBarView.setVisibility(View.VISIBLE);
        } else {
            appBarView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    public final void openUpload() {
        if (!checkThreadOpen())
            return;
        AdHelper.openComposer(activity, forumStatus, topic, null, null, 0, topic.isCanUpload());
    }

    public final void subscribeTopic() {
        // The topic is marked as subscribed locally before syncing, and a sync runs only when the
        // topic has an id; the options menu is then rebuilt to show the new state.
        subscribeTopic(true);
        String topicId = topic.getId();
        topic.setSubscribe(true);

        if (!StringUtil.isEmpty(topicId)) {
            new ForumTopicSync(activity, forumStatus).sync(forumStatus.melvodexForum.getId().intValue(),
                    forumStatus.melvodexForum.getUserId(), topicId, "manual");
        }

        ForumUtils.postMessage("com.syledor.tapatalkpro.activity|subscribe_topic");
        activity.invalidateOptionsMenu();
    }

    // 根据选中的帖子更新ActionMode菜单
    public final void updateActionMenu() {
        if (actionMode == null || activity == null) {
            return;
        }
        Menu menu = actionMode.getMenu();
        // Group 0 is cleared before the items are added again, so calling this many times never
        // leaves duplicate menu entries.
        menu.removeGroup(0);
        // On VB forums an announcement gets no quote action; everywhere else quoting depends only
        // on whether the topic allows replies.
        if (!topic.isAnn() || !forumStatus.isVB())
            if (topic.isCanReply()) {
                menu.add(
                        0,
                        R.id.action_quote,
                        0,
                        activity.getString(R.string.QuickAction_Quote))
                        .setIcon(ColorUtils.getTintedDrawable(activity, R.drawable.bubble_reply_dark))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        // A single selected post gets the per-post actions; more than one gets only move and
        // delete, and each of those is offered only when every selected post allows it.
        if (postList.size() == 1){
            PostData data = postList.get(0);
            if (data.canEdit && !forumStatus.isCanModerate() && !data.canDelete) {
                menu.add(0, R.id.action_moderate, 0, activity.getString(R.string.ThreadActivity_menu_moderate))
                        .setIcon(ColorUtils.getTintedDrawable(activity, R.drawable.bubble_modif_dark)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            } else if ((data.canEdit && !forumStatus.isBB()) || data.canDelete) {
                menu.add(0, R.id.action_moderate, 0, activity.getString(R.string.ThreadActivity_menu_moderate))
                        .setIcon(ColorUtils.getTintedDrawable(activity, R.drawable.bubble_modif_dark)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
            MenuItem menuItem = null;
            if (getForumStatus().getEmotionTypes().contains("dislike")) {
                menuItem = menu.add(0, R.id.action_dislike_on, 0, R.string.QuickAction_DisLike);
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            if (ForumUtils.isNotEmpty(data.getEmotions())) {
                for (PostData.EmotionData emotion : data.getEmotions()) {
                    if ("dislike".equals(emotion.getEmotionName())) {
                        // The disliked title and the disliker count are applied only when the
                        // forum offers a dislike item, and the loop stops at the first dislike
                        // emotion.
                        if (emotion.isHighLight() && menuItem != null) {
                            menuItem.setTitle(R.string.QuickAction_DisLiked);
                        }
                        if (emotion.getCount() > 0 && menuItem != null) {
                            menu.add(0, R.id.action_view_dislike, 0, activity.getString(R.string.QuickAction_view_disliker) + "(" + emotion.getCount() + ")").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                        }
                        break;
                    }
                }
            }

            menu.add(0, R.id.action_share2, 0, activity.getString(R.string.QuickAction_Share))
                    .setIcon(ColorUtils.getTintedDrawable(activity, R.drawable.bubble_share_dark))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

            if (data.canReport) {
                menu.add(0, R.id.action_report, 0, activity.getString(R.string.ThreadActivity_dlgitem_report))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            menu.add(0, R.id.action_copy_url_multi, 0, activity.getString(R.string.copy_url)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.add(0, R.id.action_open_broswer, 0, activity.getString(R.string.open_post_in_broswer)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        } else if (postList.size() > 1) {
            boolean canMergePost = true;
            for (int i = 0; i < postList.size(); i++) {
                if (!postList.get(i).canMove) {
                    canMergePost = false;
                    break;
                }
            }

            if (canMergePost && activity != null) {
                menu.add(0, R.id.action_move_posts, 0, activity.getString(R.string.action_mode_moderate_move_post))
                        .setIcon(ColorUtils.getTintedDrawable(activity, ThemeUtils.resolveDrawable(activity, R.drawable.bubble_move_dark, R.drawable.bubble_move_dark)))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }

            boolean canDelPost = true;
            for (int i = 0; i < postList.size(); i++) {
                if (postList.get(i).isDeleted || !postList.get(i).canDelete) {
                    canDelPost = false;
                    break;
                }
            }
            if (canDelPost && activity != null) {
                menu.add(0, R.id.action_delete, 0, activity.getString(R.string.ForumMenuAdapter_topic_menu_delete))
                        .setIcon(ColorUtils.getTintedDrawable(activity, ThemeUtils.resolveDrawable(activity, R.drawable.bubble_delete_dark, R.drawable.bubble_delete_dark)))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
    }

    public final void updatePageNavigation() {
        try{
            if (adapter.getItemCount() == 0){
                return;
            }
            int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
            // The walk goes back from the last visible item to the nearest post or post group and
            // shows its floor; an empty group is skipped, and any exception leaves the navigation
            // unchanged.
            for (int i = lastVisiblePos; i >=0 ; i--) {
                if (adapter.getItem(i) instanceof PostGroup) {
                    if (ForumUtils.isNotEmpty(((PostGroup)adapter.getItem(i)).posts)) {
                        pageNavigationView.updatePage(((PostGroup)adapter.getItem(i)).posts.get(0).floor, getReplyCount());
                        break;
                    }
                } else if (adapter.getItem(i) instanceof PostData) {
                    pageNavigationView.updatePage(((PostData)adapter.getItem(i)).floor, getReplyCount());
                    break;
                }
            }
        }catch (Exception e){}
    }

    public static class PostGroup {
        public ArrayList<PostData> posts;

        public PostGroup(ArrayList<PostData> posts) {
            // The posts are copied into a new list so that later changes to the caller's list do
            // not alter the group.
            this.posts = new ArrayList<>();
            this.posts.addAll(posts);
        }
    }

    /**
     * 清除帖子中的视图
     *
     * @param data
     */
    public final void clearPostViews(PostData data) {
        // The layout's child views are removed before the reference is dropped, so the views are
        // released from the layout as well.
        if (data.contentLayout != null) {
            data.contentLayout.removeAllViews();
            data.contentLayout = null;
        }
        if (!ForumUtils.isCollectionEmpty(data.contentViews)) {
            data.contentViews.clear();
        }

        if (!ForumUtils.isCollectionEmpty(data.attachments)) {
            data.attachments.clear();
        }
    }

    // ***********************Action Mode Related********************

    public ProgressDialog progressDialog;
    public ActionMode actionMode;

    /**
     * 应该处于多选模式中
     *
     * @param data
     */
    public void togglePostSelection(PostData data) {

        // The first selection starts the action mode; the menu is rebuilt only when the count
        // moves between one and more than one, since adding a third or later post leaves the menu
        // unchanged.
        if (ForumUtils.isCollectionEmpty(postList)) {
            postList.add(data);
            actionMode = activity.actionModeHost.startActionMode(actionModeCallback);
            updateActionMenu();
        } else if (!postList.contains(data)) {
            if (postList.size() == 1) {
                postList.add(data);
                updateActionMenu();
            } else {
                postList.add(data);
            }
        } else {
            postList.remove(data);

            // Removing the last selected post ends the action mode.
            if (postList.size() == 0) {
                actionMode.finish();
            } else if (postList.size() == 1) {
                updateActionMenu();
            }
        }
        // The title shows the author for a single post and the selected count for several.
        if (actionMode != null) {
            if (postList.size() == 1) {
                actionMode.setTitle(postList.get(0).author.getForumUserDisplayNameOrUserName());
            } else if (postList.size() > 1) {
                actionMode.setTitle(String.format(activity.getString(R.string.multi_quote_string), postList.size()));
            }
        }
        adapter.notifyDataSetChanged();
    }

    public final void quotePost(final PostData data) {
        if (!checkThreadOpen())
            return;
        MelvodexTracker.getInstance().trackEvent("Quote");
        banUser(data);
        // The progress dialog is shown before the quote is sent, and QuoteCallback receives the
        // result; the action mode is ended right after sending.
        showProgressDialog();
        String quoteContent = data.getContent();
        QuoteSender quoteSender = new QuoteSender(forumStatus, activity);
        quoteSender.send(quoteContent, new QuoteCallback(this));
        if (actionMode != null){
            actionMode.finish();
        }
    }

    @Override
    public ForumStatus getForumStatus(){
        return forumStatus;
    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 and position 1 both scroll to page 0; any other position scrolls to the page
        // one lower.
        if (position == 0) {
            scrollToPage(position);
        } else {
            scrollToPage(position - 1);
        }
    }
}
