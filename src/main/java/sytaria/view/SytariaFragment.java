/*
 * Shows one sytaria as a RecyclerView list: its child sytaria items, then sticky and announcement
 * topics, then a paged topic list with ad rows inserted between topics. It also provides a
 * floating button for new topics or polls and an options menu for search, refresh, subscribe,
 * mark-read and share. onActivityCreated restores the sytaria and forum status, fetching the
 * status asynchronously when it is not cached. initViews then builds the adapter and calls
 * loadData, which shows a login placeholder, stops for sytaria-only sections, or calls loadTopics.
 * Loader callbacks fill fields such as topicList, pageOffset and maxTopics and post codes 2 or 4
 * to SytariaHandler, whose branches call updateTopicList to rebuild or extend the adapter rows.
 * The loading flag is set in loadData and cleared by the error callback and handler codes 3 and 4,
 * and refreshTopics does nothing while it is set.
 */
package sytaria.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.badoo.mobile.util.WeakHandler;
import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.github.clans.fab.FloatingActionButton;
import com.syledor.tapatalkpro.view.FollowGroupOrKinMultiTipBannerBehavior;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.AnnouncementDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.cache.dao.entity.SubscribeTopic;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.view.ForumCardView;
import com.melvodex.postlib.model.Topic;
import com.trello.rxlifecycle.LifecycleTransformer;

import app.ads.display.ForumAdManager;
import app.ads.display.ForumSettings;
import app.ads.display.AdMobNativeLoader;
import app.base.BaseActivity;
import app.core.ThemedActivity;
import app.kin.offers.KinManager;
import app.dialogs.LikeTipDialog;
import app.feed.card.ThreadErrorEvent;
import app.feed.helper.FeedHelper;
import app.forum.home.topics.TopicJsonUpdater;
import app.forum.join.ForumLoginHelper;
import app.sidemenu.SlidingMenuHelper;
import app.endless.AdHelper;
import app.endless.Analytics;
import app.forum.main.util.ForumHomeTracker;
import app.endless.ThemeUtils;
import app.topic.feed.SytariaState;
import app.feed.ResponseRequest;
import app.feed.TopicFetcher;
import app.feed.TopicSubscribeTask;
import app.forum.subscribe.UnsubscribeTopicRequest;
import app.topic.event.EventTopicRemover;
import app.feed.menu.NewTopicMenuAdapter;

import app.util.ForumManager;
import app.util.ForumUtils;
import account.request.ForumFetcher;
import app.preferences.KinStatsHelper;
import app.core.ColorUtils;
import app.core.DeviceUtils;
import app.core.ForumEvent;
import app.core.ForumMapParser;
import app.core.ForumThemeHelper;
import common.util.NewTopicHelper;

import sytaria.action.SytariaActionCallback;
import sytaria.action.SytariaActionHelper;
import sytaria.action.SytariaPresenter;
import app.account.entry.BaseSytariaFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the adapter's CardActionListener for taps on rows and as the SytariaActionCallback that
 * the action helper reports changes to. Paging, permission and error state lives in fields shared
 * by the loader callbacks, SytariaHandler and updateTopicList.
 */
public class SytariaFragment extends BaseSytariaFragment implements HomeCardAdapter.CardActionListener, SytariaActionCallback {
    public HomeCardAdapter topicAdapter;
    public RecyclerView recyclerView;
    public MultiSwipeRefreshLayout swipeRefresh;
    /**
     * loading is true from loadData until a result is handled. loadedAll becomes true when
     * pageOffset reaches maxTopics, when a page is null or empty, or when reading is not
     * permitted, and refreshTopics sets it back to false.
     */
    public boolean loading = false, loadedAll = false;
    public boolean canPost = false;
    public boolean canCreatePoll = false;
    public boolean requirePrefix = false;
    public boolean canUpload = false;
    /**
     * -1 means no error; refreshTopics and loadTopics reset it to -1, loadData sets 257 when the
     * forum cannot be read, and the error callback stores the loader's code together with
     * errorMessage and errorExtra for the placeholder.
     */
    public int errorCode = -1;
    public String errorMessage;
    public String errorExtra;
    /**
     * Set from the result's totalTopicNum; loadTopics compares pageOffset with it to stop paging,
     * and a value above 1 flags opened topics with isShowMergeTopic.
     */
    public int maxTopics;
    /**
     * Raw prefix maps taken from the result's extras; each map is read by the keys
     * prefix_display_name and prefix_id, and an empty or null list switches requirePrefix off
     * before a new topic is started.
     */
    public ArrayList<HashMap<String, Object>> prefixList = new ArrayList<HashMap<String, Object>>();
    public LinearLayoutManager layoutManager;
    /**
     * Created in onActivityCreated on the main thread; the success callback posts code 2 or 4 to
     * it, and code 1 can post 3 back to it.
     */
    public SytariaHandler handler;
    public Sytaria sytaria;
    /**
     * Read from the "melvodex_forum_id" argument (default 0) and then overridden by saved state;
     * it is the key for the cached forum status lookup and for the async fetch.
     */
    public int melvodexForumId;
    public ForumStatus forumStatus;

    /**
     * Holds only the most recent page, because the success callback clears it before adding; the
     * non-fresh branch of updateTopicList appends exactly this page to the adapter rows.
     */
    public ArrayList<Object> topicList = new ArrayList<Object>();
    /**
     * Ids collect across pages until loadSubscribeStatus gets a response, after which its listener
     * clears them, so the next request covers only ids added since.
     */
    public ArrayList<String> topicIds = new ArrayList<String>();
    /**
     * Number of topics received so far and the start index of the next request; refreshTopics
     * resets it to 0.
     */
    public int pageOffset = 0;
    public SytariaPresenter presenter;

    public BaseActivity activity;
    public TopicJsonUpdater topicSubscribeLoader;

    public ForumManager sortManager = ForumManager.ForumFollowConfig.manager;

    public FloatingActionButton newTopicFab;
    public ForumCardView followCardView;
    public View topShadowView;
    public FollowGroupOrKinMultiTipBannerBehavior followBannerBehavior;

    /**
     * Both lists are emptied on refresh; updateTopicList filters them against the stored hidden
     * ids and lists what remains under the "sectiontitle_stick_announce" row.
     */
    public ArrayList<Topic> stickyTopics = new ArrayList<Topic>();
    public ArrayList<Topic> announceTopics = new ArrayList<Topic>();
    /**
     * Stores hidden topic ids per forum: onItemRemove saves an id, and updateTopicList reads the
     * ids back with getAnnIdsByFid to drop those topics.
     */
    public AnnouncementDao announcementDao = TkForumDaoCore.getAnnDao();
    /**
     * Ad settings helper for the "topic_list" placement; it stays null until updateTopicList first
     * runs with needAds and at least five rows, and is then reused.
     */
    public ForumSettings announcementHelper;
    /**
     * Child items read from the local DAO for this forum and sytaria on each loadData;
     * updateTopicList puts them first in the list.
     */
    public ArrayList<Sytaria> sytariaChildren;
    /**
     * One-based position just past the last inserted ad, or 0 when no ad has been placed since the
     * last fresh rebuild; the next ad search starts frequency rows after it.
     */
    public int announceInsertPos = 0;
    /**
     * Only ever assigned true, when child items are found, so once set it stays set; loadData then
     * skips addSections on later reloads.
     */
    public boolean hasSubforums = false;

