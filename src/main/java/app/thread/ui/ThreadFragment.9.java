package app.thread.ui;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syledor.tapatalkpro.view.FollowGroupOrKinMultiTipBannerBehavior;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.TkRxException;
import com.melvodex.base.view.ForumCardView;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.melvodex.postlib.view.SwipyRefreshLayout;
import com.melvodex.postlib.view.SwipyRefreshLayoutDirection;
import app.common.util.AdHelper;
import app.common.util.Analytics;
import app.forum.task.TopicSubscribeTask;
import app.ads.display.AdMobNativeLoader;
import app.base.BaseActivity2;
import postkit.helper.LinkPreviewLoader;
import postkit.listener.PostActionListener;
import postkit.listener.ItemDecorationListener;
import postkit.listener.DataSourceListener;
import postkit.listener.Listener;
import postkit.listener.PostClickListener;
import basekit.LibColors;
import basekit.fragment.BaseFragment;
import app.core.ThemedActivity;
import app.core.ColorUtils;
import app.core.ForumThemeHelper;
import app.core.StringUtils;
import app.util.ForumUtils;
import app.util.ForumManager.ForumFollowConfig;
import basekit.prefs.KinStatsHelper;
import app.tip.PageTipPopup;
import app.thread.cache.ThreadCache;
import app.feed.card.ThreadErrorEvent;
import app.feed.helper.FeedHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import rx.Subscriber;

