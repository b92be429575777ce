package app.thread.ui;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.view.FollowGroupOrKinMultiTipBannerBehavior;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.view.ForumCardView;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.melvodex.postlib.view.FloatingPageNavigationView;
import com.melvodex.postlib.view.SwipyRefreshLayout;
import com.melvodex.postlib.view.SwipyRefreshLayoutDirection;
import app.common.BaseActivity2;
import app.feature.subscribe.ForumTopicSync;
import app.feature.subscribe.TopicSubscriptionAction;
import app.forum.AdHelper;
import app.share.TopicShareLoader;
import app.util.ForumUtils;
import app.util.ForumManager.ForumFollowConfig;
import base.ui.BaseFragment;
import base.util.CategoryLoadAction;
import app.core.ErrorLogger;
import app.core.ForumEvent;
import app.core.ForumThemeHelper;
import app.core.ResourceUtil;
import app.core.ToastUtils;
import base.util.cache.ForumCacheManager;
import postlib.action.QuoteSender;
import postlib.action.ThankAction;
import postlib.listener.DataSourceListener;
import postlib.listener.ItemDecorationListener;
import postlib.listener.PostActionListener;
import postlib.listener.PostClickListener;
import postlib.listener.TopicDataListener;
import util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ThreadFragment extends BaseFragment implements PostActionListener, PostClickListener, DataSourceListener, TopicDataListener, ItemDecorationListener {

    public ArrayList<String> categories = new ArrayList<>();
    public BaseActivity2 activity;
    public ForumStatus forumStatus;
    public Topic topic;
    public OpenThreadBuilder$ThreadParams threadParams;
    public int currentPage = 0;
    public int currentPage2 = 0;
    public boolean isRefreshing;
    public boolean isLoadingMore;
    public boolean hasError;
    public boolean cacheValid;
    public SwipyRefreshLayout refreshLayout;
    public PostAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public TextView emptyText;
    public View emptyView;
    public FloatingActionButton pollButton;
    public FloatingActionButton actionButton;
    public FloatingPageNavigationView pageNavigationView;
    public ArrayList<PostData> postList = new ArrayList<>();
    public Subscription subscription;
    public ProgressDialog progressDialog;
    public ForumCardView followBanner;
    public FollowGroupOrKinMultiTipBannerBehavior followBannerBehavior;
    public String editingPostId;
    public View appBarView;
    public TextView deleteTextView;
    public View bottomBarView;
    public View bannerView;
    public int pendingPosition;


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (forumStatus == null)
            return;

        menu.clear();
        if (hasError) {
            return;
        }

        menu.add(0, 0, 0, activity.getString(R.string.forumnavigateactivity_menu_refresh));

        // The done item replaces every topic action when the thread was opened in that mode.
        if (threadParams.showDoneMenu) {
            menu.add(0, 42, 0, activity.getString(R.string.done));
        } else {
            // Signed-in users get subscribe or unsubscribe and reply, except on announcements of
            // forums where isVB() is true.
            if (forumStatus.isLogin() && (!topic.isAnn() || !forumStatus.isVB())) {
                if (forumStatus.isLogin() && topic.isSubscribe()) {
                    MenuItem item = menu.add(0, 43, 0, activity.getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe));
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(ForumThemeHelper.ThemeConfig.ThemeColors.getTintedDrawable(activity, R.drawable.menu_subscribed));
                } else {
                    MenuItem item = menu.add(0, 15, 0, activity.getString(R.string.forumnavigateactivity_menu_subscribe));
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(ForumThemeHelper.ThemeConfig.ThemeColors.getTintedDrawable(activity, R.drawable.menu_unsubscribed));
                }
            }
            if (forumStatus.isLogin() && (!topic.isAnn() || !forumStatus.isVB())) {
                if (topic.isCanReply()) {
                    menu.add(0, 38, 0,
                            activity.getString(R.string.forumnavigateactivity_dlg_item_reply));
                }
            }
            // The moderate item appears when at least one of approve, close, delete, stick or move
            // is allowed.
            if (!topic.isCanApprove() && !topic.isCanClose() && !topic.isCanDelete()
                    && !topic.isCanStick() && !topic.isCanMove())
                ;
            else {
                menu.add(0, 45, 0, activity.getString(R.string.ThreadActivity_menu_moderate));
            }


            // Share, open in browser and copy URL are offered only on forum types that can build a
            // topic URL.
            if (forumStatus.isVB() || forumStatus.isIP() || forumStatus.isSMF()
                    || forumStatus.isPB() || forumStatus.isXF() || forumStatus.isMB()
                    || forumStatus.isBB() || forumStatus.isKN1() || forumStatus.isKN2()
                    || forumStatus.isYUKU()
                    || (forumStatus.melvodexForum.getType() != null && forumStatus.melvodexForum.getType().equals("proboards"))) {
                menu.add(0, 46, 0,
                        activity.getString(R.string.action_share));
                menu.add(0, 44, 0,
                        activity.getString(R.string.open_in_broswer));
                menu.add(0, 22, 0,
                        activity.getString(R.string.menu_copy_url));
            }
            // Search shows only for non-announcement topics, and needs the member search right
            // when signed in or the guest search right otherwise.
            if (forumStatus.isAdvancedSearch() && !topic.isAnn()
                    && (forumStatus.isLogin() ? forumStatus.isCanSearch() : forumStatus
                    .isGuestSearch())) {
                MenuItem item = menu.add(1, 7008, 0, getString(R.string.forumnavigateactivity_menu_search));
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                item.setIcon(ForumThemeHelper.ThemeConfig.ThemeColors.getTintedDrawable(activity, R.drawable.ic_menu_search_dark));
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_thread_recyclerview, container, false);
        appBarView = view.findViewById(R.id.delete_status);
        deleteTextView = view.findViewById(R.id.delete_text);
        refreshLayout = view.findViewById(R.id.swipy_layout);
        // Pull refresh stays off until the refresh menu item turns it on for a single refresh.
        refreshLayout.setEnabled(false);
        recyclerView = view.findViewById(R.id.recyclerview);
        emptyView = view.findViewById(R.id.message_lay);
        emptyText = view.findViewById(R.id.message_text);
        pollButton = view.findViewById(R.id.poll_button);
        actionButton = view.findViewById(R.id.reply_button);
        pageNavigationView = view.findViewById(R.id.floating_nav_view);
        followBanner = view.findViewById(R.id.follow_forum_card_view);
        bottomBarView = view.findViewById(R.id.top_shadow);
        bannerView = view.findViewById(R.id.bottom_view);
        // A behavior is read only when the banner sits in a CoordinatorLayout. In any other layout
        // followBannerBehavior stays null.
        if (bannerView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams lp =
                    (CoordinatorLayout.LayoutParams) bannerView.getLayoutParams();
            followBannerBehavior = (FollowGroupOrKinMultiTipBannerBehavior) lp.getBehavior();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getRefreshHandler().cleanPostedHandler();
        } catch (Exception e) {
        }
    }

    /**
     * Events for other forums are ignored by comparing forum ids carried in the event parameters.
     */
    @Override
    public void onEvent(ForumEvent ev) {
        super.onEvent(ev);
        switch (ev.getEventName()) {
            case "event_name_get_forum_in_thread_success":
                if (forumStatus != null &&
                        ((Integer) ev.getParams().get("melvodex_forumid")).intValue() ==
                                forumStatus.getId().intValue()) {
                    // Categories are loaded only once. A list that is already filled is kept as it
                    // is.
                    if (ForumUtils.isCollectionEmpty(categories)) {
                        int statusId = forumStatus.getId();
                        String sytariaId = topic.getForumId();
                        Observable.create(new CategoryLoadAction(statusId, sytariaId)).compose(activity.bindToLifecycle())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CategoryListSubscriber(this));
                    }
                }
                break;
            case "com.syledor.tapatalkpro.activity|login_request":
            case "com.syledor.tapatalkpro.activity|login_mode_request":
                int forumId = ev.getInt("forumid");
                // A login change clears the loaded posts and both loading flags, so a stale
                // request cannot block the reload.
                if (forumStatus != null && forumStatus.getId().equals(forumId)) {
                    adapter.getDataList().clear();
                    adapter.showLoadingView();
                    isLoadingMore = false;
                    isRefreshing = false;
                    loadThread();
                    onForumOpened();
                }
                break;
            case "com.syledor.tapatalkpro.activity|continue_as_guest":
                // Unlike the other branches, this one compares the forum id with the id of the
                // forum object, not the forum status.
                if (forumStatus.melvodexForum.getId().equals(ev.getParams().get("forumid"))) {
                    adapter.getDataList().clear();
                    adapter.showLoadingView();
                    isLoadingMore = false;
                    isRefreshing = false;
                    loadThread();
                }
                break;
            case "com.syledor.tapatalkpro.activity|del_or_logout_forum":
                forumId = ev.getInt("forumid");
                if (forumStatus != null && forumStatus.getId().equals(forumId)) {
                    try {
                        // The forum status is reread from the cache after a logout or delete. The
                        // menu is rebuilt so it shows the new login state. Any failure here leaves
                        // the current view as it is.
                        forumStatus = ForumCacheManager.INSTANCE.getForumStatus(forumId);
                        activity.invalidateOptionsMenu();
                        adapter.getDataList().clear();
                        adapter.showLoadingView();
                        adapter.notifyDataSetChanged();
                        isLoadingMore = false;
                        isRefreshing = false;

                        loadThread();
                    } catch (Exception ignored) {
                    }
                }
                break;
            case "com.syledor.tapatalkpro.activity|poll_update":
                QuoteSender quoteSender = new QuoteSender(forumStatus, activity);
                PollCallback quoteCallBack =
                        new PollCallback(this);
                quoteSender.getQuoteContent(topic.getId(), 0, quoteCallBack);
                break;
            case "kin_reward_successfully":
                int kinForumId = (Integer) ev.getParams().get("melvodex_forumid");
                String topicId = (String) ev.getParams().get("topicid");
                String postId = (String) ev.getParams().get("post_id");
                if (forumStatus != null && topic != null && adapter != null && forumStatus.getId().equals(kinForumId)
                        && topic.getId().equals(topicId)) {
                    PostData item = null;
                    for (Object obj : adapter.getDataList()) {
                        if (obj instanceof PostData) {
                            PostData pd = (PostData) obj;
                            if (pd.getPostId().equals(postId)) {
                                item = pd;
                                break;
                            }
                        }
                    }
                    if (item != null) {
                        ArrayList<PostData> list = new ArrayList<>();
                        list.add(item);
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateBack();
                return true;
            case 0:
                // A pull refresh already running blocks a second refresh from the menu.
                if (!refreshLayout.refreshing) {
                    try {
                        for (int i = layoutManager.findFirstVisibleItemPosition(); i < adapter.getItemCount(); i++) {
                            if (adapter.getItem(i) instanceof PostData) {
                                // This rounds the first visible post position down to a multiple
                                // of 10. Position 37 gives 30, so positions 30 to 39 are
                                // refreshed.
                                final int pageStart = ((PostData) adapter.getItem(i)).postPosition
                                        - ((PostData) adapter.getItem(i)).postPosition % 10;
                                refreshLayout.setEnabled(true);
                                refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                                // The refresh is posted to the layout so setRefreshing(true) runs
                                // after the layout has been enabled and given its direction.
                                refreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.setRefreshing(true);
                                        refreshPosts(pageStart, pageStart + 10 - 1);
                                    }
                                });
                                // Only the first visible post decides which page is refreshed. The
                                // loop starts at the first visible item, so headers above it are
                                // skipped.
                                break;
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
                break;
            case 7008:
                if (topic != null)
                    ForumSearchActivity.startSearchInTopic(activity, forumStatus.melvodexForum, topic.getId(), activity.getString(R.string.in_this_topic));
                break;
            case 15:
                // Subscribing to a topic first follows its forum if it is not yet followed.
                if (ForumFollowConfig.ForumManager.isFollowed(forumStatus.melvodexForum.getId())) {
                    subscribeTopic();
                } else {
                    AdHelper.followForum(activity, forumStatus.melvodexForum, true);
                    subscribeTopic();
                }
                onForumOpened();
                break;
            case 43:
                new TopicSubscriptionAction(activity).unsubscribe(forumStatus, topic);
                String topicId = topic.getId();

                // The local flag is cleared and the topic is dropped from the synced list, so the
                // menu shows subscribe again with no need to reload.
                if (topic != null) {
                    topic.setSubscribe(false);
                }

                ForumTopicSync topicSync = new ForumTopicSync(activity, forumStatus);
                // The forum id is turned into the string key that removeTopic expects.
                String melvodexForumId = "" + forumStatus.melvodexForum.getId();
                forumStatus.melvodexForum.getUserId();
                topicSync.removeTopic(melvodexForumId, topicId);
                ForumUtils.postMessage("com.syledor.tapatalkpro.activity|unsubscrbe_topic");
                activity.invalidateOptionsMenu();
                return true;
            case 42:
                activity.finish();
                break;
            case 44:
                try {
                    String url = new TopicShareLoader(activity, forumStatus).buildTopicUrl(
                            topic.getId(), topic.getTitle(), topic.getForumId(),
                            topic.isAnn(), false, true);
                    ResourceUtil.openUrl(activity, url);
                } catch (Exception ignored) {
                }
                return true;
            case 22:
                String url = new TopicShareLoader(activity, forumStatus).buildTopicUrl(
                        topic.getId(), topic.getTitle(), topic.getForumId(),
                        topic.isAnn(), false, false);
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(
                        getActivity().CLIPBOARD_SERVICE);
                cm.setText(url);
                ToastUtils.showToast(getActivity(), getActivity().getString(R.string.copy_thread_url_msg));
                return true;
            case 46:
                shareTopic();
                return true;
            case 45:
                ArrayList<CharSequence> list = new ArrayList<>();
                if (topic.isCanStick()) {
                    if (!topic.isSticked())
                        list.add(activity.getString(R.string.ForumMenuAdapter_topic_menu_stick));
                    else
                        list.add(activity.getString(R.string.ForumMenuAdapter_topic_menu_unstick));
                }
                if (topic.isCanDelete()) {
                    if (topic.isDeleted()) {
                        list.add(activity.getString(R.string.ForumMenuAdapter_topic_menu_undelete));
                    } else {
                        list.add(activity.getString(R.string.ForumMenuAdapter_topic_menu_delete));
                    }
                }
                if (topic.isCanApprove()) {
                    if (topic.isApproved())
                        list.add(activity.getString(R.string.ThreadActivity_dlgitem_unapprove));
                    else
                        list.add(activity.getString(R.string.ForumMenuAdapter_topic_menu_approve));
                }
                if (topic.isCanClose()) {
                    if (topic.isClosed())
                        list.add(activity.getString(R.string.ForumMenuAdapter_topic_menu_open));
                    else
                        list.add(activity.getString(R.string.ForumMenuAdapter_topic_menu_close));
                }
                if (topic.isCanMerge() && !topic.isRedirect())
                    list.add(activity.getString(R.string.moderation_topic_dialog_merge));
                if (topic.isCanMove() && !forumStatus.isLiteMode())
                    list.add(activity.getString(R.string.move));
                if (topic.isCanBan()
                        && !forumStatus.getUserName().equals(topic.getRealName())
                        && !topic.isBan())
                    list.add(activity.getString(R.string.ban) + " " + topic.getRealName());
                if (topic.isCanRename())
                    list.add(activity.getString(R.string.rename_topic));
                // The dialog shows only the actions the topic allows. The list is passed to the
                // listener so a tapped row maps back to its label.
                AlertDialog.Builder itemDialogBuilder = new AlertDialog.Builder(activity);
                itemDialogBuilder.setItems(list.toArray(new CharSequence[list.size()]),
                        new ModerateDialogClickListener(this, list));
                itemDialogBuilder.setTitle(topic.getTitle());
                itemDialogBuilder.create().show();
                return true;
            case 38:
                openUpload();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the thread parameters, including the page and open type set while scrolling, so
        // the same page reopens after the fragment is recreated.
        outState.putParcelable("forum_thread_params", threadParams);
    }

    /**
     * Scrolls to a zero-based page of 10 posts. currentPage and currentPage2 hold the first and
     * last loaded post positions. Page 3 covers positions 30 to 39, and it counts as loaded when
     * that range overlaps the loaded range.
     */
    public final void scrollToPage(final int page) {
        int start = page * 10;
        int end = start + 10 - 1;
        // The range overlaps what is loaded, so the method only scrolls and fetches nothing.
        if (end >= this.currentPage && start <= this.currentPage2) {
            //move to visible posts
            if (page == getPageCount() - 1) {
                if (page == 0) {
                    layoutManager.scrollToPositionWithOffset(0, 0);
                } else {
                    layoutManager.scrollToPositionWithOffset(layoutManager.getItemCount() - 1, 0);
                }
            } else {
                for (int i = 0; i < adapter.getDataList().size(); i++) {
                    int index;
                    if (adapter.getItem(i) instanceof PostData) {
                        PostData object = (PostData) adapter.getItem(i);
                        // Posts are matched by (postPosition - 1) / 10, so positions 1 to 10 map
                        // to page 0 and 11 to 20 to page 1. This differs from the start = page *
                        // 10 range above.
                        index = ((object.postPosition - 1)) / 10;
                        if (index == page) {
                            layoutManager.scrollToPositionWithOffset(i, 0);
                            break;
                        }
                    }
                }
            }
        } else {
            layoutManager.scrollToPosition(0);
            // The target page sits directly before the loaded range, so it is prepended with a
            // header spinner. isRefreshing keeps a second request from starting while one is
            // pending.
            if (end == this.currentPage - 1) {
                if (!isRefreshing) {
                    adapter.showHeaderLoading();
                    isRefreshing = true;
                    // Page 0 also resets threadParams to the first-page open type, so the saved
                    // state reopens from the start.
                    if (page == 0) {
                        threadParams.openType = 1;
                        threadParams.page = page;
                        threadParams.perPage = 10;
                        fetchThreadPosts(start, end, false, true, false, true);
                    } else {
                        fetchThreadPosts(start, end, false, true, false, false);
                    }
                }
            } else {
                // The target page sits directly after the loaded range, so the next 10 positions
                // are appended with a footer spinner. isLoadingMore keeps a second append from
                // starting.
                if (start == this.currentPage2 + 1) {
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        adapter.showFooterLoading();
                        // Open type 7 is recorded only when the appended page is the last one.
                        if (page == getPageCount() - 1) {
                            threadParams.openType = 7;
                            threadParams.page = page;
                            threadParams.perPage = 10;
                        }
                        fetchThreadPosts(currentPage2 + 1, currentPage2 + 10, false, false, true, false);
                    }
                    // This scroll runs even when an append is already pending, so the footer
                    // spinner is shown.
                    layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                } else {
                    // The page is not next to the loaded range, so the list is cleared and
                    // replaced by that page alone. threadParams records the page so the same page
                    // is used again later.
                    adapter.getDataList().clear();
                    adapter.showLoadingView();
                    if (page == getPageCount() - 1)
                        threadParams.openType = 7;
                    else
                        threadParams.openType = 1;
                    threadParams.page = page;
                    threadParams.perPage = 10;
                    loadPage(page, true, false, false);
                }
            }
        }
    }

    @Override
    public void scrollToTop() {
        // currentPage holds the first loaded post position, not a page index. Zero means the first
        // page is already loaded, so a scroll is enough.
        int current = currentPage;
        if (current == 0) {
            layoutManager.scrollToPosition(0);
        } else if (current / 10 == 1) {
            if (!isRefreshing) {
                adapter.showHeaderLoading();
                threadParams.openType = 1;
                fetchThreadPosts(0, 9, false, true, false, true);
            }
            layoutManager.scrollToPosition(0);
        } else {
            adapter.getDataList().clear();
            adapter.showLoadingView();
            threadParams.openType = 1;
            threadParams.page = 0;
            threadParams.perPage = 10;
            loadPage(0, true, false, false);
        }
    }

    @Override
    public ArrayList<String> getPendingKeys() {
        return categories;
    }

    @Override
    public int getReplyCount() {
        return topic.getReplyCount();
    }

    public static void scrollFragmentToPage(ThreadFragment fragment, int page) {
        fragment.scrollToPage(page);
    }

    public static Observable createPostObservable(ThreadFragment fragment) {
        // Posts are buffered, so emissions made before the subscriber is ready are not lost.
        return Observable.create(new PostListEmitter(fragment), Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Marks a post as thanked by this user and updates the view at once, before the server
     * answers. A post already thanked is left alone, but its row is redrawn in either case.
     */
    public final void thankPost(PostData data, int position) {
        if (!data.isThanked) {
            BaseActivity2 activity = this.activity;
            ForumStatus forumStatus = this.forumStatus;
            try {
                if (data.thankList == null) {
                    data.thankList = new ArrayList<>();
                }
                HashMap map = new HashMap<>();
                // The entry uses the same "userid" and "username" keys as the other thank-list
                // entries, and the name is stored as UTF-8 bytes.
                map.put("userid", forumStatus.getUserId());
                if (forumStatus.melvodexForum != null) {
                    map.put("username", forumStatus.melvodexForum.getDisplayNameOrUsername().getBytes("UTF-8"));
                }
                // the current user is added to the thank list only once
                boolean alreadyListed = false;
                // User ids are compared without regard to case. A match anywhere in the list stops
                // a duplicate entry from being added.
                for (int i = 0; i < data.thankList.size(); i++) {
                    if (((String) data.thankList.get(i).get("userid")).equalsIgnoreCase(forumStatus.getUserId())) {
                        alreadyListed = true;
                    }
                }
                if (!alreadyListed) {
                    data.thankList.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ThankAction thankAction = new ThankAction(activity, forumStatus);
            String postId = data.postId;
            // The request runs without a progress dialog, so the thank shows with no blocking UI.
            thankAction.showProgress = false;
            ArrayList list = CollectionUtil.listOf(postId);
            thankAction.engine.call("thank_post", list);
            data.isThanked = true;
            refreshPost(data, false);
        }
        adapter.notifyItemChanged(position);
    }
}