    public SytariaFragment() {
        new ArrayList<>();
    }

    // ================ Init ===============

    public <T> LifecycleTransformer<T> createLoader() {
        // Returns the fragment's RxLifecycle transformer, so a stream composed with it is
        // unsubscribed at the lifecycle event that matches the one where it was subscribed.
        return bindToLifecycle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onPrepareOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.sytaria_view_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.topiclist);
        newTopicFab = (FloatingActionButton) view.findViewById(R.id.newtopic_fab);
        swipeRefresh = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        followCardView = (ForumCardView) view.findViewById(R.id.follow_forum_card_view);
        topShadowView = view.findViewById(R.id.top_shadow);

        View bottomView = view.findViewById(R.id.bottom_view);
        // The behavior is read only when the bottom view sits in a CoordinatorLayout; otherwise
        // followBannerBehavior stays null, and each later use checks for null first.
        if (bottomView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            followBannerBehavior = (FollowGroupOrKinMultiTipBannerBehavior) ((CoordinatorLayout.LayoutParams) bottomView.getLayoutParams()).getBehavior();
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments supply the initial sytaria and forum id. Saved state is read afterwards
        // and wins, so a recreated fragment restores the values written by onSaveInstanceState
        // under "forum" and "melvodex_forum_id".
        if (getArguments() != null) {
            Bundle args = getArguments();
            sytaria = (Sytaria) args.getSerializable("sytaria");
            melvodexForumId = args.getInt("melvodex_forum_id", 0);
        }

        if (savedInstanceState != null) {
            sytaria = (Sytaria) savedInstanceState.getSerializable("forum");
            melvodexForumId = savedInstanceState.getInt("melvodex_forum_id");
        }
        // forumStatus may already be set; otherwise the cached status for the id is used, and a
        // cache miss leaves it null, which leads to the fetch below.
        if (forumStatus == null) {
            forumStatus = app.core.ForumManager.instance.getCachedStatus(melvodexForumId);
        }
        activity = (BaseActivity) getActivity();
        // The handler keeps only weak references, so queued messages do not keep the activity or
        // fragment alive.
        handler = new SytariaHandler(activity, this);
        layoutManager = new LinearLayoutManager(activity);

        // The action bar is set up here only when both the sytaria and the status are ready;
        // initViews sets it up again in either path.
        if (sytaria != null && forumStatus != null) {
            setupActionBar();
            SlidingMenuHelper.showBackButton(getActivity());
            SlidingMenuHelper.showBackButton(getActivity());
        }

        if (forumStatus == null) {
            // On a cache miss the forum is loaded and turned into a status on the io scheduler,
            // delivered on the main thread, and bound to the activity's lifecycle. onError and
            // onCompleted take no action, so initViews runs only from onNext.
            new ForumFetcher(activity)
                    .loadForum(melvodexForumId)
                    .flatMap(melvodexForum -> app.core.ForumManager.instance.getForumStatus(activity, melvodexForum))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindToLifecycle())
                    .subscribe(new Subscriber<ForumStatus>() {
                        @Override
                        public void onCompleted() { }

                        @Override
                        public void onError(Throwable e) { }

                        @Override
                        public void onNext(ForumStatus forumStatus) {
                            SytariaFragment.this.forumStatus = forumStatus;
                            initViews();
                        }
                    });
        } else {
            initViews();
        }

        if (sytaria.hasChild()) {
            Analytics.logEvent("forum_sytaria_list", forumStatus, true);
        } else {
            Analytics.logEvent("forum_topic_list", forumStatus, false);
        }