public class ThreadFragment extends BaseFragment implements PostActionListener,
        PostClickListener, DataSourceListener, Listener, ItemDecorationListener {

    public BaseActivity2 activity;
    public ForumStatus forumStatus;
    public OpenThreadBuilder$ThreadParams threadParams;
    public Topic topic;
    public SwipyRefreshLayout refreshLayout;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public View emptyView;
    public boolean isRefreshing, isLoadingMore;

    public int pageCount = 0, currentPage = 0, currentPage2 = 0, currentPage3;

    public boolean hasError;

    public FloatingActionButton actionButton;
    public FloatingActionButton pollButton;
    public i.b.k.a actionBar;
    public PostAdapter adapter;

    public HashMap<String, PostData> postsById = new HashMap<>();

    public boolean footerAdAdded;
    public ThreadCache footerAd;

    public FollowGroupOrKinMultiTipBannerBehavior followBannerBehavior;

    public View bottomBarView;
    public ForumCardView followBanner;

    public String editingPostId;

    public TextView emptyText;

    /**
     * Rx subscriber for a single thread page request. The four flags choose a branch: a refresh
     * replaces the list, a previous load prepends, and a next (or plain) load appends. Create one
     * per request.
     */
    public class ThreadSubscriber extends Subscriber {

        public String requestType;
        public boolean isRefresh, isPrevious, isNext, scrollToJump;

        public ThreadSubscriber(String requestType, final boolean isRefresh,
                         final boolean isPrevious, final boolean isNext, boolean scrollToJump) {
            this.requestType = requestType;
            this.isRefresh = isRefresh;
            this.isPrevious = isPrevious;
            this.isNext = isNext;
            this.scrollToJump = scrollToJump;
            // A refresh starts a new list, so the duplicate-id filter in onNext must not hold ids
            // from the earlier list.
            if (isRefresh) postsById.clear();
        }

        @Override
        public void onCompleted() {
            // Any exception in this block is swallowed, so a failure still reaches the action bar
            // refresh below.
            try{
                refreshLayout.setRefreshing(false);
                // The pull direction follows the loaded window. With offset 0 the user can pull
                // from the top, and on the last page from the bottom. When the window is in the
                // middle, pulling is turned off.
                if (currentPage == 0 && isLastPage()) {
                    refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    refreshLayout.setEnabled(true);
                } else if (currentPage == 0) {
                    refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    refreshLayout.setEnabled(true);
                } else if (isLastPage()) {
                    refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }

                // The floating buttons and the subscription update run only after a refresh that
                // left more than one item.
                if ((isRefresh && layoutManager.getItemCount() > 1)) {
                    showFloatingButtons(ThreadFragment.this);
                    if(topic !=null && forumStatus.isLogin()){
                        new TopicSubscribeTask(activity,forumStatus).updateSubscription(topic.getId(),false);
                    }
                }

            }catch (Exception e){}


            // Posted to the RecyclerView so the action bar updates after the adapter change is
            // laid out.
            recyclerView.post(() -> refreshActionBar(ThreadFragment.this));
        }

        @Override
        public void onError(final Throwable e) {

            // The loading indicator is hidden for every failure. Only a refresh failure replaces
            // the screen with the empty view.
            adapter.hideLoading();
            if (isRefresh) {
                adapter.onLoadError();

                String msg = "";
                String resultUrl = "";
                int errorCode = 0;
                if (e instanceof TkRxException) {
                    TkRxException tkRxException = (TkRxException) e;
                    msg = tkRxException.getMsg();
                    errorCode = tkRxException.getErrorCode();
                    resultUrl = tkRxException.getResultUrl();
                }

                refreshLayout.setEnabled(false);
                hasError = true;
                activity.invalidateOptionsMenu();
                emptyView.setVisibility(View.VISIBLE);
                // Error code 257 means no permission here. The guest branch below also sets 257 so
                // the reported event carries that code.
                boolean noPermission = errorCode == 257;
                if (StringUtils.isEmpty(msg)) {
                    if (noPermission) {
                        msg = getString(R.string.no_permission_to_read);
                    } else {
                        msg = getString(R.string.invalid_thread);
                    }
                } else {
                    // Server text saying the user is not logged in is replaced with the local
                    // no-permission string.
                    if (msg instanceof String) {
                        if (msg.contains("You are not logged in or you do not have permission")) {
                            msg = getString(R.string.no_permission_to_read);
                        }
                    }
                }
                CharSequence content = null;

                // A deleted topic gets no tap action. A forum closed to guests, with the user
                // logged out, opens login. Any other failure offers to open the post in the
                // browser.
                if (topic != null && topic.isDeleted()) {
                    emptyView.setOnClickListener(null);
                } else if (forumStatus != null && !forumStatus.isGuestOkay() && !forumStatus.isLogin()) {
                    msg = activity.getString(R.string.no_permission_to_read);
                    emptyView.setOnClickListener(new LoginToReadClickListener(ThreadFragment.this, 257, msg));
                    errorCode = 257;
                } else {
                    // Code 258 takes its message from AdHelper for this forum instead of the
                    // server text.
                    if(errorCode == 258){
                        msg = AdHelper.getForumErrorMessage(activity,forumStatus);
                    }
                    content = TextUtils.concat(msg,
                            "\n",
                            AdHelper.getColoredText(activity.getString(R.string.open_post_in_broswer),
                            i.i.f.a.a(activity, R.color.theme_light_blue_2092f2)));
                    emptyView.setOnClickListener(v -> shareTopic(v));
                }
                // content is null only in the first two branches, so those show plain text with no
                // browser link.
                if (content == null) {
                    emptyText.setText(msg);
                } else {
                    emptyText.setText(content);
                }
                activity.hasActionBar = false;

                // The error is reported with an empty message rather than null when msg is empty.
                FeedHelper.reportError(new ThreadErrorEvent("thread",
                        errorCode, !StringUtils.isEmpty(msg) ? msg.toString() : "",
                        resultUrl), activity, forumStatus);
            } else {
                // A failed page load just removes the loader at the end that was waiting, leaving
                // the loaded posts in place.
                if (isNext) {
                    isLoadingMore = false;
                    adapter.removeLoadMoreFooter();
                } else if (isPrevious) {
                    adapter.removeLoadPreviousHeader();
                }
            }
        }

        @Override
        public void onNext(final Object object) {
            Topic newTopic = (Topic) object;

            if (!isRefresh)
                Analytics.logEvent("forum_post_list_pagination", forumStatus, false);

            // reloadPosts runs for a deleted topic, but this method still goes on to process the
            // result.
            if (newTopic.isDeleted()) {
                reloadPosts(ThreadFragment.this);
            }

            // keep the requested post id across a refresh
            if (isRefresh && StringUtils.notEmpty(topic.getPostId())) {
                newTopic.setPostId(topic.getPostId());
            }

            topic = newTopic;

            // If a jump to a post gives position 0 or no posts, openMode is switched to 6 and the
            // thread is loaded again. This result is then dropped.
            if ("get_thread_by_post".equalsIgnoreCase(requestType) &&
                    (topic.getJumpToposition() == 0 || ForumUtils.isCollectionEmpty(topic.getPostDatas()))) {
                // failed to get post
                threadParams.openMode = 6;
                loadThread(isRefresh, isPrevious, isNext);
                return;
            } else if ("get_thread_by_unread".equalsIgnoreCase(requestType)) {
                // Posts are paged in tens. An empty unread result with jump position 25 gives
                // lastPage 2, so offsets 10 to 19 are fetched instead.
                if (ForumUtils.isCollectionEmpty(topic.getPostDatas())) {
                    int lastPage = topic.getJumpToposition() / 10;
                    if (lastPage > 0) {
                        fetchThreadPosts((lastPage - 1) * 10, lastPage * 10 - 1,
                                true, false, false, false);
                        return;
                    }
                }
            }

            AdMobNativeLoader adloader = new AdMobNativeLoader(activity);
            adloader.loadAd(forumStatus, "threadbanner", threadParams.source, topic.getReplyCount());

            if (isPrevious || isRefresh) {
                adapter.removeLoadPreviousHeader();
            }

            // Item count before any change. The scroll after a previous-page prepend uses it to
            // keep the view on the same posts.
            final int previousSize = adapter.getItemCount();
            int currentSize;

            // currentPage holds the offset of the first loaded post, and currentPage2 the offset
            // of the last. Position 25 gives start 20. Position 30 would give 30, so an exact
            // multiple of ten steps back one page to 20.
            if (isRefresh && !"get_thread".equalsIgnoreCase(requestType)) {
                currentPage = (topic.getJumpToposition() / 10) * 10;
                currentPage2 = currentPage + topic.getPostDatas().size() - 1;
                // Without this step a jump to post 30 would start a page at offset 30 and leave
                // that post out.
                if (topic.getJumpToposition() % 10 == 0 && topic.getJumpToposition() / 10 != 0) {
                    currentPage = (topic.getJumpToposition() / 10 - 1) * 10;
                    currentPage2 = currentPage + topic.getPostDatas().size() - 1;
                }
            }

            if (isRefresh) {
                adapter.removeLoadPreviousHeader();
                isRefreshing = false;
                if (topic != null && topic.getPoll() != null) {
                    pollButton.setVisibility(View.VISIBLE);
                    pollButton.setBackgroundTintList(ColorStateList.valueOf(getPollTextColor(true)));
                    pollButton.setRippleColor(getPollTextColor(false));
                    pollButton.setOnClickListener(v -> onPollClick(v));
                }
                actionButton.b();
                if(activity instanceof ThemedActivity) {
                    actionButton.setBackgroundTintList(ColorStateList.valueOf(
                            ColorUtils.getThemedColor(activity, Integer.valueOf(ForumThemeHelper.ThemeConfig.ThemeColors.getPrimaryColor(activity)),  Integer.valueOf(ForumThemeHelper.ThemeConfig.ThemeColors.getPrimaryDarkColor(activity))) ));
                    actionButton.setRippleColor(ColorUtils.getThemedColor(activity, Integer.valueOf(ForumThemeHelper.ThemeConfig.ThemeColors.getPrimaryDarkColor(activity)), Integer.valueOf(ForumThemeHelper.ThemeConfig.ThemeColors.getPrimaryColor(activity))));
                } else {
                    actionButton.setBackgroundTintList(ColorStateList.valueOf(
                            ColorUtils.getThemedColor(activity,  Integer.valueOf(LibColors.theme_light_blue_2092f2), Integer.valueOf(LibColors.theme_dark_blue_1a75c2))));
                    actionButton.setRippleColor(ColorUtils.getThemedColor(activity, Integer.valueOf(LibColors.theme_dark_blue_1a75c2), Integer.valueOf(LibColors.theme_light_blue_2092f2)));
                }
                actionButton.setOnClickListener(ThreadFragment.this :: onFabClick);
                activity.invalidateOptionsMenu();
                emptyView.setVisibility(View.GONE);
                hasError = false;
                if (actionBar != null) {
                    actionBar.b(topic.getTitle());
                }
                adapter.getDataList().clear();

                if (!ForumUtils.isCollectionEmpty(newTopic.getPostDatas())) {
                    // currentPage3 is the post's place within the cached page count. Mode 2 uses
                    // the floor number, mode 4 the post id, and mode 7 the last post. Mode 1 and
                    // other modes use 1.
                    if (threadParams.openMode != 1) {
                        if (threadParams.openMode == 2) {
                            // Floor 25 gives index 4 in its page of ten.
                            int pageLoc = (topic.getJumpToposition() - 1) % 10;
                            for (int i = 0; i < newTopic.getPostDatas().size(); i++) {
                                if (i == pageLoc) {
                                    currentPage3 = (i + 1) % getCachedPageCount(ThreadFragment.this);
                                    break;
                                }
                            }
                        } else if (threadParams.openMode == 4) {
                            for (int i = 0; i < newTopic.getPostDatas().size(); i++) {
                                if (newTopic.getPostDatas().get(i).getPostId().equalsIgnoreCase(topic.getPostId())) {
                                    currentPage3 = (i + 1) % getCachedPageCount(ThreadFragment.this);
                                    break;
                                }
                            }
                        } else if (threadParams.openMode == 7) {
                            currentPage3 = newTopic.getPostDatas().size() % getCachedPageCount(ThreadFragment.this);
                        } else {
                            currentPage3 = 1;
                        }
                    } else {
                        currentPage3 = 1;
                    }
                }
                // After a refresh the window's end offset is its start plus the count of loaded
                // posts, minus one.
                currentPage2 = currentPage + topic.getPostDatas().size() - 1;
                adapter.getDataList().addAll(buildDisplayList(ThreadFragment.this, topic.getPostDatas(), isRefresh, this.isPrevious));
                trackForumView();
                currentSize = 0;
            } else if (!isPrevious) {
                isLoadingMore = false;
                adapter.removeLoadMoreFooter();

                currentSize = adapter.getItemCount();

                if (!ForumUtils.isCollectionEmpty(newTopic.getPostDatas())) {
                    // Posts already in postsById are dropped from the appended page so overlapping
                    // pages don't show a post twice.
                    List<PostData> remove = new ArrayList<>();
                    for (PostData p : newTopic.getPostDatas()) {
                        if (postsById.get(p.getPostId()) != null) {
                            remove.add(p);
                        }
                    }
                    if (!ForumUtils.isCollectionEmpty(remove)) {
                        newTopic.getPostDatas().removeAll(remove);
                    }

                    // The end offset grows by the posts left after the duplicate filter.
                    currentPage2 = currentPage2 + topic.getPostDatas().size();
                    adapter.getDataList().addAll(buildDisplayList(ThreadFragment.this, topic.getPostDatas(), isRefresh, this.isPrevious));
                }
            } else {
                isRefreshing = false;
                adapter.removeLoadPreviousHeader();
                currentSize = 0;
                if (!ForumUtils.isCollectionEmpty(newTopic.getPostDatas())) {
                    // With offset 0 a previous load reloads from the start of the thread.
                    // Otherwise the start offset moves back by the count of posts prepended.
                    if (currentPage == 0) {
                        currentPage = 0;
                        currentPage2 = 0 + topic.getPostDatas().size() - 1;
                    } else {
                        currentPage = currentPage - topic.getPostDatas().size();
                    }
                    currentSize = adapter.getItemCount();
                    adapter.getDataList().addAll(0, buildDisplayList(ThreadFragment.this, topic.getPostDatas(), isRefresh, this.isPrevious));
                }
            }

            if (isRefresh && ForumFollowConfig.isFollowTipEnabled(forumStatus.getId())) {
                // If the dismissal interval has not passed since the follow tip was closed, the
                // tip stays hidden and its scroll behavior is turned off.
                if (!KinStatsHelper.isIntervalPassed(activity, "last_dismiss_forum_follow_tip_time_mills_" + forumStatus.getId())) {
                    followBannerBehavior.scrollEnabled = false;
                } else {
                    followBannerBehavior.scrollEnabled = true;
                    bottomBarView.setVisibility(View.VISIBLE);
                    followBanner.setVisibility(View.VISIBLE);
                    followBanner.bindForum(forumStatus.melvodexForum);
                    followBanner.closeIcon.setVisibility(View.VISIBLE);
                    followBanner.setOnClickListenerForCloseIcon(v -> onDismissFollowTip(v));
                    followBanner.setOnClickListener(v -> onFollowBannerClick(v));
                    followBanner.setOnClickListenerForFollowButton(v -> onSecondaryFabClick(v));
                    updatePageNavigation();
                }
            }

            // The breadcrumb sits at index 0 only when the first post of the thread is loaded, and
            // is added only when the head of the list was rebuilt.
            if (currentPage == 0 && (isRefresh || isPrevious)) {
                adapter.getDataList().add(0, "THREAD_BREADCRUMB_TAG");
            }

            // The end-of-thread view needs posts on the final page. onLastPageLoaded runs either
            // way.
            if ((isRefresh || isNext) && isLastPage()) {
                if (!ForumUtils.isCollectionEmpty(newTopic.getPostDatas())) {
                    adapter.addEndOfThreadView();
                }
                adapter.onLastPageLoaded();
            }

            // An append notifies just the new range. currentSize 0 means the list was empty or
            // rebuilt, so the whole list is refreshed.
            if (isNext && currentSize != 0) {
                try {
                    adapter.notifyItemRangeInserted(currentSize, adapter.getItemCount() - currentSize);
                } catch (Exception e) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                adapter.notifyDataSetChanged();
            }

            if (!ForumUtils.isCollectionEmpty(topic.getPostDatas())) {
                if (this.isPrevious) {
                    try {
                        // After a prepend the same post stays on screen. The old first visible
                        // index is shifted by the count of added items, keeping the next item's
                        // top offset. If there is no view to measure, a fixed 212dp offset is used
                        // instead.
                        layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - previousSize + layoutManager.findFirstVisibleItemPosition(), layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition() + 1).getTop());
                    } catch (Exception e) {
                        layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - previousSize,
                                ForumUtils.dpToPx(activity, 212.0F));
                    }
                }
            }

            // pos remains 0 when no item matches, so the list scrolls to the top.
            if (isRefresh || scrollToJump) {
                // position of the post to jump to, 0 when none matches
                int pos = 0;
                if (threadParams.openMode == 1) {
                    for (int i = 0; i < adapter.getDataList().size(); i++) {
                        if (adapter.getItem(i) instanceof PostData) {
                            pos = i;
                            break;
                        }
                    }
                } else if (threadParams.openMode == 2) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (adapter.getItem(i) instanceof PostData &&
                                ((PostData) adapter.getItem(i)).floor == newTopic.getJumpToposition()) {
                            pos = i;
                            break;
                        }
                    }
                } else if (threadParams.openMode == 4) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (adapter.getItem(i) instanceof PostData &&
                                ((PostData) adapter.getItem(i)).getPostId().equalsIgnoreCase(topic.getPostId())) {
                            pos = i;
                            break;
                        }
                    }
                } else if (threadParams.openMode == 7) {
                    for (int i = adapter.getDataList().size() - 1; i >= 0; i--) {
                        if (adapter.getItem(i) instanceof PostData) {
                            pos = i;
                            break;
                        }
                    }
                }

                // The footer ad is placed once, just below the jump target. That shifts later
                // indexes, so the whole list is refreshed.
                if (isRefresh && !footerAdAdded && footerAd != null) {
                    footerAdAdded = true;
                    adapter.getDataList().add(1 + pos, footerAd);
                    adapter.notifyDataSetChanged();
                }

                layoutManager.scrollToPositionWithOffset(pos, 0);
            }

            // Link previews are loaded for the topic's current posts on every result, including
            // appended pages.
            new LinkPreviewLoader(activity).load((List) topic.getPostDatas(), result -> onLinkPreviewLoaded(result));

            // Each result shows the thread page tip. Its tag names the tip.
            PageTipPopup pageTipPopup = new PageTipPopup(activity);
            pageTipPopup.imageRes = R.drawable.thread_page_tip;
            pageTipPopup.tag = "forum_thread_page_tip";
            pageTipPopup.titleRes = R.string.thread_page_tip;
            pageTipPopup.show();
        }
    }
}