        // Refresh may start only when item 0 is fully visible. Any other result, including -1 when
        // no item is fully visible, reports that the child can scroll up, so a downward pull
        // scrolls the list instead.
        swipeRefresh.setCanChildScrollUp(() -> {
            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                return false;
            } else {
                return true;
            }
        });
    }

    /**
     * Needs sytaria and forumStatus. It may run from the async forum fetch once the status
     * arrives.
     */
    public final void initViews() {
        // Past this check, forumStatus is dereferenced without a null check, so initViews must run
        // only after the status is known, as both callers in onActivityCreated ensure.
        if (sytaria == null) {
            return;
        }
        setupActionBar();
        swipeRefresh.setColorSchemeResources(ColorUtils.getRefreshColorSchemes());
        // A pull is ignored while a load is running. refreshTopics(false) keeps the current rows
        // on screen until handler code 2 rebuilds them with updateTopicList.
        swipeRefresh.setOnRefreshListener(() -> {
            if (!loading) {
                refreshTopics(false);
            }
        });

        ThemeUtils.applyFabColors(activity, newTopicFab);
        newTopicFab.setShowAnimation(AnimationUtils.loadAnimation(activity, R.anim.show_from_bottom));
        newTopicFab.setHideAnimation(AnimationUtils.loadAnimation(activity, R.anim.hide_to_bottom));

        // When polls are allowed, the button opens a chooser whose rows come from the adapter's
        // items, "new_topic" or "new_poll". A poll needs login; the login helper gets a null
        // callback here, so nothing is retried after it.
        newTopicFab.setOnClickListener(v -> {
            if (canCreatePoll) {
                final NewTopicMenuAdapter adapter = new NewTopicMenuAdapter(activity);
                new AlertDialog.Builder(activity)
                        .setTitle(sytaria.getName())
                        .setAdapter(adapter, (dialog, which) -> {
                            switch (adapter.items.get(which)) {
                                case "new_topic":
                                    onNewTopicClick();
                                    break;
                                case "new_poll":
                                    if (forumStatus.isLogin()) {
                                        CreatePollActivity.startCreatePoll(activity, forumStatus.getId(), 2);
                                    } else {
                                        new ForumLoginHelper(activity).login(this.forumStatus, null);
                                    }
                                    break;
                            }
                        })
                        .create()
                        .show();
            } else {
                onNewTopicClick();
            }
        });
        // updateFabVisibility runs straight after and can override this; for example, it hides the
        // button for a logged-in user when canPost is false.
        if (canPost) {
            newTopicFab.setVisibility(View.VISIBLE);
        }
        updateFabVisibility();
        // The adapter receives the sytaria and status before it is attached, and loadData fills it
        // right afterwards.
        topicAdapter = new HomeCardAdapter(activity, SytariaFragment.this, forumStatus);
        recyclerView.setLayoutManager(layoutManager);
        topicAdapter.sytaria = sytaria;
        topicAdapter.forumStatus = forumStatus;

        recyclerView.setAdapter(topicAdapter);
        loadData(true);
        // The endless-scroll listener is added only under the same conditions that let loadData
        // request topics: not sytaria-only, and guest access or login.
        if (!sytaria.isSubOnly() && (forumStatus.isGuestOkay() || forumStatus.isLogin()))
            recyclerView.addOnScrollListener(new EndlessScrollListener(this));

        // A new action helper is created for this status. It is wired to this fragment as its
        // callback unless it reports that it is already attached, and other methods cast presenter
        // back to SytariaActionHelper.
        SytariaActionHelper actionHelper = new SytariaActionHelper(forumStatus);
        presenter = actionHelper;
        if (!actionHelper.attached) {
            actionHelper.callback = this;
            actionHelper.attached = true;
        }
    }

    /**
     * Fills the sytaria section and then starts the topic load. reload clears the adapter first.
     */
    public void loadData(boolean reload) {
        // Guests on forums closed to guests get refresh disabled, paging marked finished and code
        // 257. The placeholder's click listener repeats the error handling, which also runs once
        // at once.
        if (!forumStatus.isGuestOkay() && !forumStatus.isLogin()) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setEnabled(false);
            loadedAll = true;
            errorCode = 257;
            errorMessage = activity.getString(R.string.no_permission_to_read);
            topicAdapter.showPlaceholder("sytaria_tab_not_login");
            topicAdapter.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedHelper.handleErrorResponse(new ThreadErrorEvent("sytaria_tab_not_login", errorCode, errorMessage), activity, forumStatus);
                }
            };
            FeedHelper.handleErrorResponse(new ThreadErrorEvent("sytaria_tab_not_login", errorCode, errorMessage), activity, forumStatus);
            return;
        }
        // A native ad request for this forum and sytaria is made on every loadData, before any
        // topic request.
        AdMobNativeLoader forumSettings = new AdMobNativeLoader(activity);
        forumSettings.requestNativeAd(forumStatus, sytaria.getSytariaId());

        if (forumStatus != null) {
            sytariaChildren = TkForumDaoCore.getSytariaDao().fetchChildData(forumStatus.getForumId(), sytaria.getSytariaId());
        }

        // With reload, the rows are rebuilt as a "sectiontitle_forums" header (left out for
        // sytaria-only sections) followed by the children; without reload, the current rows stay
        // until the handler rebuilds them.
        if (reload) {
            topicAdapter.getItems().clear();
            if (!ForumUtils.isCollectionEmpty(sytariaChildren)) {
                hasSubforums = true;
                if (!sytaria.isSubOnly()) {
                    topicAdapter.getItems().add("sectiontitle_forums");
                }
                topicAdapter.getItems().addAll(sytariaChildren);
            }
            topicAdapter.notifyDataSetChanged();
        }

        loading = true;
        // Sytaria-only sections have no topics, so refresh is switched off and no topic request
        // is made.
        if (sytaria.isSubOnly()) {
            swipeRefresh.setEnabled(false);
            if (ForumUtils.isCollectionEmpty(sytariaChildren)) {
                topicAdapter.showPlaceholder("page_topic_tab", errorCode, errorMessage, errorExtra);
            }
            topicAdapter.removeMelvodexLoading();
        } else {
            if (reload) {
                // Topic section headers are only added here when no sytaria section is shown.
                if (!hasSubforums) {
                    topicAdapter.addSections();
                }
                swipeRefresh.setEnabled(true);
            }
            loadTopics(true);
        }
    }

    /**
     * It does nothing until activity is set and has a support action bar; it needs a non-null
     * sytaria for the title.
     */
    public final void setupActionBar() {
        if (activity != null) {
            final ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(sytaria.getName());
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    // ================ Item actions ===============

    @Override
    public void onItemRemove(Object object) {
        // Clicking a sytaria item follows it, but only for logged-in users.
        if (object instanceof Sytaria) {
            if (!forumStatus.isLogin()) return;
            ((SytariaActionHelper) presenter).followSytaria(activity, (Sytaria) object, null);
        } else if (object instanceof Topic) {
            // Only announcement and sticky topics offer the single "hide" item. Hiding
            // unsubscribes the topic, drops it from stickyTopics and stores its id so
            // updateTopicList filters it out, then rebuilds the list with ads.
            Topic topic = (Topic) object;
            if (topic.isAnn() || topic.isSticked()) {
                new AlertDialog.Builder(activity).setItems(
                        new String[]{getResources().getString(R.string.hide)}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new UnsubscribeTopicRequest(activity).unsubscribeTopic(forumStatus, topic);
                                stickyTopics.remove(object);
                                announcementDao.save(forumStatus.getForumId(), topic.getId());
                                updateTopicList(true, true);
                            }
                        }).create().show();
            }
        }
    }

    @Override
    public void onCardAction(CardActionName cardAction, Object object, int position) {
        // The switch runs on the enum's ordinal, so the case numbers depend on the declaration
        // order of CardActionName; reordering that enum changes which branch runs.
        switch (cardAction.ordinal()) {
            case 35: // author avatar
                if (object instanceof Topic) {
                    Topic topic = (Topic) object;
                    FeedHelper.openProfile(activity, topic.getUsername(), topic.getAuthorId(), topic.getIconUrl(),
                            forumStatus.melvodexForum);
                }
                break;
            case 31: // open topic
                if (object instanceof Topic) {
                    Topic topic = (Topic) object;
                    // The topic receives the section's prefix rule, prefix list and sytaria before
                    // it opens. notifyItemChanged redraws its row afterwards, and the tracked type
                    // gives announcement priority over sticky.
                    topic.setRequiredPrefix(requirePrefix);
                    topic.setPrefixes(prefixList);
                    if (maxTopics > 1) {
                        topic.isShowMergeTopic = true;
                    }
                    topic.setSytaria(sytaria);
                    ColorUtils.openTopic(getActivity(), topic, forumStatus, "account", "feed");
                    topicAdapter.notifyItemChanged(position);
                    if (topic.isAnn()) {
                        MelvodexTracker.getInstance().trackEvent("Forum Sytaria: Click",
                                "Type", "Announcement");
                    } else if (topic.isSticked()) {
                        MelvodexTracker.getInstance().trackEvent("Forum Sytaria: Click",
                                "Type", "Stickie");
                    } else {
                        MelvodexTracker.getInstance().trackEvent("Forum Sytaria: Click",
                                "Type", "Topic");
                    }
                }
                break;
            case 32: // topic menu
                if (object instanceof Topic) {
                    Topic topic = (Topic) object;
                    topic.setPrefixes(prefixList);
                    FeedHelper.showTopicMenu(activity, topic, forumStatus, topicAdapter);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSytariaClick(Sytaria sytaria) {
        // Opening a child sytaria is handed to SytariaFollowAction, and the click is tracked with
        // type "Sytaria".
        new SytariaFollowAction(activity, forumStatus).open(sytaria);
        MelvodexTracker.getInstance().trackEvent("Forum Sytaria: Click",
                "Type", "Sytaria");
    }

    /**
     * The card is marked as followed at once, while the card and its shadow are removed 500 ms
     * later through a WeakHandler. Banner scrolling is switched off, and a follow event is tracked
     * when the forum can be followed, labelled "Blog" for site type 3 and "Forum" otherwise.
     */
    public final void hideFollowCard() {
        followCardView.setFollowingForUI(true);
        new WeakHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                followCardView.setVisibility(View.GONE);
                topShadowView.setVisibility(View.GONE);
            }
        }, 500L);

        if (followBannerBehavior != null) {
            followBannerBehavior.scrollEnabled = false;
        }
        if (ForumManager.ForumFollowConfig.manager.canFollow(forumStatus.getId().intValue())) {
            ForumHomeTracker tracker = new ForumHomeTracker(activity);
            String forumType = forumStatus.melvodexForum.getSiteType() == 3 ? "Blog" : "Forum";
            tracker.source = "ForumHome";
            tracker.forumType = forumType;
            tracker.track(forumStatus.melvodexForum);
        }
    }

    public static void hideFollowCardFrom(SytariaFragment fragment) {
        fragment.hideFollowCard();
    }

    // ================ Refresh Data ===============

    public void refreshTopics(boolean showLoading) {
        // Does nothing while loading. Otherwise it clears the error state, offset, end flag and
        // all three topic lists, then passes showLoading to loadData as its reload flag, so true
        // empties the adapter rows immediately.
        if (!loading) {
            errorMessage = "";
            errorCode = -1;
            errorExtra = null;
            pageOffset = 0;
            loadedAll = false;
            topicList.clear();
            stickyTopics.clear();
            announceTopics.clear();

            loadData(showLoading);
        }
    }

    public final void loadTopics(final boolean inited) {
        // The pagination event is logged for every page after the first, before the null check on
        // the status.
        if (pageOffset > 0) {
            Analytics.logEvent("forum_topic_list_pagination", forumStatus, false);
        }
        if (forumStatus == null) return;

        errorMessage = "";
        errorCode = -1;
        errorExtra = null;

        // The loading row added here is removed by the success callback, or by removeAllLoading in
        // the error callback.
        topicAdapter.addMelvodexLoading();

        SytariaInfoLoader loader = new SytariaInfoLoader(forumStatus, activity);
        String sytariaId = sytaria.getSytariaId();
        // Called once per page request; it clears the loading row, stores the sytaria's
        // permissions and topic data, then hands off to the handler.
        SytariaInfoLoader.TopicListCallback successCallback = new SytariaInfoLoader.TopicListCallback() {
            // A null result ends paging. Otherwise the poll permission and forum id are saved with
            // the sytaria through insertOrReplace, so later DAO reads, such as the one in
            // onPrepareOptionsMenu, see them.
            @Override
            public void onResult(SytariaState result) {
                topicAdapter.removeMelvodexLoading();

                if (result != null) {
                    canCreatePoll = result.canCreatePoll;
                    sytaria.setCanCreatePoll(canCreatePoll);
                    sytaria.setMelvodexForumId(forumStatus.getForumId());
                    TkForumDaoCore.getSytariaDao().insertOrReplace(sytaria);

                    ArrayList<Topic> topics = (ArrayList<Topic>) result.topics;
                    // onTopicsLoaded updates maxTopics before this page is counted, so the
                    // loadedAll test below uses the new total.
                    onTopicsLoaded(result);
                    if (!ForumUtils.isCollectionEmpty(topics)) {
                        topicList.clear();
                        for (int i = 0; i < topics.size(); i ++) {
                            Topic tmpTopic = topics.get(i);
                            // A topic the server does not mark as subscribed is still marked when
                            // the forum keeps a local subscription record for it that is not
                            // flagged as unsubscribed.
                            if (!tmpTopic.isSubscribe()) {
                                SubscribeTopic subscribeTopic = forumStatus.melvodexForum.getLocalSubscribeTopic(tmpTopic.getId());
                                if (subscribeTopic != null && !subscribeTopic.getIsUnsubscribed()) {
                                    tmpTopic.setSubscribe(true);
                                }
                            }
                            topicList.add(tmpTopic);
                            topicIds.add(tmpTopic.getId());
                        }
                        // For example, with maxTopics 55 and pages of 20, the offset goes 20, 40,
                        // 60, and the third page sets loadedAll because 60 >= 55.
                        pageOffset += topics.size();
                        if (pageOffset >= maxTopics) {
                            loadedAll = true;
                        }
                        // Subscribe status is fetched here only for later pages; the first page
                        // reaches loadSubscribeStatus through handler code 3.
                        if (!inited) loadSubscribeStatus();
                    } else {
                        loadedAll = true;
                    }
                } else {
                    loadedAll = true;
                }
                // inited chooses the handler path: code 2 runs the first-page handling and a fresh
                // rebuild, and code 4 appends the page to the existing rows.
                if (inited) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(4);
                }
            }
        };
        SytariaInfoLoader.TopicListErrorCallback errorCallback = new SytariaInfoLoader.TopicListErrorCallback() {
            @Override
            public void onError(String errorStr, int errorCodes, String forceQuit) {
                // The error is stored for the placeholder and handler, loading is cleared so a
                // refresh can run, every loading row is removed, and pull-to-refresh is turned
                // back on.
                errorMessage = errorStr;
                errorCode = errorCodes;
                errorExtra = forceQuit;
                loading = false;
                topicAdapter.removeAllLoading();
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(true);
                topicAdapter.showPlaceholder("sytaria_tab_not_login", errorCodes, errorStr, forceQuit);
                FeedHelper.handleErrorResponse(new ThreadErrorEvent("sytaria_tab_not_login", errorCode, errorMessage), activity, forumStatus);
            }
        };
        // The requested range is inclusive: with offset 40 and pageSize 20, indexes 40 to 59 are
        // requested.
        int offset = pageOffset;
        loader.callback = successCallback;
        loader.errorCallback = errorCallback;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(sytariaId);
        params.add(Integer.valueOf(offset));
        params.add(Integer.valueOf(offset + loader.pageSize - 1));
        loader.engine.call("get_topic", params);
    }

    /**
     * Returns null when the page holds no topics or when anything fails. Action 11 also refreshes
     * the sytaria's permissions.
     */
    public static ArrayList<Topic> extractTopics(SytariaFragment fragment, SytariaState result, int action) {
        // Any exception inside the try, such as a null result, is caught and gives null, and an
        // empty topic list also gives null.
        ArrayList<Topic> topicResult = null;
        try {
            if (action == 11) {
                fragment.onTopicsLoaded(result);
            }

            ArrayList<Topic> tmpTopicList = (ArrayList<Topic>) result.topics;
            if (!ForumUtils.isCollectionEmpty(tmpTopicList)) {
                topicResult = tmpTopicList;
            }
        } catch (Exception ignored) {
        }
        return topicResult;
    }

    /**
     * Copies post, prefix, upload and total-count values from the result. invalidateOptionsMenu
     * asks for the menu to be rebuilt with them. A null result throws on the first read and is
     * ignored, leaving every field unchanged.
     */
    public void onTopicsLoaded(SytariaState result) {
        try {
            canPost = result.canPost;
            requirePrefix = result.requirePrefix;
            canUpload = result.canUpload;
            maxTopics = result.totalTopicNum;
            prefixList = result.getExtras();
            activity.invalidateOptionsMenu();
            updateFabVisibility();
        } catch (Exception ignored) {
        }
    }

    /**
     * Needs the status and its forum object. Logged-in users see the button only when the adapter
     * exists and canPost is true; for guests it is shown in sections that are not sytaria-only,
     * and tapping it leads to login through onNewTopicClick.
     */
    public final void updateFabVisibility(){
        if (forumStatus == null || forumStatus.melvodexForum == null) return;

        if (forumStatus.isLogin()) {
            if (topicAdapter == null || !canPost) {
                newTopicFab.setVisibility(View.GONE);
            } else  {
                newTopicFab.setVisibility(View.VISIBLE);
            }
        } else {
            if (!sytaria.isSubOnly()) {
                newTopicFab.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void onNewTopicClick() {
        // Guests can only post when guest new topics are on and the sytaria allows posting;
        // otherwise they log in first and the click is retried after a successful login.
        if (!forumStatus.isLogin() && (!forumStatus.isEnableGuestNewTopic() || !canPost)) {
            // The retry passes the new status into this fragment before calling onNewTopicClick
            // again, so the guest checks are made against the logged-in state.
            new ForumLoginHelper(activity).login(this.forumStatus, new ForumLoginHelper.LoginCallback() {
                @Override
                public void onLoginResult(boolean isSuccess, ForumStatus forumStatus, String inputUserName, String inputPassWord, boolean isRegister) {
                    if (isSuccess) {
                        SytariaFragment.this.forumStatus = forumStatus;
                        onNewTopicClick(); // Continue to Post new topic.
                    }
                }
            });
        } else if (topicAdapter != null) {
            // An empty prefix list turns the requirement off, so no empty chooser dialog is shown.
            if (prefixList == null || prefixList.size() == 0) {
                requirePrefix = false;
            }

            // The chooser's index into prefixList is passed on, and -1 means no prefix was picked.
            if (requirePrefix) {
                createPrefixDialog(activity, prefixList, (dialog, which) -> startNewTopic(which)).show();
            } else {
                startNewTopic(-1);
            }
        }
    }

    public final void startNewTopic(int which) {
        // prefixMaps is null when there are no prefixes. When a prefix is not required,
        // buildPrefixMaps puts a "no prefix" entry first; the chooser is only shown when one is
        // required, so its index matches prefixList.
        ArrayList<HashMap<String, String>> prefixMaps = ForumUtils.isNotEmpty(prefixList) ?
                buildPrefixMaps(activity, prefixList, requirePrefix) : null;
        CreateTopicActivity.start(activity, forumStatus, sytaria, canUpload, prefixMaps, which, 3);
        MelvodexTracker.getInstance().trackEvent("Forum Sytaria: New Topic");
    }

    /**
     * Handles result codes on the main thread. Code 1 loads announcements or skips to 3, 2 follows
     * up the first page with TopicFetcher, 3 finishes the initial load with ads and subscribe
     * status, and 4 appends a later page.
     */
    public static class SytariaHandler extends Handler {
        public WeakReference<Activity> activityRef;
        public WeakReference<SytariaFragment> fragmentRef;

        public SytariaHandler(Activity activity, SytariaFragment fragment) {
            activityRef = new WeakReference<Activity>(activity);
            fragmentRef = new WeakReference<SytariaFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null &&  activityRef.get() != null && fragmentRef != null) {
                SytariaFragment fragment = fragmentRef.get();
            }

            // Messages that arrive after the fragment has been garbage-collected are dropped.
            SytariaFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            switch (msg.what) {
                case 1: // Load announcements first when the forum supports them.
                    if (fragment.forumStatus != null) {
                        if (fragment.forumStatus.isAnnouncement()) {
                            ResponseRequest loader = new ResponseRequest(fragment.forumStatus, fragment.activity);
                            String sytariaId = fragment.sytaria.getSytariaId();
                            loader.listener = new AnnouncementLoadCallback(fragment);
                            ArrayList<Object> params = new ArrayList<Object>();
                            params.add(sytariaId);
                            params.add(Integer.valueOf(0));
                            // Together with start 0, this requests announcement indexes 0 to 19,
                            // which is 20 items.
                            params.add(Integer.valueOf(19));
                            params.add("ANN");
                            loader.engine.call("get_topic", params);
                        } else {
                            fragment.handler.sendEmptyMessage(3);
                        }
                    }
                    // The list is rebuilt without ads straight away, before the announcement
                    // request returns.
                    fragment.updateTopicList(true, false);
                    break;
                case 2: // First page of topics loaded.
                    if (fragment.forumStatus != null) {
                        new TopicFetcher(fragment.forumStatus, fragment.activity)
                                .fetchTopics(fragment.sytaria.getSytariaId(), new ThreadLoadListener(fragment));
                    }
                    fragment.updateTopicList(true, false);
                    break;
                case 3:
                    fragment.loading = false;
                    // Code 3 clears loading, rebuilds the list with ads and then asks for the
                    // subscribe state of the ids collected so far.
                    fragment.updateTopicList(true, true);
                    fragment.loadSubscribeStatus();
                    break;
                case 4: // Another page of topics loaded.
                    fragment.loading = false;
                    // Code 4 adds the page without clearing rows, and ad placement continues from
                    // announceInsertPos.
                    fragment.updateTopicList(false, true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Skips when there are no ids, no status or no network. A non-null JSON result updates every
     * Topic row in the adapter, and the ids are cleared after any response, so the next call asks
     * only about newer ids.
     */
    public final void loadSubscribeStatus() {
        if (topicIds == null || topicIds.size() == 0 || forumStatus == null) return;
        if (!DeviceUtils.isNetworkAvailable(activity)) return;
        topicSubscribeLoader = new TopicJsonUpdater(activity, new TopicJsonUpdater.TopicJsonListener() {
            @Override
            public void onJsonLoaded(JSONObject json) {
                if (json != null) {
                    for (int i = 0; i < topicAdapter.getItems().size(); i++) {
                        if (topicAdapter.getItems().get(i) instanceof Topic) {
                            TopicJsonUpdater.updateTopic(json, (Topic) topicAdapter.getItems().get(i));
                        }
                    }
                    topicAdapter.notifyDataSetChanged();
                }
                topicIds.clear();
            }
        });
        topicSubscribeLoader.fetch(forumStatus.getForumId(), topicIds);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 3 is ignored completely. Request 1 with data comes back from
        // CreateTopicActivity: it hides the follow card, refreshes unless "noneedrefresh" is set,
        // notifies NewTopicHelper for logged-in users and may show the tip dialog. Request 2 with
        // RESULT_OK retries onNewTopicClick.
        if (resultCode != 3) {
            if (requestCode == 1) {
                if (data != null) {
                    hideFollowCard();
                    if (!data.getBooleanExtra("noneedrefresh", false)) {
                        refreshTopics(true);
                    }
                    if (forumStatus.isLogin()) {
                        NewTopicHelper.onTopicCreated(sytaria.getSytariaId());
                    }
                    if (KinManager.getInstance().shouldShowKinToast("new_topic")) {
                        new LikeTipDialog(activity, "new_topic").showIfOffered();
                    }
                }
            } else if (requestCode == 2) {
                if (resultCode == BaseActivity.RESULT_OK) {
                    onNewTopicClick();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Rows are redrawn whenever visibility changes, and the title and up button are applied
        // again when the fragment is shown.
        if (topicAdapter != null) {
            topicAdapter.notifyDataSetChanged();
        }
        if (!hidden) {
            setupActionBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The soft keyboard is hidden each time the fragment resumes.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    // ================ Menu ===============

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The ids match the items built in onPrepareOptionsMenu: 8009 share, 1008 refresh, 7008
        // search, 1003 subscribe, 7002 mark read and 1007 unsubscribe.
        if (id == 8009) {
            FeedHelper.shareSytaria(activity, forumStatus, sytaria);
            return true;
        } else if (id == 1008 || id == 1001) {
            if (forumStatus != null) {
                refreshTopics(true);
            }
            return true;
        } else if (id == 7008) {
            ForumSearchActivity.startSytariaSearch(activity, forumStatus.melvodexForum, sytaria.getSytariaId(), sytaria.getName());
            return true;
        } else if (id == 1003) {
            toggleSubscribe();
            return true;
        } else if (id == 7002) {
            if (sytaria != null) {
                if (sytariaChildren != null) {
                    // The loop variable shadows the sytaria field. New-post flags are cleared on
                    // the children in the forum status and on every topic row before the redraw, a
                    // failing toast is ignored, and then the helper marks the sytaria read.
                    for (Sytaria sytaria : sytariaChildren) {
                        forumStatus.removeNewpost(sytaria.getSytariaId());
                    }
                }
                for (int i = 0; i < topicAdapter.getItems().size(); i++) {
                    if (topicAdapter.getItems().get(i) instanceof Topic) {
                        ((Topic) topicAdapter.getItems().get(i)).setNewPost(false);
                    }
                }
                topicAdapter.notifyDataSetChanged();
                if (activity != null) {
                    try {
                        Toast.makeText(activity, activity.getString(R.string.mark_sytaria_message, sytaria.getName()), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                }
                ((SytariaActionHelper) presenter).markRead(sytaria);
            }
            return true;
        } else if (id == 1007) {
            // 1007 unsubscribes by passing false, while toggleSubscribe passes true to subscribe.
            if (presenter != null) {
                ((SytariaActionHelper) presenter).setSytaria(sytaria, false);
            }
            return true;
        } else if (id == 1004) {
            if (topicAdapter != null) {
                // Same prefix flow as onNewTopicClick, but without the guest login check.
                if (prefixList == null || prefixList.size() == 0) {
                    requirePrefix = false;
                }
                if (requirePrefix) {
                    createPrefixDialog(activity, prefixList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startNewTopicFrom(SytariaFragment.this, which);
                        }
                    }).show();
                } else {
                    startNewTopic(-1);
                }
            }
            return true;
        }
        return false;
    }

    public static void startNewTopicFrom(SytariaFragment ctx, int which) {
        ctx.startNewTopic(which);
    }

    /**
     * Builds one row per prefix from prefix_display_name, using an empty string when it is
     * missing. The listener receives the row index, which equals the index in prefixList.
     */
    public static AlertDialog createPrefixDialog(Activity activity, ArrayList<HashMap<String, Object>> prefixList, DialogInterface.OnClickListener onClickListener) {
        String[] arr = new String[prefixList.size()];
        for (int i = 0; i < prefixList.size(); i++) {
            HashMap<String, Object> map = prefixList.get(i);
            ForumMapParser prefixMap = new ForumMapParser(map);
            String prefixName = prefixMap.getString("prefix_display_name", "");
            arr[i] = prefixName;
        }
        return new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.string_prefixes)).setItems(arr, onClickListener).create();
    }

    /**
     * Each entry has prefix_id and prefix_name. When a prefix is not required, entry 0 holds the
     * localized "no prefix" text in both fields, so prefix i sits at i + 1; for example, two
     * prefixes give three entries.
     */
    public static ArrayList<HashMap<String, String>> buildPrefixMaps(Context ctx, ArrayList<HashMap<String, Object>> prefixList, boolean requirePrefix) {
        ArrayList<HashMap<String, String>> resultArr = new ArrayList<>();

        if (!requirePrefix) {
            HashMap<String, String> emptyMap = new HashMap<>();
            String noPrefix = ctx.getString(R.string.no_prefix);
            emptyMap.put("prefix_id", noPrefix);
            emptyMap.put("prefix_name", noPrefix);
            resultArr.add(emptyMap);
        }

        for (int i = 0; i < prefixList.size(); i++) {
            HashMap<String, Object> map = prefixList.get(i);
            ForumMapParser prefixMap = new ForumMapParser(map);
            String prefixName = prefixMap.getString("prefix_display_name", "");
            String prefixId = prefixMap.getString("prefix_id", "");
            HashMap<String, String> currentPrefix = new HashMap<>();
            currentPrefix.put("prefix_id", prefixId);
            currentPrefix.put("prefix_name", prefixName);
            resultArr.add(currentPrefix);
        }
        return resultArr;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (getActivity() == null) return;

        // The items this method adds are in group NONE, and group 4 is removed as well, so a
        // repeated prepare call does not duplicate them.
        menu.removeGroup(Menu.NONE);
        menu.removeGroup(4);

        if (forumStatus != null && sytaria != null && !sytaria.isSubOnly()) {
            // Search is offered to logged-in users when isCanSearch is true, and to guests when
            // isGuestSearch is true.
            if ((forumStatus.isLogin() ? forumStatus.isCanSearch() : forumStatus.isGuestSearch()) && getActivity() != null) {
                MenuItem item = menu.add(Menu.NONE, 7008, 0, getString(R.string.forumnavigateactivity_menu_search));
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                item.setIcon(ForumThemeHelper.ThemeConfig.ThemeColors.getTinted((ThemedActivity) activity, R.drawable.ic_menu_search_dark));
            }
        }
        if (sytaria != null && !sytaria.isSubOnly()) {
            menu.add(Menu.NONE, 1008, 1, getString(R.string.forumnavigateactivity_menu_refresh)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

        if (forumStatus != null && sytaria != null && !sytaria.isSubOnly()) {
            // The menu uses the stored copy of the sytaria, so its subscribe state is current.
            Sytaria localSytaria = TkForumDaoCore.getSytariaDao().fetchSytaria(forumStatus.getForumId(), sytaria.getSytariaId());
            if (localSytaria != null) {
                sytaria = localSytaria;
            }
            // A subscribed sytaria shows the unsubscribe item 1007, and any other shows the
            // subscribe item 1003, both as action buttons.
            if (sytaria != null && sytaria.isSubscribe()) {
                menu.add(Menu.NONE, 1007, 1, getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe))
                        .setIcon(ForumThemeHelper.ThemeConfig.ThemeColors.getTinted((ThemedActivity) activity, R.drawable.menu_subscribed))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                menu.add(Menu.NONE, 1003, 1, getString(R.string.forumnavigateactivity_menu_subscribe))
                        .setIcon(ForumThemeHelper.ThemeConfig.ThemeColors.getTinted((ThemedActivity) activity, R.drawable.menu_unsubscribed))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        if (forumStatus != null
                && forumStatus.isMarkSytaRia()
                && sytaria != null
                && !sytaria.isSubOnly()) {
            menu.add(Menu.NONE, 7002, 1, getString(R.string.forumnavigateactivity_menu_markread)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        if (forumStatus != null && sytaria != null && !sytaria.isSubOnly()) {
            // Share is offered only when the sytaria is already stored locally.
            Sytaria localSytaria = TkForumDaoCore.getSytariaDao().fetchSytaria(forumStatus.getForumId(), sytaria.getSytariaId());
            if (localSytaria != null) {
                sytaria = localSytaria;
                menu.add(Menu.NONE, 8009, 1, getString(R.string.share)).setIcon(R.drawable.share_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            // The horizontal padding is reapplied from the dimension resource after a
            // configuration change, and the vertical padding is set to 0.
            int paddingPx = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(paddingPx, 0, paddingPx, 0);
        }
    }

    /**
     * fresh rebuilds every row: children, filtered sticky and announcement topics, then topicList,
     * each group under its title, and a placeholder if nothing is left. Otherwise the loading row
     * is removed and topicList is appended. Ads and the follow banner are handled afterwards.
     */
    public final void updateTopicList(boolean fresh, boolean needAds) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        if (fresh) {
            announceInsertPos = 0;
            topicAdapter.getItems().clear();
            if (!ForumUtils.isCollectionEmpty(sytariaChildren)) {
                hasSubforums = true;
                if (!sytaria.isSubOnly()) {
                    topicAdapter.getItems().add("sectiontitle_forums");
                }
                topicAdapter.getItems().addAll(sytariaChildren);
            }

            if (!ForumUtils.isCollectionEmpty(stickyTopics) || !ForumUtils.isCollectionEmpty(announceTopics)) {
                // A sticky or announcement topic is removed when its id is among the stored hidden
                // ids, unless it has new posts and the user is logged in. For example, stored id
                // "12" with no new post is dropped. The copies allow removal while the originals
                // are iterated.
                ArrayList<String> announceFids = announcementDao.getAnnIdsByFid(forumStatus.getForumId());
                ArrayList<Topic> tmpStickyTopics = new ArrayList<>(stickyTopics);
                for (Topic stickyTopic : stickyTopics) {
                    if ((stickyTopic.getNewPost() && forumStatus.isLogin())
                            || !announceFids.contains(stickyTopic.getId()))
                        continue;
                    tmpStickyTopics.remove(stickyTopic);
                }

                ArrayList<Topic> tmpAnnounceTopics = new ArrayList<>(announceTopics);
                for (Topic announceTopic : announceTopics) {
                    if ((announceTopic.getNewPost() && forumStatus.isLogin())
                            || !announceFids.contains(announceTopic.getId()))
                        continue;
                    tmpAnnounceTopics.remove(announceTopic);
                }

                stickyTopics = tmpStickyTopics;
                announceTopics = tmpAnnounceTopics;

                // The contains checks stop a second section title from being added to the same
                // rows.
                if (topicAdapter != null && !topicAdapter.getItems().contains("sectiontitle_stick_announce")) {
                    if (stickyTopics.size() > 0 || announceTopics.size() > 0) {
                        topicAdapter.getItems().add("sectiontitle_stick_announce");
                    }
                }
                topicAdapter.getItems().addAll(stickyTopics);
                topicAdapter.getItems().addAll(announceTopics);
            }

            if (!ForumUtils.isCollectionEmpty(topicList)) {
                if (topicAdapter != null && !topicAdapter.getItems().contains("sectiontitle_topics")) {
                    if (topicList.size() > 0) {
                        topicAdapter.getItems().add("sectiontitle_topics");
                    }
                }
                topicAdapter.getItems().addAll(topicList);
            }

            if (topicAdapter.getItems().size() == 0) {
                topicAdapter.showPlaceholder("page_topic_tab", errorCode, errorMessage, errorExtra);
            }
        } else {
            topicAdapter.removeMelvodexLoading();
            topicAdapter.getItems().addAll(topicList);
        }

        // Ads are placed only when needAds is set and the list has at least five rows.
        if (needAds && topicAdapter.getItems().size() >= 5) {
            // The helper is created once per fragment and reused, so later pages keep the same
            // interval and sytaria targeting.
            if (announcementHelper == null){
                ForumSettings adHelper = new ForumSettings(activity, forumStatus, null, null, "topic_list");
                announcementHelper = adHelper;
                int forumId = forumStatus.getId();
                String sytariaId = sytaria.getSytariaId();
                ArrayList<Sytaria> subforums = new ArrayList<>();
                ColorUtils.fillSytariaList(forumId, sytariaId, subforums);
                adHelper.subforums = subforums;
                adHelper.updateSubforums(subforums);
            }

            ForumSettings adHelper = announcementHelper;
            // Positions are one-based and the ad goes at index pos - 1. With frequency 5 and rows
            // [sectiontitle_topics, t1..t10]: pos 1 counts the title as a topic, so an ad goes at
            // index 0 with afterTopicsTitle; announceInsertPos becomes 2 and pos becomes 1 + 5 + 1
            // + 1 = 8; rows 2 to 7 are topics, so the next ad goes at index 7, after five topics.
            int pos = announceInsertPos == 0 ? 1 : (announceInsertPos + adHelper.getFrequency());
            // Each row from announceInsertPos up to pos - 1 that is not a regular topic or the
            // topics title (child items, sticky or announcement topics, other titles, earlier ads)
            // pushes pos one row further down.
            while (pos <= topicAdapter.getItems().size()) {
                // Push the ad position past items that are not regular topics.
                for (int i = announceInsertPos; pos <= topicAdapter.getItems().size() && i < pos; i++) {
                    Object object = topicAdapter.getItems().get(i);
                    int isTopicItem;
                    if ("sectiontitle_topics".equals(object)) {
                        isTopicItem = 1;
                    } else if (object instanceof Topic) {
                        Topic topic = (Topic) object;
                        isTopicItem = !topic.isAnn() && !topic.isSticked() ? 1 : 0;
                    } else {
                        isTopicItem = 0;
                    }
                    if (isTopicItem == 0) pos ++;
                }
                if (pos <= topicAdapter.getItems().size()) {
                    ForumAdManager ad = adHelper.createLoader("inside");
                    // annInserted is 1 when pos is the one-based position right after the topics
                    // title; that marks the ad and adds one extra step to the next position.
                    int annInserted = pos == (topicAdapter.getItems().indexOf("sectiontitle_topics") + 1) ? 1 : 0;
                    if (annInserted != 0) {
                        ad.afterTopicsTitle = true;
                        ad.betweenTopics = false;
                    } else {
                        ad.betweenTopics = true;
                        ad.afterTopicsTitle = false;
                    }

                    topicAdapter.getItems().add(pos - 1, ad);
                    announceInsertPos = pos + 1;
                    pos = pos + adHelper.getFrequency() + 1 + annInserted;
                }
            }
        }
        topicAdapter.notifyDataSetChanged();

        // Applies only to forums that are not followed. A tip dismissed recently (not stale under
        // a per-forum key) turns banner scrolling off and returns. Otherwise scrolling is enabled
        // for sections that are not sytaria-only, and a stale tip shows the bound card with its
        // click, follow and close handlers.
        if (!ForumManager.ForumFollowConfig.manager.isFollowed(forumStatus.getId().intValue())) {
            if (!KinStatsHelper.isStale(activity, "last_dismiss_forum_follow_tip_time_mills_" + forumStatus.getId())) {
                if (followBannerBehavior != null) {
                    followBannerBehavior.scrollEnabled = false;
                    return;
                }
            }
            if (followBannerBehavior != null && !sytaria.isSubOnly()) {
                followBannerBehavior.scrollEnabled = true;
            }
            if (KinStatsHelper.isStale(activity, "last_dismiss_forum_follow_tip_time_mills_" + forumStatus.getId())) {
                followCardView.bindForum(forumStatus.melvodexForum);
                followCardView.getChildAt(0).setVisibility(View.VISIBLE);
                followCardView.setVisibility(View.VISIBLE);
                topShadowView.setVisibility(View.VISIBLE);
                followCardView.setOnClickListener(new RefreshClick(this));
                followCardView.setOnClickListenerForFollowButton(new RetryClick(this));
                followCardView.setOnClickListenerForCloseIcon(new DismissFollowTipClick(this));
            }
        }
    }

    /**
     * Forwards to updateTopicList with ads enabled, for callers that hold the fragment, such as
     * the topic toggle listener in onEvent.
     */
    public static void updateTopicListFrom(SytariaFragment fragment, boolean fresh) {
        fragment.updateTopicList(fresh, true);
    }

    /**
     * Guests log in first, and on success the method runs again and hides the card. Logged-in
     * users also follow the whole forum when the manager allows it, then the sytaria is subscribed
     * through the helper.
     */
    public final void toggleSubscribe() {
        if (!forumStatus.isLogin()) {
            new ForumLoginHelper(activity).login(forumStatus, new ForumLoginHelper.LoginCallback() {
                @Override
                public void onLoginResult(boolean isSuccess, ForumStatus forumStatus, String inputUserName, String inputPassWord, boolean isRegister) {
                    if (isSuccess) {
                        SytariaFragment.this.forumStatus = forumStatus;
                        toggleSubscribe();
                        hideFollowCard();
                    }
                }
            });
            return;
        }

        if (sortManager.canFollow(forumStatus.melvodexForum.getId().intValue())) {
            AdHelper.followForum(activity, forumStatus.melvodexForum, true);
            hideFollowCard();
        }
        ((SytariaActionHelper) presenter).setSytaria(sytaria, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onActivityCreated, where they override the arguments.
        outState.putSerializable("forum", sytaria);
        outState.putInt("melvodex_forum_id", melvodexForumId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper created in initViews is released when the fragment is destroyed.
        if (presenter != null) {
            ((SytariaActionHelper) presenter).release();
        }
    }

    @Override
    public void onEvent(ForumEvent event) {
        // A login event for this forum reloads the status from the cache and refreshes the list,
        // so the rows reflect the new login state.
        if ("com.syledor.tapatalkpro.activity|login_request".equals(event.getEventName())
                || "com.syledor.tapatalkpro.activity|login_mode_request".equals(event.getEventName())) {
            int forumId = event.getInt("forumid");
            if (forumStatus != null && forumStatus.getId().equals(forumId)) {
                forumStatus = app.core.ForumManager.instance.getCachedStatus(forumId);
                refreshTopics(true);
            }
        } else if (EventTopicRemover.shouldHandle(event.getEventName())) {
            // Removal edits the adapter rows directly and takes effect only on SMF forums or for
            // action 2; otherwise the rows are just redrawn. A toggle moves the topic between
            // topicList and announceTopics (back to the front of topicList when removed) and
            // rebuilds the list with ads.
            new EventTopicRemover().handleEvent(event, topicAdapter.getItems(), new EventTopicRemover.TopicActionListener() {
                @Override
                public boolean onRemoveTopic(Topic topic, boolean isJustPost, int action) {
                    if (forumStatus.isSMF() || action == 2) {
                        topicAdapter.getItems().remove(topic);
                    }
                    topicAdapter.notifyDataSetChanged();
                    return true;
                }

                @Override
                public boolean onToggleTopic(Topic topic, boolean isAdd) {
                    if (isAdd) {
                        topicList.remove(topic);
                        if (!announceTopics.contains(topic)) {
                            announceTopics.add(topic);
                        }
                    } else {
                        if (!topicList.contains(topic)) {
                            topicList.add(0, topic);
                        }
                        announceTopics.remove(topic);
                    }
                    updateTopicListFrom(SytariaFragment.this, true);
                    return true;
                }

                @Override
                public void onRefresh() {
                    topicAdapter.notifyDataSetChanged();
                }
            });
        } else if ("com.syledor.tapatalkpro.activity|update_forum_login_status".equals(event.getEventName())) {
            if (forumStatus != null) {
                // The forum id arrives as an Integer under "melvodex_forumid".
                int forumId = (Integer) event.getData().get("melvodex_forumid");
                // The card is hidden only when the event is for this forum, the forum is now
                // followed and the card is currently visible.
                if (forumStatus.melvodexForum.getId().intValue() == forumId
                        && ForumManager.ForumFollowConfig.manager.isFollowed(forumStatus.getId().intValue())
                        && followCardView.getVisibility() == View.VISIBLE) {
                    hideFollowCard();
                }
            }
        } else if ("com.syledor.tapatalkpro.activity|update_sytaria".equals(event.getEventName())){
            String sytariaId = event.getString("subforumid");
            // The stored copy is read by the "subforumid" key, and nothing happens when it is not
            // in the DAO.
            Sytaria updatedSytaria = TkForumDaoCore.getSytariaDao().fetchSytaria(forumStatus.getForumId(), sytariaId);
            // A subscribed sytaria sends block action 0 and an unsubscribed one sends 1.
            if (updatedSytaria != null) {
                onSytariaUpdated(forumStatus.getForumId(), updatedSytaria, updatedSytaria.isSubscribe() ? 0 : 1);
            }
        }
    }

    /**
     * Rebuilds the options menu, so the subscribe item reflects the stored sytaria read in
     * onPrepareOptionsMenu, and redraws the rows.
     */
    @Override
    public void onSytariaUpdated(String forumId, Sytaria sytaria, int blockAction) {
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
        if (topicAdapter != null) {
            topicAdapter.notifyDataSetChanged();
        }
    }
}
