/*
 * Shows one forum thread as a RecyclerView of posts, loaded in windows of ten, and carries out the
 * post and topic actions offered on it: quoting, likes, thanks, emotion votes, reports, deletion,
 * moderation, sharing and awards. Startup runs onCreateView, then onActivityCreated, which
 * resolves the launch parameters, builds the PostAdapter and calls loadThread;
 * ForumStatusAction.onNext then calls loadInitialData, which picks a load path by open mode. Every
 * page request goes through fetchThreadPosts, sometimes after an ad request, and a
 * ThreadSubscriber merges the returned Topic into the adapter. firstPostOffset and lastPostOffset
 * bound the loaded window, isLoadingMore and isRefreshing keep forward and backward loads from
 * overlapping, and postList holds the action-mode selection. Results from the editor, mover, reply
 * screen and web login come back through onActivityResult.
 */
package app.thread.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.calsavex.ads.Controller;
import app.core.ClearTopLauncher;
import ads.click.AdRequest;
import ads.click.AdResponseHandler;
import ads.click.LoginSession;
import app.ads.listener.AdOption;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioErrorCode;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.exceptions.DioSdkInternalException;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syledor.tapatalkpro.forum.moderator.ModerateActivity;
import com.syledor.tapatalkpro.forum.thread.react.PostReactListContainerActivity;
import com.syledor.tapatalkpro.forum.thread.react.PostReactType;
import com.syledor.tapatalkpro.view.FollowGroupOrKinMultiTipBannerBehavior;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.cache.dao.entity.TkForumAd;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.view.ForumCardView;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.melvodex.postlib.view.FloatingPageNavigationView;
import com.melvodex.postlib.view.SwipyRefreshLayout;
import app.constants.UserSession;
import app.ads.display.ForumSettings;
import app.base.BaseActivity2;
import app.BaseApplication;
import app.lifecycle.BaseFragment;
import app.core.BrowserUtil;
import app.core.ErrorLogger;
import app.common.util.ForumHelper;
import app.core.ToastUtils;
import app.follow.QuoteSender;
import app.post.callback.DataSourceListener;
import app.post.callback.ItemDecorationListener;
import app.post.callback.Listener;
import app.post.callback.PostActionListener;
import app.post.callback.PostClickListener;
import app.award.Attachment2;
import app.forum.data.ThreadCache;
import app.forum.flow.TopicUrlFunc;
import app.forum.flow.TopicShareLoader;
import app.util.ForumUtils;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.net.CloudFlareWebActivity;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.TkForumDaoHelper;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.util.TkRxException;
import app.util.ForumManager.ForumFollowConfig;
import app.core.ColorUtils;
import app.core.ForumRequest;
import app.core.DateUtil;
import app.core.Gate;
import account.request.ClipboardHelper;
import app.forum.base.ForceLoginFunc;
import app.forum.subscribe.ForumTopicSync;
import app.forum.home.sytaria.DialogBuilder;
import app.forum.home.sytaria.DialogRequest;
import app.sync.tasks.MessageTaskQueue;
import app.endless.AdHelper;
import app.endless.Analytics;
import app.endless.BackPressHandler;
import app.forum.main.util.ForumHomeTracker;
import app.endless.ThemeUtils;
import app.feed.helper.FeedHelper;
import rx.Subscriber;
import rx.functions.Func1;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import androidx.appcompat.app.ActionBar;
import com.google.android.material.snackbar.Snackbar;
import com.melvodex.base.cache.dao.entity.PushNotification;
import com.melvodex.base.cache.dao.entity.SubscribeTopic;
import com.melvodex.base.view.MelvoDexLoading;
import com.melvodex.postlib.view.SwipyRefreshLayoutDirection;
import app.kin.offers.KinManager;
import app.client.main.notification.NotificationClearer;
import app.dialogs.LikeTipDialog;
import app.client.main.ui.dialog.join.JoinForumDialog;
import app.preferences.KinStatsHelper;
import app.core.ForumManager;
import app.core.StringUtils;
import app.post.view.ThreadContext;
import android.view.MenuInflater;
import android.view.ViewGroup;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import app.core.SytariaPathLoader;
import app.core.ForumEvent;
import app.core.ForumThemeHelper;
import app.core.ResourceUtil;
import android.app.Dialog;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;
import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadPollActivity;
import com.melvodex.base.util.OpenForumProfileBuilder;
import app.post.action.DeletePostTask;
import app.forum.join.ForumLoginHelper;
import app.moderation.PostLikeAction;
import sytaria.view.TopicModerationRequest;
import app.feed.query.ModerationAction;
import app.core.ForumMapParser;
import android.content.DialogInterface;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.postlib.model.Poll;
import app.follow.TopicFlatMapper;
import app.follow.TopicPageRequest;
import app.follow.FollowRequest;
import app.thread.api.UnreadPageRequest;
import app.thread.api.UnreadTopicMapper;
import app.award.LinkItem;
import app.award.ParseResult;
import app.core.DeviceUtils;
import app.network.request.BaseResponseListener;
import java.util.Date;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.melvodex.base.config.FunctionConfig;
import app.database.DialogPrefs;
import app.database.DialogPrefsRegistry;
import app.dialogs.GiftTipYesListener;
import app.dialogs.GiftTipAfterLikeDialog;
import app.forum.data.KinTipInfo;
import app.kin.reward.dialog.GiveAwardDialog;
import app.feed.EmotionVoteRequest;
import app.wallet.KinHelper;
import android.content.res.ColorStateList;
import android.widget.CompoundButton;
import app.ads.display.ForumAdManager;
import app.follow.ForwardingCallback;
import app.follow.DeletePostAction;
import app.util2.AnalyticsHelper;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import android.text.TextUtils;
import app.feed.TopicSubscribeTask;
import app.ads.display.AdMobNativeLoader;
import app.follow.LinkPreviewLoader;
import app.core.ThemedActivity;
import app.banner.animation.PageTipPopup;
import app.feed.card.ThreadErrorEvent;

/**
 * Fragment for one thread's post list. It hosts the post-selection action mode, and the selected
 * posts are kept in postList while that mode is open.
 * Hosts one thread's post list. It reads its launch parameters from saved state, fragment
 * arguments or the activity intent, then drives paging in both directions through the shared
 * loading flags isLoadingMore and isRefreshing.
 */
public class ThreadFragment extends BaseFragment implements PostActionListener, PostClickListener,
        DataSourceListener, Listener, ItemDecorationListener {

    // ============ 基础属性 ==================
    public View emptyView;
    public TextView emptyText;
    public boolean cacheValid;
    public FloatingActionButton pollButton;
    public FloatingActionButton actionButton;
    public FloatingPageNavigationView pageNavigationView;
    public View bannerView;
    public TextView deleteTextView;
    public ForumCardView followBanner;
    public View appBarView;
    public FollowGroupOrKinMultiTipBannerBehavior followBannerBehavior;
    public View headerView;
    /**
     * Current post-page subscription. fetchThreadPosts unsubscribes it before starting another
     * request, so a slow earlier page cannot arrive after a newer one and overwrite the list. On
     * the ad-first path it is assigned only once the ad observable has answered, so until then it
     * may still point at the previous request.
     */
    public Subscription subscription;
    /**
     * Ad item emitted by loadTopicAd. While it is non-null, buildDisplayList inserts no inline
     * ads, and a refreshing ThreadSubscriber adds it once, right after the jump target.
     * fetchThreadPosts and loadInitialData set it back to null before each new ad request, so an
     * ad from an earlier load is not reused.
     */
    public ThreadCache footerAd;
    /**
     * Guard for loads at the top of the window. Pull-to-refresh, loadNextPage and the backward
     * branch of scrollToPage set it first and do nothing while it is already set.
     * ThreadSubscriber.onNext clears it for refreshing and previous-page loads, onError clears it
     * for a failed previous-page load, and the login and logout events reset it before reloading.
     */
    public boolean isRefreshing;
    public BaseActivity2 activity;
    public ForumStatus forumStatus;
    public MelvodexForum melvodexForum;
    public OpenThreadBuilder$ThreadParams threadParams;
    public Topic topic;
    public ActionBar actionBar;
    public SwipyRefreshLayout refreshLayout;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public PostAdapter adapter;
    /**
     * Set when a refreshing load fails and cleared when one succeeds. While it is true
     * onCreateOptionsMenu clears the menu and adds nothing, so no action can run against a topic
     * that did not load.
     */
    public boolean hasError;
    /**
     * Guard for loads after the last loaded post. The scroll listener, the bottom pull,
     * scrollToPage, reset and the reply result set it before asking for the next window and skip
     * while it is set. ThreadSubscriber clears it when a forward page arrives or fails, and the
     * login and logout events reset it.
     */
    public boolean isLoadingMore;
    /**
     * Built lazily by getThreadData and then reused. It supplies the inline ad frequency and
     * adStatus, and creates the ad loaders that buildDisplayList places between posts.
     */
    public ForumSettings adManager;
    /**
     * Remainder a post number must leave modulo adInterval for an inline ad to follow that post. A
     * refreshing ThreadSubscriber sets it from the open mode, so the ad spacing is counted from
     * the post the user lands on rather than always from the first post of the page.
     */
    public int inlineAdRemainder;
    /**
     * Selection mode started by togglePostSelection when the first post is picked. Its menu is
     * rebuilt by updateActionMenu, and ending it runs onDestroyActionMode, which empties postList.
     */
    public ActionMode actionMode;
    // 帖子对应的子板块
    public ArrayList<Sytaria> subforums;
    public ProgressDialog progressDialog;
    /**
     * Post id the editor was opened for. editPost's callback sets it, using the post_id returned
     * by the server when there is one, and request code 40 in onActivityResult refreshes that post
     * once the edit is saved.
     */
    public String editingPostId;
    /**
     * Inline ad frequency in posts. 0 means it has not been read yet, so loadAdInterval and
     * buildDisplayList fetch it from getThreadData on first use.
     */
    public int adInterval = 0;
    /**
     * Zero-based offset of the first post in the loaded window: a window showing posts 21 to 30
     * holds 20 here. It is 0 when the first page is loaded, which the pull directions, the
     * breadcrumb row and the backward-load checks rely on.
     */
    public int firstPostOffset = 0;
    /**
     * Zero-based offset of the last loaded post, so a full window starting at 20 holds 29. Forward
     * loads request lastPostOffset + 1 through lastPostOffset + 10, and hard deletes and moves
     * lower it by one for each removed post.
     */
    public int lastPostOffset = 0;
    /**
     * Returned by getPendingKeys. removeItem treats its last index as the categories entry and
     * every other index as a position in subforums. The forum-loaded event starts a sytaria path
     * load only while this list is empty.
     */
    public ArrayList<String> categories = new ArrayList<>();
    // 多选模式中选中的帖子
    public ArrayList<PostData> postList = new ArrayList<>();
    /**
     * Link and attachment data gathered by applyUserMap from link previews. refreshPosts reads it
     * again to rebind link cards and attachments after a post's like and thank data have been
     * replaced.
     */
    public HashMap<String, Attachment2> attachmentMap = new HashMap<>();
    /**
     * Every loaded post by id. A refreshing ThreadSubscriber clears it when it is constructed;
     * forward loads use it to drop posts already shown, and the edit, refresh and delete paths
     * look posts up or remove them here.
     */
    public HashMap<String, PostData> postsById = new HashMap<>();
    /**
     * Copy of the posts handed to a move. It outlives the selection, because finishing the action
     * mode empties postList, and a result code of 902 in onActivityResult removes exactly these
     * posts from the list.
     */
    public List<PostData> selectedPosts = new ArrayList<>();
    public View contentView;
    public FloatingActionButton floatingButton;
    public View bottomBarView;
    public View footerView;
    public String pageTitle;
    public int pendingPosition;
    public boolean footerAdLoaded;
    public int scrollPosition;
    /**
     * Set once the footer ad has been inserted after the jump target; once it is true, no later
     * refresh inserts the ad again.
     */
    public boolean footerAdAdded;
    /**
     * Work posted on it is cleared in onDestroy through cleanPostedHandler.
     */
    public final RefreshHandler refreshHandler = new RefreshHandler();

    /**
     * Request code used by showPostActions when it opens ModerateActivity to move a single post;
     * the action-mode move items pass the same value as a literal.
     */
    public static final int REQUEST_MOVE_TOPIC = 901;

    /**
     * Handles the menu of the post selection action mode.
     */
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        // Each item id handled here is one added by updateActionMenu. Several branches act only on
        // the first selected post, and many finish the mode at the end, which also empties
        // postList through onDestroyActionMode.
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // A click can arrive after the selection was emptied; with nothing to act on, the mode
            // is closed before any branch reads postList.get(0).
            if (ForumUtils.isCollectionEmpty(postList)) {
                mode.finish();
                return true;
            }
            switch (item.getItemId()) {
                case 1041: {
                    // quote
                    ArrayList<PostData> posts = postList;
                    // A single post is quoted through quotePost. Several posts need an open
                    // thread: checkThreadOpen shows the locked tip and skips the quote otherwise,
                    // and the mode is still finished below in both cases.
                    if (posts.size() == 1) {
                        quotePost(posts.get(0));
                    } else if (checkThreadOpen()) {
                        MelvodexTracker tracker = MelvodexTracker.getInstance();
                        MelvodexTracker.TrackerType trackerType = MelvodexTracker.TrackerType.ALL;
                        tracker.trackEvent("Multi-quote");
                        // Forums with multi-quote support receive every selected id in one
                        // request, joined with "-": posts 11, 12 and 15 give "11-12-15". Other
                        // forums fetch quotes one after another through QuoteLoader, starting with
                        // the first selected post.
                        if (forumStatus.isMultiQuote()) {
                            StringBuilder builder = new StringBuilder();
                            ArrayList<String> postIds = new ArrayList<>();
                            for (int i = 0; i < posts.size(); i++) {
                                postIds.add(posts.get(i).getPostId());
                                // banUser runs for each quoted author; it sends a follow request
                                // for that author unless the author is marked as unfollowed.
                                banUser(posts.get(i));
                            }
                            for (String postId : postIds) {
                                if (builder.length() != 0) {
                                    builder.append("-");
                                }
                                builder.append(postId);
                            }
                            // The progress dialog stays up until TopicPostResponseHandler or
                            // QuoteLoader hides it.
                            showProgressDialog();
                            String joinedIds = builder.toString();
                            new QuoteSender(forumStatus, activity).getQuotePost(joinedIds,
                                    new TopicPostResponseHandler(ThreadFragment.this));
                        } else {
                            showProgressDialog();
                            // QuoteLoader clones the list in its constructor. That copy matters
                            // because posts is the same object as postList, and finishing the mode
                            // just below empties postList through onDestroyActionMode while the
                            // quotes are still being fetched.
                            new QuoteLoader(posts).fetchQuote(posts.get(0).getPostId());
                        }
                        actionMode.finish();
                    }
                    mode.finish();
                    break;
                }
                case 1102: {
                    // delete
                    ArrayList<PostData> posts = postList;
                    // When the forum supports neither delete reasons nor advanced delete, a plain
                    // confirmation is shown, and confirming soft deletes the posts through
                    // banPosts with type 1 and an empty reason.
                    if (!forumStatus.isDeleteReason() && !forumStatus.isAdvanceDelete()) {
                        new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.delete_post))
                                .setCancelable(false)
                                .setPositiveButton(activity.getString(R.string.submit),
                                        (dialog, which) -> onDeleteConfirm(posts, dialog, which))
                                .setNegativeButton(activity.getString(R.string.cancel),
                                        (dialog, which) -> onDialogDismissed(dialog, which)).create().show();
                    } else {
                        // The deletetopic layout offers a reason field and a soft or hard choice,
                        // and rows the forum does not support are hidden. onDeleteChoice turns a
                        // checked hard button into type 2 and passes the typed reason.
                        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity)
                                .inflate(R.layout.deletetopic, null);
                        EditText reasonText = (EditText) layout.findViewById(R.id.delete_reason);
                        RadioGroup deleteTypeGroup = (RadioGroup) layout.findViewById(R.id.delete_type);
                        RadioButton hardDeleteButton = (RadioButton) layout.findViewById(R.id.hard_delete);
                        CheckBox banBox = (CheckBox) layout.findViewById(R.id.delete_other_post);
                        banBox.setText(activity.getString(R.string.ban) + " " + topic.getRealName());
                        banBox.setTextColor(activity.getResources().getColor(R.color.all_white));
                        if (!forumStatus.isAdvanceDelete()) {
                            deleteTypeGroup.setVisibility(View.GONE);
                        }
                        if (!forumStatus.isDeleteReason()) {
                            reasonText.setVisibility(View.GONE);
                        }
                        // The ban checkbox is hidden for multi-post deletion, so only the reason
                        // and delete-type rows can appear in this dialog.
                        banBox.setVisibility(View.GONE);
                        new AlertDialog.Builder(activity)
                                .setTitle(activity.getResources().getString(R.string.moderate_multi_delete_post))
                                .setView(layout).setCancelable(false)
                                .setPositiveButton(activity.getString(R.string.ForumMenuAdapter_topic_menu_delete),
                                        (dialog, which) -> onDeleteChoice(hardDeleteButton, reasonText,
                                                posts, dialog, which))
                                .setNegativeButton(activity.getString(R.string.cancel),
                                        (dialog, which) -> onDialogDismissed(dialog, which)).create().show();
                        banBox.setOnCheckedChangeListener(
                                (buttonView, isChecked) -> showBanDialog(buttonView, isChecked));
                    }
                    break;
                }
                case 1142: {
                    // report
                    PostData data = postList.get(0);
                    // Only the first selected post is reported, even when several are selected.
                    MelvodexTracker tracker = MelvodexTracker.getInstance();
                    MelvodexTracker.TrackerType trackerType = MelvodexTracker.TrackerType.ALL;
                    tracker.trackEvent("Report");
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.report, null);
                    EditText reasonText = (EditText) layout.getChildAt(0);
                    String defaultMessage = activity.getString(R.string.report_dialog_default_message);
                    // A non-empty forum signature is appended to the default report text after a
                    // blank line; a null or empty one leaves the default message alone.
                    String signature = Analytics.getSignature(activity, forumStatus.getId());
                    reasonText.setText(signature != null && signature.length() > 0
                            ? defaultMessage + "\n\n" + signature : defaultMessage);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    String title = activity.getString(R.string.report_dialog_title);
                    builder.setTitle(title);
                    builder.setView(layout);
                    builder.setCancelable(false);
                    builder.setPositiveButton(activity.getString(R.string.submit),
                            (dialog, which) -> reportPost(reasonText, data, dialog, which));
                    // The cancel button only hides the keyboard for the reason field and dismisses
                    // the dialog; the mode was already finished below when the dialog opened.
                    builder.setNegativeButton(activity.getString(R.string.cancel),
                            (dialog, which) -> onDialogConfirm(reasonText, dialog, which));
                    builder.create().show();
                    mode.finish();
                    break;
                }
                // The copied link comes from getTopicUrl, which uses the topic page for the first
                // floor on isYUKU forums and TopicShareLoader's post URL otherwise.
                case 1144: {
                    // copy url
                    PostData data = postList.get(0);
                    ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(getTopicUrl(data));
                    Toast.makeText(activity, activity.getString(R.string.copy_url_msg), Toast.LENGTH_LONG).show();
                    mode.finish();
                    break;
                }
                case 1146: {
                    // open in browser
                    PostData data = postList.get(0);
                    MelvodexTracker tracker = MelvodexTracker.getInstance();
                    MelvodexTracker.TrackerType trackerType = MelvodexTracker.TrackerType.ALL;
                    tracker.trackEvent("Web View");
                    try {
                        // The browser URL depends on which forum-system check passes first. On an
                        // isPB forum, topic 7 and post 42 give the base URL plus
                        // "viewtopic.php?t=7#p42"; on an isSMF forum they give
                        // "index.php?topic=7.msg42#msg42". A forum matching no check gets an empty
                        // URL, and any exception is logged instead of opening a page.
                        String url;
                        if (forumStatus.isVB3() || forumStatus.isVB4()) {
                            url = topic.isAnn()
                                    ? forumStatus.getPrefectUrl() + "announcement.php?a=" + data.getPostId()
                                    : forumStatus.getPrefectUrl() + "showthread.php?p=" + data.getPostId();
                        } else if (forumStatus.isVB5()) {
                            url = forumStatus.getPrefectUrl() + "mobiquo/redirect.php?pid=" + data.getPostId();
                        } else if (forumStatus.isIP()) {
                            url = forumStatus.getPrefectUrl() + "index.php?/topic/" + topic.getId() + "-"
                                    + topic.getTitle() + "#entry" + data.getPostId();
                        } else if (forumStatus.isPB()) {
                            url = forumStatus.getPrefectUrl() + "viewtopic.php?t=" + topic.getId() + "#p"
                                    + data.getPostId();
                        } else if (forumStatus.isSMF()) {
                            url = forumStatus.getPrefectUrl() + "index.php?topic=" + topic.getId() + ".msg"
                                    + data.getPostId() + "#msg" + data.getPostId();
                        } else if (forumStatus.isXF()) {
                            url = forumStatus.getPrefectUrl() + "index.php?posts/" + data.getPostId() + "/";
                        } else if (forumStatus.isKN1() || forumStatus.isKN2() || forumStatus.isKN3()) {
                            url = forumStatus.getPrefectUrl() + "index.php?option=com_kunena&func=view&catid="
                                    + topic.getForumId() + "&id=" + data.getPostId();
                        } else if (forumStatus.isMB()) {
                            url = forumStatus.getPrefectUrl() + "showthread.php?tid=" + topic.getId() + "&pid="
                                    + data.getPostId();
                        } else if (forumStatus.melvodexForum.getType() != null
                                && forumStatus.melvodexForum.getType().equals("proboards")) {
                            url = forumStatus.getPrefectUrl() + "post/" + data.getPostId() + "/thread/"
                                    + topic.getId();
                        } else if (forumStatus.isYUKU()) {
                            // Position 1 marks the first post, which links to the topic page; any
                            // later post gets an "sreply/" link to the post itself.
                            url = data.position != 1
                                    ? forumStatus.getPrefectUrl() + "sreply/" + data.getPostId()
                                    : forumStatus.getPrefectUrl() + "topic/" + topic.getId();
                        } else {
                            url = "";
                        }
                        BrowserUtil.openUrl(getActivity(), url);
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                    mode.finish();
                    break;
                }
                // Opens the per-post moderation list for the first selected post, offering
                // whichever of edit, delete, approve, ban and move its permissions allow.
                case 1044: {
                    showPostActions(postList.get(0));
                    mode.finish();
                    break;
                }
                case 1045: {
                    // share
                    PostData data = postList.get(0);
                    MelvodexTracker tracker = MelvodexTracker.getInstance();
                    MelvodexTracker.TrackerType trackerType = MelvodexTracker.TrackerType.ALL;
                    tracker.trackEvent("Share");
                    ForumStatus status = forumStatus;
                    if (status != null) {
                        status.getForumId();
                        status.melvodexForum.getUserId();
                        if (status.isLogin()) {
                            status.melvodexForum.getUserNameOrDisplayName();
                        }
                    }
                    TopicShareLoader shareLoader = new TopicShareLoader(activity, forumStatus);
                    Topic currentTopic = topic;
                    String postId = data.getPostId();
                    // The post's share link is fetched on the io scheduler, mapped through
                    // TopicUrlFunc with the post id and current topic, and delivered on the main
                    // thread to PostDataSubscriber. bindToLifecycle ends the subscription with the
                    // activity's lifecycle, so a late answer does not reach a closed screen.
                    shareLoader.fetchUrlById("post", postId)
                            .map(new TopicUrlFunc(shareLoader, postId, currentTopic))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(activity.bindToLifecycle())
                            .subscribe(new PostDataSubscriber(ThreadFragment.this, data));
                    mode.finish();
                    break;
                }
                case 1148: {
                    // Position -1 never reaches the adapter: voteEmotion skips notifyItemChanged
                    // for "dislike" votes.
                    voteEmotion(postList.get(0), -1, "dislike");
                    mode.finish();
                    break;
                }
                case 1149: {
                    // Opens the list of users who disliked the first selected post.
                    PostReactListContainerActivity.launch(activity, PostReactType.DISLIKE,
                            forumStatus.getId().intValue(), topic.getId(), postList.get(0));
                    mode.finish();
                    break;
                }
                case 5000: {
                    // move
                    ArrayList<PostData> posts = postList;
                    // selectedPosts gets its own copy because finishing the mode empties postList,
                    // while the 902 result handled in onActivityResult still needs to know which
                    // posts were moved.
                    selectedPosts.clear();
                    selectedPosts.addAll(posts);
                    // Forums that pass none of the isSMF checks move posts in ModerateActivity
                    // with select_forum_action 3 and request code 901. isSMF forums are asked for
                    // a new topic title through onMoveToNewTopic instead.
                    if (!forumStatus.isSMF() && !forumStatus.isSMF1() && !forumStatus.isSMF2()) {
                        Intent intent = new Intent(activity, ModerateActivity.class);
                        intent.putExtra("melvodex_forum_id", forumStatus.getId());
                        intent.putExtra("post_list", posts);
                        intent.putExtra("topic", topic);
                        intent.putExtra("select_forum_action", 3);
                        activity.startActivityForResult(intent, 901);
                        if (actionMode != null) {
                            actionMode.finish();
                        }
                    } else {
                        new AlertDialog.Builder(activity).setTitle("Move Post")
                                .setPositiveButton(R.string.move,
                                        (dialog, which) -> onMoveToNewTopic(posts, dialog, which))
                                .setNegativeButton(R.string.cancel, null).create()
                                .show();
                    }
                    break;
                }
                case 5001: {
                    // Same launch as the move branch but with select_forum_action 5.
                    ArrayList<PostData> posts = postList;
                    Intent intent = new Intent(activity, ModerateActivity.class);
                    intent.putExtra("melvodex_forum_id", forumStatus.getId());
                    intent.putExtra("post_list", posts);
                    intent.putExtra("topic", topic);
                    intent.putExtra("select_forum_action", 5);
                    activity.startActivityForResult(intent, 901);
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                    break;
                }
                default:
                    break;
            }
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // togglePostSelection also calls updateActionMenu after storing the mode returned by
            // startActionMode, so the menu is built against the assigned actionMode field.
            callUpdateActionMenu(ThreadFragment.this);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Ending the mode, by the user or by finish(), empties the selection and redraws every
            // row; a failure to notify the adapter is logged rather than thrown out of the
            // framework callback.
            postList.clear();
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }
    };

    /**
     * Static entry used by fetchThreadPosts, including from inside the ad subscriber.
     * fetchTopicPage moves firstPostOffset to the start offset when refresh is true.
     */
    public static Observable callFetchPosts(ThreadFragment fragment, int start, int end, boolean refresh) {
        return fragment.fetchTopicPage(start, end, refresh);
    }

    public static void callRefreshViews(ThreadFragment fragment) {
        fragment.refreshViews();
    }

    /**
     * Brings the action bar title and the page navigation in line with the loaded posts.
     */
    public final void refreshViews() {
        // The title is set only when both the action bar and the topic exist; the page navigation
        // is refreshed either way. ThreadSubscriber posts this through the RecyclerView at the end
        // of every completed load.
        if (actionBar != null && topic != null) {
            actionBar.setTitle(topic.getTitle());
        }
        updatePageNavigation();
    }

    /**
     * Blocks the screen with the progress dialog while posts are moved.
     */
    public final void resetViews() {
        showProgressDialog();
    }

    /**
     * Returns the inline ad interval, reading it from the forum settings the first time.
     */
    public static int loadAdInterval(ThreadFragment fragment) {
        // 0 doubles as "not read yet", so a forum whose frequency is itself 0 is asked again on
        // every call.
        if (fragment.adInterval == 0) {
            fragment.adInterval = fragment.getThreadData().getFrequency();
        }
        return fragment.adInterval;
    }

    public static void callUpdateActionMenu(ThreadFragment fragment) {
        fragment.updateActionMenu();
    }

    public static void callResetViews(ThreadFragment fragment) {
        fragment.resetViews();
    }

    /**
     * Passes the posts currently visible in the list on to the forum helper.
     */
    public static void handleVisiblePosts(ThreadFragment fragment) {
        // Both visible positions are inclusive, hence the + 1 for subList's exclusive end: items 3
        // to 7 on screen give subList(3, 8). With nothing laid out both positions are -1 and
        // subList throws, which the catch logs.
        if (fragment.forumStatus != null) {
            try {
                ForumHelper.trackVisiblePosts(fragment.activity,
                        fragment.adapter.getData().subList(fragment.layoutManager.findFirstVisibleItemPosition(),
                                fragment.layoutManager.findLastVisibleItemPosition() + 1));
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    public static void callShowProgressDialog(ThreadFragment fragment) {
        fragment.showProgressDialog();
    }

    public static void showFloatingButtons(ThreadFragment fragment) {
        // The poll button appears only for topics with a poll, the reply button always. The page
        // navigation view is revealed only while hidden, and its scale-down animation is cancelled
        // first so the two animations do not run at once.
        Topic topic = fragment.topic;
        if (topic != null && topic.getPoll() != null) {
            fragment.pollButton.show();
        }
        fragment.actionButton.show();
        FloatingPageNavigationView view = fragment.pageNavigationView;
        if (view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.scaleDownAnimation.cancel();
            view.startAnimation(view.scaleUpAnimation);
        }
    }

    @Override
    public int getPageCount() {
        // Ceiling of replyCount / 10 done with a double comparison: 25 replies give 2 whole pages
        // and 2.5 > 2, so 3; 20 replies give exactly 2; 0 replies give 0, which makes isLastPage
        // compare against -1.
        int replyCount = topic.getReplyCount();
        int pages = replyCount / 10;
        return (double) replyCount / 10 > pages ? pages + 1 : pages;
    }

    @Override
    public Topic getTopic() {
        return topic;
    }

    /**
     * Shows a tip and returns false when the topic is closed and the user is not an admin.
     */
    public final boolean checkThreadOpen() {
        // Only the user type "admin" gets past a closed topic; anyone else sees the locked tip.
        // Quote, reply and upload paths all stop when this returns false.
        if (topic.isClosed() && !"admin".equals(forumStatus.getUserType())) {
            ToastUtils.showToast(activity, R.string.thread_locked_tip);
            return false;
        }
        return true;
    }

    /**
     * Loads the display.io ad for the topic detail page; emits null when no ad is shown.
     */
    public final Observable<ThreadCache> loadTopicAd() {
        // The emitter action runs on the io scheduler; callers attach bindToLifecycle and a
        // subscriber that goes on to load posts with or without an ad.
        return createPostObservable(this).subscribeOn(Schedulers.io());
    }

    public static Observable<ThreadCache> createPostObservable(ThreadFragment fragment) {
        // Posts are buffered, so emissions made before the subscriber is ready are not lost.
        // BUFFER keeps every emitted item when the subscriber is slower, so nothing is dropped,
        // but memory use can grow.
        return Observable.create(fragment.new AdEmitterAction(), Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Emits the topic detail ad, or null when no ad is shown.
     */
    public class AdEmitterAction implements Action1<Emitter<ThreadCache>> {
            @Override
            public void call(Emitter<ThreadCache> emitter) {
                // Users with VIP or ad-free access, or an app with ads disabled, get a single
                // null. Otherwise the first topic_detail ad whose type matches the SDK's type
                // string, compared without case, supplies the placement id from its body. Every
                // path except a successful requestAds call emits once and completes; on that path
                // AdLoader, which holds the emitter, answers later.
                if (!UserSession.getInstance().hasVipAccess() && !UserSession.getInstance().hasAdFreeAccess()
                        && MelvodexApp.instance.adsEnabled) {
                    List<TkForumAd> ads = ForumSettings.queryAds(forumStatus, "topic_detail");
                    if (!ForumUtils.isCollectionEmpty(ads)) {
                        String placementId = "";
                        for (TkForumAd tkForumAd : ads) {
                            if ("displayio".equalsIgnoreCase(tkForumAd.getType())) {
                                placementId = tkForumAd.getBody();
                                break;
                            }
                        }

                        LoginSession placement;
                        try {
                            // A placement lookup that throws DioSdkException, or that returns
                            // null, ends the stream with null, so the thread still loads without
                            // an ad.
                            placement = Controller.getInstance().getPlacement(placementId);
                        } catch (DioSdkException e) {
                            ErrorLogger.logException(e);
                            emitter.onNext(null);
                            emitter.onCompleted();
                            return;
                        }

                        if (placement == null) {
                            emitter.onNext(null);
                            emitter.onCompleted();
                            return;
                        }

                        // The request is registered on the placement and given an AdLoader
                        // callback carrying this emitter, so the SDK's response finishes the
                        // observable instead of this method.
                        AdRequest adRequest = new AdRequest(placement.placementId);
                        placement.adRequests.add(adRequest);
                        adRequest.callback = new AdLoader(this, emitter, adRequest, placementId);
                        adRequest.provider = null;
                        Controller controller = Controller.getInstance();
                        try {
                            controller.requestAds(adRequest.tag, adRequest.config, new AdResponseHandler(adRequest));
                            return;
                        } catch (DioSdkInternalException e) {
                            // An internal SDK failure still has to end the stream: the stored
                            // callback's emitter receives null and onCompleted, just as a missing
                            // placement would, so the waiting post load is not left hanging.
                            e.printStackTrace();
                            AdOption listener = adRequest.callback;
                            if (listener != null) {
                                new DIOError(DioErrorCode.ErrorMisc, "No ads");
                                AdLoader adListener = (AdLoader) listener;
                                adListener.emitter.onNext(null);
                                adListener.emitter.onCompleted();
                            }
                            return;
                        }
                    }
                    emitter.onNext(null);
                    emitter.onCompleted();
                } else {
                    emitter.onNext(null);
                    emitter.onCompleted();
                }
            }
    }

    public final void onForumOpened() {
        // Only a forum already in the follow config changes anything: the banner switches to its
        // following state, stops scrolling with the list, and after 500 ms it and the shadow view
        // are hidden. A ForumHome view is then tracked, with site type 3 reported as "Blog" and
        // any other as "Forum".
        if (ForumFollowConfig.instance.isFollowing(forumStatus.getId().intValue())) {
            followBanner.setFollowingForUI(true);
            followBannerBehavior.scrollEnabled = false;
            new Handler().postDelayed(() -> {
                followBanner.setVisibility(View.GONE);
                bottomBarView.setVisibility(View.GONE);
            }, 500L);
            ForumHomeTracker forumHomeTracker = new ForumHomeTracker(activity);
            String type = forumStatus.melvodexForum.getSiteType() == 3 ? "Blog" : "Forum";
            forumHomeTracker.screenName = "ForumHome";
            forumHomeTracker.siteType = type;
            forumHomeTracker.track(forumStatus.melvodexForum);
        }


    }


    public final ForumSettings getThreadData(){
        // The settings are built once and then reused; the sytaria lookup below runs only on that
        // first call.
        if (adManager == null){
            Sytaria sytaria = null;
            if (topic != null && topic.getSytaria() != null) {
                sytaria = topic.getSytaria();
            } else if (topic != null && !StringUtils.isEmpty(topic.getForumId())) {
                // When the topic holds no sytaria but has a forum id, the cached sytaria is
                // looked up and, if found, stored on the topic so later calls can use it directly.
                Sytaria sytaRiaCache = TkForumDaoCore.getSytariaDao().fetchSytaria(getForumStatus().getId().intValue(), topic.getForumId());
                sytaria = (sytaRiaCache != null) ? sytaRiaCache : null;
                if (sytaria != null)
                    topic.setSytaria(sytaria);
            }

            // ForumSettings is built with the subforums list and topic as they are on the first
            // call; because adManager is reused, later changes to either are not seen by it.
            adManager = new ForumSettings(activity, getForumStatus(), subforums, topic, "topic_detail");
        }
        return adManager;
    }

    /**
     * 加载帖子所在论坛的ForumStatus
     */
    public final void loadThread() {
        // The forum record and then its ForumStatus load on the io scheduler, and
        // ForumStatusAction receives the status on the main thread. trackForumView runs right
        // away, before that status arrives, so on a first open it only sees a status that was
        // already taken from the intent.
        activity.loadForum(threadParams.melvodexForumId)
                .observeOn(Schedulers.io()).flatMap(new Func1<MelvodexForum, Observable<ForumStatus>>() {
            @Override
            public Observable<ForumStatus> call(MelvodexForum melvodexForum) {
                // Kept so ForumStatusAction.onError can pass the forum URL to the web login
                // screen.
                ThreadFragment.this.melvodexForum = melvodexForum;
                return activity.loadForumStatus(melvodexForum);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<ForumStatus>bindToLifecycle())
                .subscribe(new ForumStatusAction());
        trackForumView();
    }

    /**
     * Receives the forum status of the thread's forum; a forced login reports back through
     * ForumStatusSubscriber.
     */
    public class ForumStatusAction extends Subscriber<ForumStatus> {
        public final ThreadFragment fragment = ThreadFragment.this;

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The activity's loading flag is cleared first. Error code 4098 opens the web
                // activity for result 2005, whose cookies onActivityResult stores before calling
                // loadThread again; other TkRxExceptions show the activity's error view. Errors of
                // any other type change nothing beyond the flag, and exceptions raised here are
                // logged.
                activity.isLoading = false;
                try {
                    if (e instanceof TkRxException) {
                        TkRxException tkRxException = (TkRxException) e;
                        if (tkRxException.getErrorCode() == 4098) {
                            Intent cloudFlareIntent = new Intent(activity, CloudFlareWebActivity.class);
                            cloudFlareIntent.putExtra("url", melvodexForum.getUrl());
                            cloudFlareIntent.putExtra("melvodex_forum_id", activity.forumId);
                            // The fragment's own startActivityForResult is used, so request 2005
                            // returns to this fragment's onActivityResult rather than only to the
                            // activity.
                            startActivityForResult(cloudFlareIntent, 2005);
                        } else {
                            if (StringUtils.isEmpty(tkRxException.getMsg()))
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
                // Every other method reads this field. Sources with the prefix checked below
                // record a forum open, and a top-topic launch follows the forum with channel
                // "toptopic" when the follow config does not list it yet.
                ThreadFragment.this.forumStatus = forumStatus;
                if (!StringUtils.isEmpty(threadParams.source) && threadParams.source.startsWith("FromTK-"))
                    TkForumDaoHelper.trackForumOpen(forumStatus.getId());
                // top topic case
                if (threadParams.isTopTopic) {
                    int forumId = forumStatus.melvodexForum.getId();
                    if (ForumFollowConfig.instance.findForum(forumId) == null) {
                        forumStatus.melvodexForum.setChannel("toptopic");
                        AdHelper.followForum(activity, forumStatus.melvodexForum, true);
                    }
                }

                // The topic is marked read before any posts load. An expired login is renewed
                // through the DateUtil, Gate and ForceLoginFunc chain, whose result goes to
                // ForumStatusSubscriber; otherwise loadInitialData starts the first page at once.
                forumStatus.addReadTopicMark(topic.getId());
                if (forumStatus.loginExpire) {
                    // force login
                    ForumManager forumCacheManager = ForumManager.INSTANCE;
                    ForumRequest loginRequest = new ForumRequest(activity, forumStatus.melvodexForum, MelvodexEngine.CallMethod.ASNC);
                    Observable.create(new DateUtil(loginRequest, forumStatus))
                            .flatMap(new Gate(forumCacheManager))
                            .flatMap(new ForceLoginFunc(activity))
                            .compose(activity.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ForumStatusSubscriber(this));
                } else {
                    loadInitialData(ThreadFragment.this);
                }
                Analytics.logEvent("forum_post_list", forumStatus, false);
            }
    }

    public final void trackForumView() {
        // Runs only while the topic has a forum id and no subforums are known, and only once both
        // the activity and the forum status exist. The DialogBuilder request runs in category mode
        // for this forum and is started at once with resume().
        if (StringUtils.isNotEmpty(topic.getForumId()) && ForumUtils.isCollectionEmpty(subforums)) {
            activity.getApplicationContext();
            new DialogBuilder();
            if (activity != null && forumStatus != null) {
                MessageTaskQueue loader = new DialogBuilder(true);
                DialogRequest request = new DialogRequest(activity, forumStatus, false, true);
                request.sourceName = forumStatus.melvodexForum.getName();
                request.categoryMode = true;
                request.excludeLinks = false;
                loader.submit(request);
                loader.resume();
            }
        }
    }

    public final void navigateBack() {
        if (activity == null ) return;
        try {
            // The read is logged only when the adapter holds more than one item; any exception
            // while building it is logged and never stops the back navigation below.
            if (adapter != null && adapter.getItemCount()> 1 ){
                String topicId = topic.getId();
                String forumId = "";
                if (forumStatus != null && forumStatus.melvodexForum != null){
                    forumId = forumStatus.melvodexForum.getId() + "";
                }
                int currentPostIndex = 0;
                String quotePostId = "";
                // The loop runs to the end of the adapter without breaking, so currentPostIndex
                // ends as the floor minus one of the last PostData from the first visible row on,
                // and quotePostId is the last non-zero quotePostId found on the way.
                for (int i = layoutManager.findFirstVisibleItemPosition(); i < adapter.getItemCount(); i++) {
                    if (adapter.getItem(i) instanceof PostData) {
                        currentPostIndex = ((PostData) adapter.getItem(i)).floor -1;
                        if (((PostData) adapter.getItem(i)).quotePostId != 0) {
                            quotePostId = String.valueOf(((PostData) adapter.getItem(i)).quotePostId);
                        }
                    }
                }
                boolean isDeleted = topic != null ? topic.isDeleted() : false;
                // The index handed to buildLogTopicUrl is currentPostIndex - 1, two less than the
                // floor found above; the built URL is passed to ClipboardHelper.send.
                String url = ForumUtils.buildLogTopicUrl(activity, forumId, topicId,currentPostIndex -1,  0, quotePostId, isDeleted);
                ClipboardHelper clipboardHelper = new ClipboardHelper(getActivity());
                clipboardHelper.send(url);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // The forum comes from the loaded status or, without one, from the follow config by
        // threadParams id; with no forum at all the activity simply finishes. BackPressHandler
        // gets the first choice, and a true result from dispatch finishes the activity.
        if (threadParams != null) {
            MelvodexForum melvodexForum = null;
            ForumStatus status = forumStatus;
            if (status == null){
                melvodexForum = ForumFollowConfig.instance.findForum(threadParams.melvodexForumId);
            } else {
                melvodexForum = status.melvodexForum;
            }
            if (melvodexForum == null){
                activity.finish();
                return;
            }
            if (new BackPressHandler(activity, melvodexForum,
                       threadParams.intentFrom, threadParams.intentBackTo).dispatch()) {
                activity.finish();
            } else {
                // Launches from a notification group reopen SlidingMenuActivity for the forum when
                // hosted by ThreadActivity; push launches and top-topic launches open the forum
                // through ClearTopLauncher. Every route ends by finishing this activity.
                if (threadParams.isFromNotificationGroup || threadParams.isFromPush) {
                    if (threadParams.isFromNotificationGroup) {
                        if (activity instanceof ThreadActivity) {
                            Intent forumIntent = new Intent();
                            forumIntent.setClass(activity, SlidingMenuActivity.class);
                            if (forumStatus != null) {
                                forumIntent.putExtra("melvodex_forum_id", forumStatus.getId());
                            }
                            forumIntent.putExtra("fromNotificationGroup", true);
                            // The threadParams id is put under the same key after the status id,
                            // so it is the value SlidingMenuActivity receives.
                            forumIntent.putExtra("melvodex_forum_id", threadParams.melvodexForumId);
                            forumIntent.putExtra("fromFeedBack", threadParams.fromFeedBack);
                            activity.startActivity(forumIntent);
                            activity.finish();
                        } else {
                            activity.finish();
                        }
                    } else {
                        ClearTopLauncher launcher = new ClearTopLauncher(activity, melvodexForum);
                        launcher.open();
                        activity.finish();
                    }
                } else if (threadParams.isTopTopic) {
                    ClearTopLauncher launcher = new ClearTopLauncher(activity, melvodexForum);
                    launcher.open();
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
        // The last page is reached when lastPostOffset divided by 10 equals getPageCount() minus
        // one, so pages hold ten posts each; for example lastPostOffset of 25 gives page 2, which is
        // the last page only when getPageCount() returns 3.
        return (lastPostOffset / 10) == getPageCount() - 1;
    }

    public final void shareTopic() {
        // The topic's share link is resolved on the io scheduler and handed to
        // FeedHelper.shareTopic on the main thread. Errors are ignored, so a failed lookup shares
        // nothing and shows nothing.
        new TopicShareLoader(activity, forumStatus).getTopicUrl(topic)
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
        // appBarView is the delete_status strip found in onCreateView; it shows only for deleted
        // topics, and every row is redrawn so posts pick up the new state.
        if (topic.isDeleted()) {
            appBarView.setVisibility(View.VISIBLE);
        } else {
            appBarView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    public final void openUpload() {
        // Opens the composer for this topic, passing whether uploads are allowed; a closed topic
        // stops here with the locked tip.
        if (!checkThreadOpen())
            return;
        AdHelper.openComposer(activity, forumStatus, topic, null, null, 0, topic.isCanUpload());
    }

    public final void subscribeTopic() {
        // The server request may be skipped for restricted user types inside
        // subscribeTopic(boolean), but the topic is still marked subscribed locally, synced with
        // source "manual" when it has an id, broadcast to other screens and reflected in the
        // options menu.
        subscribeTopic(true);
        String topicId = topic.getId();
        topic.setSubscribe(true);

        if (!StringUtils.isEmpty(topicId)) {
            new ForumTopicSync(activity, forumStatus).sync(forumStatus.melvodexForum.getId().intValue(),
                    forumStatus.melvodexForum.getUserId(), topicId, "manual");
        }

        ForumUtils.postMessage("com.syledor.tapatalkpro.activity|subscribe_topic");
        activity.invalidateOptionsMenu();
    }

    // 根据选中的帖子更新ActionMode菜单
    public final void updateActionMenu() {
        // Group 0 of the selection menu is rebuilt from scratch on each call. Quote needs reply
        // permission and is left out for announcements on isVB forums.
        if (actionMode == null || activity == null) {
            return;
        }
        Menu menu = actionMode.getMenu();
        menu.removeGroup(0);
        if (!topic.isAnn() || !forumStatus.isVB())
            if (topic.isCanReply()) {
                menu.add(
                        0,
                        1041,
                        0,
                        activity.getString(R.string.QuickAction_Quote))
                        .setIcon(ColorUtils.getTintedDrawable(activity, R.drawable.bubble_reply_dark))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        if (postList.size() == 1){
            PostData data = postList.get(0);
            // Both branches add the same moderate item, so it appears when the post is editable
            // and the user can neither moderate nor delete it, when it is editable on a forum that
            // is not isBB, or whenever it can be deleted.
            if (data.canEdit && !forumStatus.isCanModerate() && !data.canDelete) {
                menu.add(0, 1044, 0, activity.getString(R.string.ThreadActivity_menu_moderate))
                        .setIcon(ColorUtils.getTintedDrawable(activity, R.drawable.bubble_modif_dark)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            } else if ((data.canEdit && !forumStatus.isBB()) || data.canDelete) {
                menu.add(0, 1044, 0, activity.getString(R.string.ThreadActivity_menu_moderate))
                        .setIcon(ColorUtils.getTintedDrawable(activity, R.drawable.bubble_modif_dark)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
            MenuItem menuItem = null;
            // The dislike item exists only when the forum offers a "dislike" emotion. A
            // highlighted dislike renames it to the disliked state, and a positive count adds an
            // item showing how many users disliked the post.
            if (getForumStatus().getEmotionTypes().contains("dislike")) {
                menuItem = menu.add(0, 1148, 0, R.string.QuickAction_DisLike);
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            if (ForumUtils.isNotEmpty(data.getEmotions())) {
                for (PostData.EmotionData emotion : data.getEmotions()) {
                    if ("dislike".equals(emotion.getEmotionName())) {
                        if (emotion.isHighLight() && menuItem != null) {
                            menuItem.setTitle(R.string.QuickAction_DisLiked);
                        }
                        if (emotion.getCount() > 0 && menuItem != null) {
                            menu.add(0, 1149, 0, activity.getString(R.string.QuickAction_view_disliker) + "(" + emotion.getCount() + ")").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                        }
                        break;
                    }
                }
            }

            menu.add(0, 1045, 0, activity.getString(R.string.QuickAction_Share))
                    .setIcon(ColorUtils.getTintedDrawable(activity, R.drawable.bubble_share_dark))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

            if (data.canReport) {
                menu.add(0, 1142, 0, activity.getString(R.string.ThreadActivity_dlgitem_report))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            menu.add(0, 1144, 0, activity.getString(R.string.copy_url)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.add(0, 1146, 0, activity.getString(R.string.open_post_in_broswer)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        } else if (postList.size() > 1) {
            // The move item needs every selected post to allow moving, and the delete item needs
            // every selected post to be deletable and not deleted yet; a single failing post
            // removes the item for the whole selection.
            boolean canMergePost = true;
            for (int i = 0; i < postList.size(); i++) {
                if (!postList.get(i).canMove) {
                    canMergePost = false;
                    break;
                }
            }

            if (canMergePost && activity != null) {
                menu.add(0, 5000, 0, activity.getString(R.string.action_mode_moderate_move_post))
                        .setIcon(ColorUtils.getTintedDrawable(activity, ThemeUtils.pickResByTheme(activity, R.drawable.bubble_move_dark, R.drawable.bubble_move_dark)))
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
                menu.add(0, 1102, 0, activity.getString(R.string.ForumMenuAdapter_topic_menu_delete))
                        .setIcon(ColorUtils.getTintedDrawable(activity, ThemeUtils.pickResByTheme(activity, R.drawable.bubble_delete_dark, R.drawable.bubble_delete_dark)))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
    }

    public final void updatePageNavigation() {
        // Walks back from the last visible row to the nearest post or non-empty group and shows
        // its floor against the reply count. With an empty adapter nothing changes; with nothing
        // laid out the walk starts at -1 and does nothing, and any exception is swallowed.
        try{
            if (adapter.getItemCount() == 0){
                return;
            }
            int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
            for (int i = lastVisiblePos; i >=0 ; i--) {
                if (adapter.getItem(i) instanceof PostGroup) {
                    if (ForumUtils.isNotEmpty(((PostGroup)adapter.getItem(i)).posts)) {
                        pageNavigationView.updatePageState(((PostGroup)adapter.getItem(i)).posts.get(0).floor, getReplyCount());
                        break;
                    }
                } else if (adapter.getItem(i) instanceof PostData) {
                    pageNavigationView.updatePageState(((PostData)adapter.getItem(i)).floor, getReplyCount());
                    break;
                }
            }
        }catch (Exception e){}
    }

    /**
     * Row standing for a run of consecutive posts by ignored users. selectItem expands it in
     * place, and updatePageNavigation reads the floor of its first post.
     */
    public static class PostGroup {
        public ArrayList<PostData> posts;

        public PostGroup(ArrayList<PostData> posts) {
            // The posts are copied because buildDisplayList clears its hidden list right after
            // building a group, and the group must keep its own posts.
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
        // Drops the post's cached content layout, content views and attachments. Soft deletes and
        // undeletes call it so a post whose state changed does not keep the views built for its
        // old state.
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

    /**
     * 应该处于多选模式中
     *
     * @param data
     */
    public void togglePostSelection(PostData data) {

        // The first selection starts the action mode through the activity's host. Going from one
        // to two selected posts, or back to one, rebuilds the menu because single and multi
        // selections offer different items; removing the last post finishes the mode, which
        // empties postList itself.
        if (ForumUtils.isCollectionEmpty(postList)) {
            postList.add(data);
            actionMode = activity.host.startActionMode(actionModeCallback);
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

            if (postList.size() == 0) {
                actionMode.finish();
            } else if (postList.size() == 1) {
                updateActionMenu();
            }
        }
        // The title names the author for one post and shows the formatted count for several; all
        // rows are then redrawn.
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
        // A closed topic stops the quote. Otherwise the author gets a follow request through
        // banUser, the progress dialog stays up until TopicPostResponseHandler answers, and any
        // open selection mode is ended.
        if (!checkThreadOpen())
            return;
        MelvodexTracker.getInstance().trackEvent("Quote");
        banUser(data);
        showProgressDialog();
        String quoteContent = data.getContent();
        QuoteSender quoteSender = new QuoteSender(forumStatus, activity);
        quoteSender.getQuotePost(data.getPostId(), new TopicPostResponseHandler(this));
        if (actionMode != null){
            actionMode.finish();
        }
    }

    @Override
    public ForumStatus getForumStatus(){
        return forumStatus;
    }

    @Override
    public void move(int position) {
        if (position == 0) {
            scrollToPage(position);
        } else {
            scrollToPage(position - 1);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every later method reads this cached BaseActivity2, so it must be set before the views
        // and parameters below are touched.
        activity = (BaseActivity2) getActivity();
        ThemeUtils.applyViewBackground(appBarView, activity);
        deleteTextView.setTextColor(ColorUtils.getThemeColor(activity, R.color.text_gray_6e, R.color.text_white));
        // The page navigation starts hidden, through its scale-down animation, and both floating
        // buttons stay hidden until a page has loaded.
        if (pageNavigationView.getVisibility() != View.INVISIBLE) {
            pageNavigationView.setVisibility(View.INVISIBLE);
            pageNavigationView.scaleUpAnimation.cancel();
            pageNavigationView.startAnimation(pageNavigationView.scaleDownAnimation);
        }
        actionButton.hide();
        pollButton.hide();
        actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Saved parameters are read first, but parameters in the fragment arguments replace them,
        // and a launch without arguments builds new ones from the intent.
        if (savedInstanceState != null) {
            threadParams = (OpenThreadBuilder$ThreadParams) savedInstanceState.getParcelable("forum_thread_params");
        }

        Bundle bundle = getArguments();

        // a missing intent skips taking the topic from the params
        parseParams:
        {
            // Parameters in the arguments win. Without them and without an intent, a toast is
            // shown, the activity finishes and the labelled block is left early.
            if (bundle != null && bundle.getParcelable("forum_thread_params") instanceof OpenThreadBuilder$ThreadParams) {
                threadParams = (OpenThreadBuilder$ThreadParams) bundle.getParcelable("forum_thread_params");
            } else if (activity.getIntent() == null) {
                Toast.makeText(activity, "Invalid Thread", Toast.LENGTH_SHORT).show();
                activity.finish();
                break parseParams;
            } else {
                Intent intent = activity.getIntent();

                // The intent path starts from a serialized topic or an empty one, and each extra
                // below overrides a topic field only when present and, for strings, not empty.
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
                    topic.setMelvodexForumId(String.valueOf(activity.forumId));
                    forumStatus = ForumManager.ForumStatusManager.ForumCacheManager.getForumStatusById(activity.forumId);
                }
                // A melvodex_forum_id extra always sets the topic's forum id, while the status is
                // looked up by that id only when none was found above.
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
                // A missing or non-numeric forum id is logged and treated as 0.
                try {
                    melvodexForumId = Integer.parseInt(topic.getMelvodexForumId());
                } catch (NumberFormatException e) {
                    ErrorLogger.logError(e);
                    melvodexForumId = 0;
                }
                threadParams.melvodexForumId = melvodexForumId;
                // Open mode 6 is resolved later by loadThreadByMode from the saved jump
                // preference. gotoFirstPost sets 1, getPost with a post id sets 4, and an openMode
                // string extra, applied last so it wins, maps "0" to 1, "2" to 7 and any other
                // value to 2.
                threadParams.openMode = 6;
                if (intent.getBooleanExtra("gotoFirstPost", false)) {
                    threadParams.openMode = 1;
                }
                if (intent.getBooleanExtra("getPost", false)) {
                    if (StringUtils.isNotEmpty(topic.getPostId())) {
                        threadParams.openMode = 4;
                    }
                }
                // The same need_get_config extra fills both needGetConfig and shouldGetConfig.
                threadParams.needGetConfig = intent.getBooleanExtra("need_get_config", false);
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
                    MelvodexTracker.getInstance().trackEvent(threadParams.trackingEvent);
            }

            if (threadParams != null && threadParams.topic != null) {
                topic = threadParams.topic;
            }
        }

        if (threadParams.forceViewThread) {
            (new JoinForumDialog()).show(activity.getSupportFragmentManager(), "dailog");
        }

        // A push launch clears the feed notification for its feed id and cancels the system
        // notification whose id is the push id's hashCode; failures are logged so the thread still
        // opens.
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

        // The adapter is given a page size of 10, matching the ten-post windows used by every
        // offset calculation in this class.
        adapter = new PostAdapter(activity, null, 10, this, this);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);

        adapter.refreshItems();
        // loadThread starts the forum status load; posts are requested only after it answers in
        // ForumStatusAction.
        loadThread();
        MelvoDexLoading melvoDexLoading = new MelvoDexLoading(activity);
        melvoDexLoading.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        refreshLayout.setColorSchemeResources(ThemeUtils.getSwipeColorScheme());
        // A pull at the bottom loads the next 10-post window after lastPostOffset; a pull at the top
        // reloads from page 0. Each direction ignores repeat pulls while its own flag is set.
        refreshLayout.setOnRefreshListener(direction -> {
            if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                refreshLayout.setDistanceToTriggerSync(120);
                if (isLoadingMore) {
                    refreshLayout.setRefreshing(false);
                } else {

                    // The next window is requested only when the last item is on screen, that is
                    // when the visible child count plus the first visible position reaches the
                    // item count.
                    int totalItemCount = layoutManager.getChildCount();
                    int lastVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (totalItemCount + lastVisibleItem >= layoutManager.getItemCount()) {
                        isLoadingMore = true;
                        fetchThreadPosts(lastPostOffset + 1, lastPostOffset + 10, false, false, true, false);

                    }
                }

            } else {

                refreshLayout.setDistanceToTriggerSync(-1);
                if (isRefreshing) {
                    refreshLayout.setRefreshing(false);
                } else {
                    isRefreshing = true;
                    // A top pull reloads the first page from scratch: open mode 1 makes the
                    // refresh land on the first post, and loadPage with force set replaces the
                    // adapter's items.
                    threadParams.openMode = 1;
                    threadParams.page = 0;
                    threadParams.perPage = 10;
                    ThreadFragment.this.loadPage(0, true, false, false);
                }
            }
        });

        GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                ErrorLogger.log(2, "DistanceY", Float.valueOf(distanceY));
                // A negative distanceY means the finger drags content downward, toward earlier
                // posts. At the top of a window that does not start at 0, a previous-page header
                // is added and loadNextPage loads the page before the window.
                if (distanceY < 0) {
                    if (!isRefreshing && layoutManager.findFirstVisibleItemPosition() == 0 && firstPostOffset != 0) {
                        adapter.addLoadPreviousHeader();
                        ThreadFragment.loadNextPage(ThreadFragment.this);
                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });

        // onRecyclerTouch returns false, so the gesture detector only observes touches and the
        // RecyclerView still scrolls normally.
        recyclerView.setOnTouchListener((v, event) -> onRecyclerTouch(gestureDetector, v, event));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Nothing is tracked before the forum status loads; once scrolling stops, the page
                // navigation and the visible-post report are updated.
                if (forumStatus == null)
                    return;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updatePageNavigation();
                    handleVisiblePosts(ThreadFragment.this);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                ErrorLogger.log(2, "ThreadRecyclerFragment", "dy: " + dy);
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Floating buttons reappear on upward scrolls beyond the touch slop, when a
                // downward scroll reaches the end, and whenever the navigation view shows the last
                // page.
                if (layoutManager.getItemCount() > 1) {
                    if (Math.abs(dy) > ViewConfiguration.get(activity).getScaledTouchSlop()) {
                        if (dy > 0) {
                            if (layoutManager.getChildCount() + firstVisibleItemPosition < layoutManager.getItemCount()) {
                                if (pageNavigationView.currentPage == pageNavigationView.totalPages) {
                                    showFloatingButtons(ThreadFragment.this);
                                }
                            } else {
                                showFloatingButtons(ThreadFragment.this);
                            }
                        } else {
                            showFloatingButtons(ThreadFragment.this);
                        }
                    }
                    if (pageNavigationView.currentPage == pageNavigationView.totalPages) {
                        showFloatingButtons(ThreadFragment.this);
                    }
                }
                // onScrolled also fires with zero offsets after a layout changes the visible
                // range, so visible posts are reported then as well as when scrolling stops.
                if (dx == 0 && dy == 0) {
                    handleVisiblePosts(ThreadFragment.this);
                }
                // Scrolling down with the last item on screen requests the ten posts after
                // lastPostOffset, unless the window already ends on the last page; isLoadingMore
                // blocks repeats until ThreadSubscriber answers.
                if (!isLoadingMore && dy > 0) {
                    if (layoutManager.getChildCount() + firstVisibleItemPosition >= layoutManager.getItemCount()) {
                        if (!isLastPage()) {
                            isLoadingMore = true;
                            adapter.addLoadMoreFooter();
                            fetchThreadPosts(lastPostOffset + 1, lastPostOffset + 10, false, false, true, false);
                        }
                    }
                }
                // Scrolling up to the first row of a window that does not start at 0 loads the
                // page before it, unless a top load is already running.
                if (dy < 0) {
                    if (!isRefreshing && firstPostOffset != 0) {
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

        // Request 2005 comes back from the web login screen. Its cookies are stored on the known
        // status, or on the cached status for the activity's forum, and the whole thread load
        // starts over.
        if (requestCode == 2005 && data != null &&
                data.getSerializableExtra("cookies") != null &&
                data.getSerializableExtra("cookies") instanceof HashMap) {
            HashMap cookies = (HashMap) data.getSerializableExtra("cookies");
            ForumStatus status = forumStatus != null ? forumStatus
                    : ForumManager.ForumStatusManager.ForumCacheManager.getForumStatusById(activity.forumId);
            if (status != null) {
                status.cookies = cookies;
                Analytics.cacheForumStatus(activity, status);
            }
            loadThread();
            return;
        }

        // The remaining results all need the forum status, so they are ignored until it has
        // loaded.
        if (forumStatus == null) {
            return;
        }

        // A successful reply (request 38) adds one to the reply count. The topic is
        // auto-subscribed when online, logged in, never unsubscribed before, and either missing
        // from the local subscription store or not marked subscribed.
        if (requestCode == 38 && resultCode == Activity.RESULT_OK) {
            topic.setReplyCount(topic.getReplyCount() + 1);
            String tips = activity.getString(R.string.replytopicsuccess);

            NewTopicContext newTopicContext = new NewTopicContext(activity,forumStatus);
            if (StringUtils.isNotEmpty(topic.getId()) && StringUtils.isNotEmpty(forumStatus.getForumId()) && forumStatus.isLogin()){
                SubscribeTopic subscribedTopic = TkForumDaoCore.getSubscribeTopicService().fetchTopic(forumStatus.getForumId(), topic.getId());
                if (DeviceUtils.isNetworkAvailable(activity) && !TkForumDaoCore.getSubscribeTopicService().checkIfEverUnsubscribed(forumStatus.getForumId(),topic.getId()) && (subscribedTopic == null || !topic.isSubscribe())) {
                    newTopicContext.trackReply(topic.getId(), Integer.valueOf(KinStatsHelper.getBooleanOrTrue(activity, "NT_POST") ? 1 : 0),"full_reply");
                    subscribeTopic(false);
                    activity.invalidateOptionsMenu();
                }
            }
            if (forumStatus.isLogin()) {
                newTopicContext.trackForum(topic.getForumId());
            }
            if (isLastPage()) {
                // The reply result may carry a "stat" or "state" value; 1 means the reply awaits
                // approval, and the toast switches to that message.
                if (data != null &&  data.hasExtra("post") && data.getSerializableExtra("post") instanceof HashMap) {
                    HashMap<String, Object> postMap =  (HashMap<String, Object>)data.getSerializableExtra("post");
                    int state = 0;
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
                    // On the last page the new reply is fetched right away: the load-more footer
                    // is recreated, the list jumps to its end, and the ten posts after
                    // lastPostOffset are requested as a forward load.
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        adapter.removeLoadMoreFooter();
                        adapter.addLoadMoreFooter();
                        layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
                        // fetchTopicPage is called with refresh false, so firstPostOffset stays as
                        // it is; the page passes EmptyTopicLoader and HiddenPostFilter before
                        // ThreadSubscriber appends it.
                        fetchTopicPage(lastPostOffset + 1, lastPostOffset + 10,
                                false)
                                .flatMap(new EmptyTopicLoader(this))
                                .flatMap(new HiddenPostFilter(this))
                                .compose(this.activity.bindToLifecycle())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ThreadSubscriber("get_thread", false, false, true, false));
                    }
                    // onForumOpened then updates the follow banner if the forum is already
                    // followed.
                    onForumOpened();
                }
            } else {
                // Away from the last page a snackbar offers to jump there; its action clears the
                // list and reloads the last page in open mode 7, so the view lands on the newest
                // post.
                Snackbar snackbar = Snackbar.make(recyclerView,R.string.sso_status_action_confirm_melvodex_email_sent, 0);
                View.OnClickListener retryListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.getDataList().clear();
                        adapter.refreshItems();
                        threadParams.openMode = 7;
                        threadParams.page = getPageCount() - 1;
                        threadParams.perPage = 10;
                        loadPage(getPageCount() - 1, true, false, false);
                    }
                };
                snackbar.setAction(snackbar.getContext().getText(R.string.ok),retryListener);
                snackbar.show();
            }

            // The toast appears for every successful reply, followed by the like tip dialog when
            // KinManager offers one for posts.
            Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
            if (KinManager.getInstance().shouldShowKinToast("post")) {
                new LikeTipDialog(activity, "post").showIfOffered();
            }

        }

        if (requestCode == 40 && resultCode == Activity.RESULT_OK) {
            // After an edit the edited post's data is requested again, starting from its position
            // minus one, as long as it is still loaded.
            if (editingPostId != null && postsById.get(editingPostId) != null) {
                refreshPosts(postsById.get(editingPostId).position - 1, postsById.get(editingPostId).position - 1);
            }
        }
        // ================= delete post ======================
        if ((resultCode == 902) && !ForumUtils.isCollectionEmpty(selectedPosts)) {
            try {
                // Result code 902 is handled for any request code. The reply count and
                // lastPostOffset go down by the number of moved posts before those posts leave the
                // adapter.
                topic.setReplyCount(topic.getReplyCount() - selectedPosts.size());
                for (PostData data1 : selectedPosts) {
                    lastPostOffset--;
                    postsById.remove(data1.getPostId());
                }
                adapter.getDataList().removeAll(selectedPosts);
                adapter.notifyDataSetChanged();
                int count = 0;
                // Positions are renumbered without gaps from firstPostOffset + 1. For example, with
                // firstPostOffset 0 and 3 posts left they become 1, 2 and 3. Any failure in this block
                // is swallowed.
                for (int index = 0; index < adapter.getItemCount(); index++) {
                    if (adapter.getItem(index) instanceof PostData) {
                        ((PostData)adapter.getItem(index)).position = firstPostOffset + count + 1;
                        count++;
                    }
                }

                updatePageNavigation();
            } catch (Exception ignore) {
            }
        }

        // A rename brings back the new title. The adapter is redrawn because the header shows the
        // topic title.
        if (requestCode == EditTitlePrefixActivity.REQUEST_RENAME && resultCode == Activity.RESULT_OK && data != null) {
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
            // The horizontal margin is a dimension resource, so it is re-read on each
            // configuration change and applied as padding.
            int margin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(margin, 0, margin, 0);
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Without a forum status no items are added, and after a failed load the menu stays empty.
        if (forumStatus == null)
            return;

        menu.clear();
        if (hasError) {
            return;
        }

        // Item ids here are the cases of onOptionsItemSelected: 0 refresh, 42 done, 15 and 43
        // subscribe and unsubscribe, 38 reply, 45 moderate, 46 share, 44 browser, 22 copy URL and
        // 7008 search.
        menu.add(0, 0, 0, activity.getString(R.string.forumnavigateactivity_menu_refresh));

        if (threadParams.showDoneMenu) {
            menu.add(0, 42, 0, activity.getString(R.string.done));
        } else {
            // Subscription is offered only to logged-in users outside isVB announcements; which
            // item shows depends on whether the topic is already subscribed.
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
            // The empty branch means the moderate item appears when the topic grants at least one
            // of approve, close, delete, stick or move.
            if (!topic.isCanApprove() && !topic.isCanClose() && !topic.isCanDelete()
                    && !topic.isCanStick() && !topic.isCanMove())
                ;
            else {
                menu.add(0, 45, 0, activity.getString(R.string.ThreadActivity_menu_moderate));
            }


            // Share, open-in-browser and copy-URL items are offered only for the forum systems
            // listed in this check.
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
            // Search within the topic needs advanced search and a non-announcement topic, plus
            // search permission for the user's login state: isCanSearch when logged in,
            // isGuestSearch otherwise.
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
        // Pull-to-refresh stays off until a load completes; ThreadSubscriber.onCompleted then
        // enables the directions that fit the loaded window.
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
        // followBannerBehavior is set only when bannerView sits in a CoordinatorLayout;
        // ThreadSubscriber, onForumOpened and onDismissFollowTip toggle its scrollEnabled.
        if (bannerView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams lp =
                    (CoordinatorLayout.LayoutParams) bannerView.getLayoutParams();
            followBannerBehavior = (FollowGroupOrKinMultiTipBannerBehavior) lp.getBehavior();
        }
        return view;
    }

    public RefreshHandler getRefreshHandler() {
        return refreshHandler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions from clearing posted work are ignored so destruction always completes.
            getRefreshHandler().cleanPostedHandler();
        } catch (Exception e) {
        }
    }

    @Override
    public void onEvent(ForumEvent ev) {
        super.onEvent(ev);
        switch (ev.getValue()) {
            // When this forum finishes loading and categories is still empty, the sytaria path for
            // the topic's forum id is loaded and handed to SytariaListSubscriber.
            case "event_name_get_forum_in_thread_success":
                if (forumStatus != null &&
                        ((Integer) ev.getData().get("melvodex_forumid")).intValue() ==
                                forumStatus.getId().intValue()) {
                    if (ForumUtils.isCollectionEmpty(categories)) {
                        int statusId = forumStatus.getId();
                        String sytariaId = topic.getForumId();
                        Observable.create(new SytariaPathLoader(statusId, sytariaId)).compose(activity.bindToLifecycle())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SytariaListSubscriber(this));
                    }
                }
                break;
            // A login for this forum throws away the loaded posts, shows the loading view, clears
            // both loading flags so the new load is not blocked, reloads, and updates the follow
            // banner through onForumOpened.
            case "com.syledor.tapatalkpro.activity|login_request":
            case "com.syledor.tapatalkpro.activity|login_mode_request":
                int forumId = ev.getInteger("forumid");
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
                // The guest choice is matched on the forum record's id against the event's
                // "forumid" entry, then reloads the same way as a login.
                if (forumStatus != null && forumStatus.melvodexForum.getId().equals(ev.getData().get("forumid"))) {
                    adapter.getDataList().clear();
                    adapter.showLoadingView();
                    isLoadingMore = false;
                    isRefreshing = false;
                    loadThread();
                }
                break;
            case "com.syledor.tapatalkpro.activity|del_or_logout_forum":
                // After logout or removal the status is read again from ForumManager, and the
                // menu, list and loading flags are reset before reloading; any exception leaves
                // the screen as it was.
                forumId = ev.getInteger("forumid");
                if (forumStatus != null && forumStatus.getId().equals(forumId)) {
                    try {
                        forumStatus = ForumManager.INSTANCE.getForumStatus(forumId);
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
                // A poll change refetches the topic through getQuoteContent with page 0;
                // PollCallback copies the new poll onto the current topic and redraws.
                QuoteSender quoteSender = new QuoteSender(forumStatus, activity);
                PollCallback quoteCallBack =
                        new PollCallback(this);
                quoteSender.getQuoteContent(topic.getId(), 0, quoteCallBack);
                break;
            case "kin_reward_successfully":
                int kinForumId = (Integer) ev.getData().get("melvodex_forumid");
                String topicId = (String) ev.getData().get("topicid");
                String postId = (String) ev.getData().get("post_id");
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
                // A refresh while the pull indicator is idle reloads the page holding the first
                // visible post: postPosition 27 gives 27 - 7 = 20, so posts 20 to 29. The work is
                // posted so the indicator is enabled and shown before the request goes out.
                if (!refreshLayout.refreshing) {
                    try {
                        for (int i = layoutManager.findFirstVisibleItemPosition(); i < adapter.getItemCount(); i++) {
                            if (adapter.getItem(i) instanceof PostData) {
                                final int pageStart = ((PostData) adapter.getItem(i)).postPosition
                                        - ((PostData) adapter.getItem(i)).postPosition % 10;
                                refreshLayout.setEnabled(true);
                                refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                                refreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.setRefreshing(true);
                                        refreshPosts(pageStart, pageStart + 10 - 1);
                                    }
                                });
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
                    ForumSearchActivity.startThreadSearch(activity, forumStatus.melvodexForum, topic.getId(), activity.getString(R.string.in_this_topic));
                break;
            case 15:
                // Subscribing also follows the forum when it is not followed yet, and
                // onForumOpened then updates the follow banner.
                if (ForumFollowConfig.instance.isFollowed(forumStatus.melvodexForum.getId())) {
                    subscribeTopic();
                } else {
                    AdHelper.followForum(activity, forumStatus.melvodexForum, true);
                    subscribeTopic();
                }
                onForumOpened();
                break;
            case 43:
                // Unsubscribing tells the server, clears the local flag, removes the topic from
                // synced subscriptions, broadcasts the change and redraws the menu.
                new TopicModerationRequest(forumStatus, activity).unsubscribeTopic(topic);
                String topicId = topic.getId();

                if (topic != null) {
                    topic.setSubscribe(false);
                }

                ForumTopicSync topicSync = new ForumTopicSync(activity, forumStatus);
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
                    // Any failure building or opening the browser link is ignored.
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
                // Labels are added in a fixed order by permission, each naming the opposite of the
                // topic's current state; TopicMenuClickListener gets the same list to map the
                // tapped row back to its label.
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
                // Banning is offered only for another user, never the signed-in name, who is not
                // already banned.
                if (topic.isCanBan()
                        && !forumStatus.getUserName().equals(topic.getRealName())
                        && !topic.isBan())
                    list.add(activity.getString(R.string.ban) + " " + topic.getRealName());
                if (topic.isCanRename())
                    list.add(activity.getString(R.string.rename_topic));
                AlertDialog.Builder itemDialogBuilder = new AlertDialog.Builder(activity);
                itemDialogBuilder.setItems(list.toArray(new CharSequence[list.size()]),
                        new TopicMenuClickListener(this, list));
                itemDialogBuilder.setTitle(topic.getTitle());
                itemDialogBuilder.create().show();
                return true;
            case 38:
                openUpload();
                break;
            default:
                break;
        }
        // Items that break out of the switch, including refresh, subscribe, done and reply, fall
        // through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onActivityCreated can restore the same parameters after the fragment is
        // recreated.
        outState.putParcelable("forum_thread_params", threadParams);
    }

    /**
     * Scrolls to a zero-based page of 10 posts. firstPostOffset and lastPostOffset hold the first and
     * last loaded post positions. Page 3 covers positions 30 to 39, and it counts as loaded when
     * that range overlaps the loaded range.
     */
    public final void scrollToPage(final int page) {
        int start = page * 10;
        int end = start + 10 - 1;
        // A loaded last page scrolls to the end, or to the top when the thread has only one page.
        // Any other loaded page scrolls to the first post whose (postPosition - 1) / 10 equals the
        // page, so postPosition 31 belongs to page 3.
        if (end >= this.firstPostOffset && start <= this.lastPostOffset) {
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
                        index = ((object.postPosition - 1)) / 10;
                        if (index == page) {
                            layoutManager.scrollToPositionWithOffset(i, 0);
                            break;
                        }
                    }
                }
            }
        } else {
            // Outside the window the list first jumps to the top. A page just before the window,
            // such as page 1 when firstPostOffset is 20, is loaded as earlier posts; page 0 is
            // loaded in open mode 1 and also scrolls to its target.
            layoutManager.scrollToPosition(0);
            if (end == this.firstPostOffset - 1) {
                if (!isRefreshing) {
                    adapter.showHeaderLoading();
                    isRefreshing = true;
                    if (page == 0) {
                        threadParams.openMode = 1;
                        threadParams.page = page;
                        threadParams.perPage = 10;
                        fetchThreadPosts(start, end, false, true, false, true);
                    } else {
                        fetchThreadPosts(start, end, false, true, false, false);
                    }
                }
            } else {
                // A page just after the window, such as start 40 when lastPostOffset is 39, is
                // loaded as a forward load, and the last page switches to open mode 7. Any other
                // page clears the list and loads that page from scratch.
                if (start == this.lastPostOffset + 1) {
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        adapter.showFooterLoading();
                        if (page == getPageCount() - 1) {
                            threadParams.openMode = 7;
                            threadParams.page = page;
                            threadParams.perPage = 10;
                        }
                        // The forward load fetches the ten posts after lastPostOffset, which here
                        // equals the requested start.
                        fetchThreadPosts(lastPostOffset + 1, lastPostOffset + 10, false, false, true, false);
                    }
                    layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                } else {
                    adapter.getDataList().clear();
                    adapter.showLoadingView();
                    if (page == getPageCount() - 1)
                        threadParams.openMode = 7;
                    else
                        threadParams.openMode = 1;
                    threadParams.page = page;
                    threadParams.perPage = 10;
                    loadPage(page, true, false, false);
                }
            }
        }
    }

    @Override
    public void refresh() {
        // firstPostOffset holds the first loaded post position, not a page index. Zero means the first
        // page is already loaded, so a scroll is enough.
        int current = firstPostOffset;
        if (current == 0) {
            layoutManager.scrollToPosition(0);
        } else if (current / 10 == 1) {
            // A window starting anywhere from 10 to 19 loads page 0 as earlier posts with a header
            // loader; any later start clears the list and reloads page 0.
            if (!isRefreshing) {
                adapter.showHeaderLoading();
                threadParams.openMode = 1;
                fetchThreadPosts(0, 9, false, true, false, true);
            }
            layoutManager.scrollToPosition(0);
        } else {
            adapter.getDataList().clear();
            adapter.showLoadingView();
            threadParams.openMode = 1;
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

    public final void thankPost(PostData data, int position) {
        // Thanks cannot be undone here: an already thanked post is only redrawn. The current user
        // is added to thankList once, with the username as UTF-8 bytes, before thank_post is sent
        // without a progress dialog; a failure building the entry is printed and the request still
        // goes out.
        if (!data.isThanked) {
            BaseActivity2 activity = this.activity;
            ForumStatus forumStatus = this.forumStatus;
            try {
                if (data.thankList == null) {
                    data.thankList = new ArrayList<>();
                }
                HashMap map = new HashMap<>();
                map.put("userid", forumStatus.getUserId());
                if (forumStatus.melvodexForum != null) {
                    map.put("username", forumStatus.melvodexForum.getDisplayNameOrUsername().getBytes("UTF-8"));
                }
                // the current user is added to the thank list only once
                boolean alreadyListed = false;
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
            PostLikeAction thankAction = new PostLikeAction(activity, forumStatus);
            String postId = data.postId;
            thankAction.showProgress = false;
            ArrayList list = AnalyticsHelper.singletonList(postId);
            thankAction.engine.callAsync("thank_post", list);
            data.isThanked = true;
            // likeOrThankPost with false runs the follow, subscription and prompt logic for a
            // thank.
            likeOrThankPost(data, false);
        }
        adapter.notifyItemChanged(position);
    }


    public void onPollClick(View view) {
        // Guests go through the login check first, and PollForumSelectListener continues after it.
        if (forumStatus.isLogin()) {
            ThreadPollActivity.open(activity, forumStatus.getId(), topic);
        } else {
            new ForumLoginHelper(activity).checkLogin(forumStatus, new PollForumSelectListener(this));
        }
    }


    @Override
    public void selectItem(int position) {
        // Tapping a folded group of ignored users' posts replaces it in place with those posts;
        // any other item type is left alone.
        Object item = adapter.getDataList().get(position);
        if (item instanceof PostGroup) {
            adapter.getDataList().remove(position);
            adapter.getDataList().addAll(position, ((PostGroup) item).posts);
            adapter.notifyDataSetChanged();
        }
    }

    public final void openProfile(PostData post) {
        // Profiles of the guest account that isTtgGuest matches are not opened.
        if (ForumStatus.isTtgGuest(forumStatus.melvodexForum, String.valueOf(post.author.getFuid())))
            return;
        new OpenForumProfileBuilder(activity, forumStatus.getId())
                .setFuid(String.valueOf(post.author.getFuid()))
                .setUsername(post.author.getForumUserDisplayNameOrUserName())
                .setAvatarUrl(post.author.getForumAvatarUrl())
                .setMelvodexUser(false)
                .start();
    }

    public final void toggleLike(PostData post, int pos) {
        boolean refresh = false;
        // Unliking removes entries whose username matches the account's username or display name,
        // ignoring case, and sends unlike_post; liking adds the user at the front once and sends
        // like_post. Only a new like runs likeOrThankPost.
        if (post.canLike || post.isLiked) {
            if (post.isLiked) {
                post.isLiked = false;
                // drop the current user from the list of likers
                for (int i = 0; i < post.likeUsers.size(); i++) {
                    String name = new ForumMapParser(post.likeUsers.get(i)).getString("username", "");
                    if (name.equalsIgnoreCase(forumStatus.melvodexForum.getUserName())
                            || name.equalsIgnoreCase(forumStatus.melvodexForum.getDisplayName())) {
                        post.likeUsers.remove(i);
                    }
                }
                PostLikeAction likeAction = new PostLikeAction(activity, forumStatus);
                likeAction.showProgress = false;
                ArrayList list = new ArrayList();
                list.add(post.postId);
                likeAction.engine.callAsync("unlike_post", list);
            } else {
                try {
                    if (post.likeUsers == null) {
                        post.likeUsers = new ArrayList<>();
                    }
                    HashMap map = new HashMap<>();
                    map.put("userid", forumStatus.getUserId());
                    if (forumStatus.melvodexForum != null) {
                        map.put("username", forumStatus.melvodexForum.getDisplayNameOrUsername().getBytes("UTF-8"));
                    }
                    boolean alreadyLiked = false;
                    for (int i = 0; i < post.likeUsers.size(); i++) {
                        if (((String) post.likeUsers.get(i).get("userid")).equalsIgnoreCase(forumStatus.getUserId())) {
                            alreadyLiked = true;
                        }
                    }
                    if (!alreadyLiked) {
                        post.likeUsers.add(0, map);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                post.isLiked = true;
                PostLikeAction likeAction = new PostLikeAction(activity, forumStatus);
                likeAction.showProgress = false;
                ArrayList list = new ArrayList();
                list.add(post.postId);
                likeAction.engine.callAsync("like_post", list);
                refresh = true;
            }
        }
        if (refresh)
            likeOrThankPost(post, true);
        adapter.notifyItemChanged(pos);
    }

    @Override
    public void removeItem(int index) {
        // The last category index stands for the categories overview rather than a sytaria. This
        // relies on categories holding one more entry than the matching subforums.
        if (index == categories.size() - 1) {
            openSytariaLink("open_categories");
        } else {
            openSytariaLink(subforums.get(index).getSytariaId());
        }
    }

    public final void showPostActions(final PostData post) {
        // Labels are matched by text in the click handler, so the list order only decides how rows
        // are shown.
        final ArrayList<CharSequence> list = new ArrayList<>();
        if (post.canEdit)
            list.add(activity.getString(R.string.QuickAction_Edit));
        if (post.canDelete) {
            if (post.isDeleted)
                list.add(activity.getString(R.string.ThreadActivity_dlgitem_undelete));
            else
                list.add(activity.getString(R.string.ThreadActivity_dlgitem_delete));
        }
        if (post.canApprove) {
            if (post.isApproved)
                list.add(activity.getString(R.string.ThreadActivity_dlgitem_unapprove));
            else
                list.add(activity.getString(R.string.ThreadActivity_dlgitem_approve));
        }

        if (post.canBan && !post.isBanned) {
            list.add(activity.getString(R.string.ban) + " " + post.author.getForumUserDisplayNameOrUserName());
        }
        if (post.canMove && !forumStatus.isLiteMode())
            list.add(activity.getString(R.string.move));
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setItems(list.toArray(new CharSequence[list.size()]), (dialogInterface, which) -> {
            String label = (String) list.get(which);

            if (activity.getString(R.string.QuickAction_Edit).equals(label)) {
                MelvodexTracker.getInstance().trackEvent("edit");
                // Editing the first floor of a renamable topic offers editing the post or renaming
                // the topic; otherwise editPost starts at once with the progress dialog up.
                if (post.floor == 1 && topic.isCanRename()) {
                    final String editPost = activity.getString(R.string.QuickAction_Edit_Post);
                    final String editTopicTitle = activity.getString(R.string.rename_topic);
                    new android.app.AlertDialog.Builder(activity)
                            .setTitle(topic.getTitle())
                            .setItems(new String[]{editPost, editTopicTitle}, (dialogInterface1, position) -> {
                                ListAdapter listAdapter = ((android.app.AlertDialog) dialogInterface1).getListView().getAdapter();
                                String selectString = (String) listAdapter.getItem(position);
                                if (selectString.equalsIgnoreCase(editPost)) {
                                    showProgressDialog();
                                    editPost(post);
                                } else if (selectString.equalsIgnoreCase(editTopicTitle)) {
                                    EditTitlePrefixActivity.start(activity, forumStatus.getId(), topic);
                                }
                            }).create().show();
                } else {
                    showProgressDialog();
                    editPost(post);
                }
            } else if (activity.getString(R.string.ThreadActivity_dlgitem_delete).equals(label)) {
                MelvodexTracker.getInstance().trackEvent("Delete");
                deletePost(post, true);

            } else if (activity.getString(R.string.ThreadActivity_dlgitem_undelete).equals(label)) {
                MelvodexTracker.getInstance().trackEvent("Undelete");
                deletePost(post, false);

            } else if (activity.getString(R.string.ThreadActivity_dlgitem_approve).equals(label)) {
                MelvodexTracker.getInstance().trackEvent("Approve");
                approvePost(post, true);

            } else if (activity.getString(R.string.ThreadActivity_dlgitem_unapprove).equals(label)) {
                MelvodexTracker.getInstance().trackEvent("Unapprove");
                approvePost(post, false);
            } else if ((activity.getString(R.string.ban) + " " + post.author.getForumUserDisplayNameOrUserName()).equals(label)) {
                MelvodexTracker.getInstance().trackEvent("Spam");
                Intent intent = new Intent(activity, BanUserActivity.class);
                intent.putExtra("username",
                        post.author.getForumUserDisplayNameOrUserName());
                intent.putExtra("melvodex_forum_id", forumStatus.getId());
                intent.putExtra("isBan", post.isBanned);
                activity.startActivity(intent);
            } else if (activity.getString(R.string.move).equals(label)) {
                MelvodexTracker.getInstance().trackEvent("Move");
                // A single move also goes through selectedPosts so the 902 result can remove it.
                // isSMF forums move the post directly through movePost; others open
                // ModerateActivity with REQUEST_MOVE_TOPIC.
                selectedPosts.clear();
                selectedPosts.add(post);
                if (forumStatus.isSMF() || forumStatus.isSMF1() || forumStatus.isSMF2())
                    new QuoteSender(forumStatus, activity).movePost(post.getPostId(), null);
                else {
                    Intent intent = new Intent(activity,
                            ModerateActivity.class);
                    intent.putExtra("melvodex_forum_id", forumStatus.getId());
                    intent.putExtra("select_forum_action", 3);
                    intent.putExtra("post", post);
                    intent.putExtra("topic", topic);
                    startActivityForResult(intent, REQUEST_MOVE_TOPIC);
                }
            }
        });
        b.create().show();
        actionMode.finish();
    }

    public final void deletePost(final PostData post, final boolean isDelete) {
        if (isDelete) {
            Dialog dialog;
            // The detailed dialog is used when the forum takes reasons, supports hard delete, or
            // the post's author can be banned; unsupported rows are hidden and soft delete is
            // preselected.
            if (forumStatus.isDeleteReason() || forumStatus.isAdvanceDelete() || post.canBan) {
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.deletetopic, null);
                RadioGroup type = linearLayout.findViewById(R.id.delete_type);
                EditText reason = linearLayout.findViewById(R.id.delete_reason);
                RadioButton soft = linearLayout.findViewById(R.id.soft_delete);
                RadioButton hard = linearLayout.findViewById(R.id.hard_delete);
                soft.setChecked(true);
                final String postID = post.getPostId();
                CheckBox otherPost = linearLayout.findViewById(R.id.delete_other_post);
                otherPost.setText(activity.getString(R.string.ban) + " " + post.author.getForumUserDisplayNameOrUserName());
                if (!forumStatus.isAdvanceDelete())
                    type.setVisibility(View.GONE);
                if (!forumStatus.isDeleteReason())
                    reason.setVisibility(View.GONE);
                if (!post.canBan)
                    otherPost.setVisibility(View.GONE);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(linearLayout)
                        .setTitle(activity.getString(R.string.delete_reason_dialog_title))
                        .setCancelable(false)
                        .setPositiveButton(activity.getString(R.string.submit),
                                (dialog1, which) -> {
                                    // The post is updated locally right after the request is sent,
                                    // without waiting for DeleteReasonCallback: a hard delete
                                    // removes it from the list, a soft delete only clears its
                                    // cached views.
                                    showProgressDialog();
                                    final String reasonText = reason.getText() != null ? reason.getText().toString() : "";
                                    final boolean isHard = hard.isChecked();
                                    new DeletePostTask(forumStatus, activity, new DeleteReasonCallback(this, post, isHard))
                                            .deletePost(postID, isHard, reasonText);
                                    updatePostRemoval(isHard, new PostData[]{post});
                                    ForumUtils.hideSoftKeyboard(activity, reason);

                                })
                        .setNegativeButton(activity.getString(R.string.cancel),
                                (dialog12, which) -> ForumUtils.hideSoftKeyboard(activity, reason));
                AlertDialog alertDialog = builder.create();
                dialog = alertDialog;
                // Ticking ban closes the delete dialog and opens a ban dialog instead; its own
                // checkbox, when ticked, shows FeedHelper's dialog about deleting all of that
                // user's posts.
                otherPost.setOnCheckedChangeListener((compoundButton, b) -> {
                    if (b) {
                        alertDialog.dismiss();
                        RelativeLayout v = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.ban_reason, null);
                        CheckBox others = v.findViewById(R.id.delete_other_post);
                        ThemeUtils.applyCheckBoxColor(activity, others);
                        others.setText(activity.getString(R.string.delete_when_ban) + " " + post.author.getForumUserDisplayNameOrUserName());
                        others.setOnCheckedChangeListener((compoundButton1, isChecked) -> {
                            if (isChecked)
                                FeedHelper.buildDeleteAllPostsDialog(activity, post.author.getForumUserDisplayNameOrUserName()).show();
                        });
                        final EditText banReason = v.findViewById(R.id.ban_reason);
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.ban) + " " + post.author.getForumUserDisplayNameOrUserName())
                                .setView(v)
                                .setPositiveButton(activity.getString(R.string.ban), (dialogInterface, i) -> {
                                    final String banContent = banReason.getText().toString();
                                    // ban mode 2 also deletes the user's other posts
                                    new QuoteSender(forumStatus, activity).banUser(post.author.getForumUserDisplayNameOrUserName(), banContent, others.isChecked() ? 2 : 1, new BanCallback(this));
                                }).setNegativeButton(activity.getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss());
                        builder1.create().show();
                    }
                });

            } else {
                // Without reasons, hard delete or ban options, the post is soft deleted with an
                // empty reason and DeletePostCallback2 handles the answer.
                final String finalPostID = post.getPostId();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                dialog = builder.setTitle(activity.getString(R.string.delete_post))
                        .setPositiveButton(activity.getString(R.string.submit),
                                (dialog13, which) -> {
                                    showProgressDialog();
                                    new DeletePostTask(forumStatus, activity, new DeletePostCallback2(this, post)).
                                            deletePost(finalPostID, false, "");
                                })
                        .setNegativeButton(activity.getString(R.string.cancel),
                                (dialog14, which) -> {
                                })
                        .setCancelable(false)
                        .create();
            }
            dialog.show();
        } else {
            // Undelete is applied locally before the request: the flag is cleared, cached views
            // are dropped and rows are redrawn.
            post.isDeleted = false;
            clearPostViews(post);
            adapter.notifyDataSetChanged();
            new QuoteSender(forumStatus, activity).undelete(post);
            return;
        }

    }

    public final void approvePost(PostData post, boolean approve) {
        // The new state and the success toast are shown before the server request is sent.
        post.isApproved = approve;
        if (approve)
            Toast.makeText(activity, activity.getString(R.string.post_approve_successful_msg), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(activity, activity.getString(R.string.post_unapprove_successful_msg), Toast.LENGTH_LONG).show();

        new QuoteSender(forumStatus, activity).approve(post, approve);
        adapter.notifyDataSetChanged();
    }

    public static void loadNextPage(ThreadFragment threadFragment) {
        if (!threadFragment.isRefreshing) {
            threadFragment.isRefreshing = true;
            // The page index comes from firstPostOffset / 10 - 1, so firstPostOffset = 30 requests page 2.
            // A firstPostOffset below 10 yields a negative index.
            threadFragment.loadPage(
                    threadFragment.firstPostOffset / 10 - 1,
                    false,
                    true, false);
        }
    }

    public static void setTopicApproved(ThreadFragment threadFragment, boolean approve) {
        // The new approval state and its toast are applied before ModerationAction sends
        // approveTopic with no callback.
        threadFragment.topic.setApproved(approve);
        Toast.makeText(threadFragment.activity, threadFragment.activity.getString(approve ? R.string.approve_successful_msg : R.string.unapprove_successful_msg), Toast.LENGTH_LONG).show();
        new ModerationAction(threadFragment.activity, threadFragment.forumStatus).approveTopic(threadFragment.topic.getId(), approve, null);
        threadFragment.adapter.notifyDataSetChanged();
    }

    public static void setTopicClosed(ThreadFragment threadFragment, boolean close) {
        // Closing follows the same order: local flag, toast, then closeTopic with no callback.
        threadFragment.topic.setClosed(close);
        Toast.makeText(threadFragment.activity, threadFragment.activity.getString(close ? R.string.close_successful_msg : R.string.open_successful_msg), Toast.LENGTH_LONG).show();
        new ModerationAction(threadFragment.activity, threadFragment.forumStatus).closeTopic(threadFragment.topic.getId(), close, null);
        threadFragment.adapter.notifyDataSetChanged();
    }

    public final String getTopicUrl(PostData post) {
        // isYUKU forums link the first floor to the topic page; every other post goes through
        // TopicShareLoader.buildPostUrl.
        if (forumStatus.isYUKU() && post.floor == 1)
            return forumStatus.getPrefectUrl() + "topic/" + topic.getId();
        else
            return new TopicShareLoader(activity, forumStatus).buildPostUrl(post.getPostId(), topic.getId(), topic.getTitle(), topic.getForumId(), this.topic.isAnn());
    }

    public final void subscribeTopic(boolean toast) {
        // Only logged-in users whose user type is none of banned, unapproved, inactive or
        // validating send the subscribe request.
        if (forumStatus.isLogin() && !"banned".equals(forumStatus.getUserType()) && !"unapproved".equals(forumStatus.getUserType()) && !"inactive".equals(forumStatus.getUserType()) && !"validating".equals(forumStatus.getUserType())) {
            new TopicModerationRequest(forumStatus, activity).subscribeTopic(topic);
        }
    }


    // Loads the raw post from the forum and opens the editor with its content.
    public final void editPost(PostData postData) {
        QuoteSender quoteSender = new QuoteSender(forumStatus, activity);
        String postId = postData.getPostId();
        BaseResponseListener callback = new BaseResponseListener() {
            @Override
            public void onResult(EngineResponse response) {
                // A response whose "result" is false shows result_text, or the default
                // get_raw_post error when that is empty, hides the dialog and opens nothing.
                HashMap result = (HashMap) response.getResponse();
                ForumMapParser parser = new ForumMapParser(result);
                boolean hasResult = parser.map != null && parser.map.containsKey("result");
                if (hasResult && !parser.getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN)) {
                    if (StringUtils.isNotEmpty(parser.getString("result_text", ""))) {
                        Toast.makeText(MelvodexApp.instance.getApplicationContext(),
                                parser.getString("result_text", ""), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MelvodexApp.instance.getApplicationContext(),
                                EngineResponse.defaultErrorMsg(MelvodexApp.instance.getApplicationContext(),
                                        "get_raw_post", null, null), Toast.LENGTH_SHORT).show();
                    }
                    hideProgressDialog(ThreadFragment.this);
                    return;
                }
                // The server may return a different post id, which then becomes the id passed to
                // the editor and kept in editingPostId.
                String editPostId = postData.getPostId();
                if (result != null && result.get("post_id") != null) {
                    editPostId = (String) result.get("post_id");
                }
                String title;
                if (result != null && result.get("post_title") instanceof byte[]) {
                    title = new String((byte[]) result.get("post_title"));
                } else if (result != null && result.get("post_title") instanceof String) {
                    title = (String) result.get("post_title");
                } else {
                    title = "";
                }
                String content;
                // Content is decoded as UTF-8 with carriage returns removed; if that fails it is
                // decoded with the default charset, and if that fails too the editor opens with
                // empty content.
                try {
                    byte[] contentBytes = (byte[]) result.get("post_content");
                    content = new String(StringUtils.removeCarriageReturns(contentBytes), "UTF-8");
                } catch (Exception e) {
                    try {
                        content = new String((byte[]) result.get("post_content"));
                    } catch (Exception e1) {
                        content = "";
                    }
                }
                String editReason = result != null && result.containsKey("edit_reason")
                        ? new String((byte[]) result.get("edit_reason")) : "";
                boolean showReason = result != null && result.containsKey("show_reason")
                        ? ((Boolean) result.get("show_reason")).booleanValue() : false;
                hideProgressDialog(ThreadFragment.this);
                editingPostId = editPostId;
                Intent intent = new Intent(activity, CreateTopicActivity.class);
                intent.putExtra("postid", editPostId);
                intent.putExtra("posttitle", title);
                intent.putExtra("postcontent", content);
                // modifytype and the request code are both 40, which onActivityResult checks to
                // refresh the edited post.
                intent.putExtra("modifytype", 40);
                intent.putExtra("melvodex_forum_id", forumStatus.getId());
                intent.putExtra("sytaria_id", topic.getForumId());
                intent.putExtra("edit_reason", editReason);
                intent.putExtra("show_reason", showReason);
                intent.putExtra("canUpload", topic.isCanUpload());
                CreateTopicActivity.start(activity, intent, forumStatus, 40);
            }
        };
        // The request goes through a MelvodexEngine wrapped in ForwardingCallback, so callback
        // above receives the get_raw_post response.
        MelvodexEngine engine = new MelvodexEngine(new ForwardingCallback(quoteSender, callback),
                quoteSender.forumStatus, quoteSender.context, null);
        ArrayList<Object> params = new ArrayList<>();
        params.add(postId);
        engine.callAsync("get_raw_post", params);
    }

    public static ThreadFragment newInstance(OpenThreadBuilder$ThreadParams params) {
        // The parameters are read back in onActivityCreated under the same key.
        ThreadFragment fragment = new ThreadFragment();
        Bundle args = new Bundle();
        args.putParcelable("forum_thread_params", params);
        fragment.setArguments(args);
        return fragment;
    }


    public static void loadInitialData(ThreadFragment fragment) {
        // Open mode 4 with go-post support and a post id loads the page holding that post;
        // announcements on isVB forums load through get_announcement; anything else goes through
        // loadThreadByMode with a full refresh. The first two request an ad first when ads are
        // enabled for a non-premium user.
        if (fragment.threadParams.autoShare) {
            fragment.shareTopic();
        }

        if (fragment.threadParams.openMode == 4
                && fragment.forumStatus.isSupportGoPost()
                && StringUtils.isNotEmpty(fragment.topic.getPostId())) {
            if (MelvodexApp.instance.adsEnabled && !UserSession.getInstance().isPremium()) {
                fragment.footerAd = null;
                fragment.footerAdLoaded = false;
                fragment.loadTopicAd().compose(fragment.bindToLifecycle())
                        .subscribe(new ThreadLoadSubscriber(fragment, true, false, false));
            } else {
                new QuoteSender(fragment.forumStatus, fragment.activity).getThreadByPost(fragment.topic.getPostId(), 10)
                        .compose(fragment.activity.bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(fragment.new ThreadSubscriber("get_thread_by_post", true, false, false, false));
            }
        } else if (fragment.topic.isAnn() && fragment.forumStatus.isVB()) {
            if (MelvodexApp.instance.adsEnabled && !UserSession.getInstance().isPremium()) {
                fragment.footerAd = null;
                fragment.footerAdLoaded = false;
                fragment.loadTopicAd().compose(fragment.bindToLifecycle())
                        .subscribe(new AnnouncementSubscriber(fragment, true, false, false));
            } else {
                new QuoteSender(fragment.forumStatus, fragment.activity).getAnnouncement(fragment.topic.getId())
                        .compose(fragment.activity.bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(fragment.new ThreadSubscriber("get_announcement", true, false, false, false));
            }
        } else {
            fragment.loadThreadByMode(true, false, false);
        }
    }

    public final void openSytariaLink(String url) {
        // "open_categories" is a reserved value that opens the categories screen with CLEAR_TOP.
        // Any other value is passed on as a sytaria link.
        if (url.equals("open_categories")) {
            ClearTopLauncher opener = new ClearTopLauncher(activity, forumStatus.melvodexForum);
            opener.intentFlags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
            opener.open();
        } else {
            SytaRiaActivity.open(activity, forumStatus.melvodexForum, url);
        }
    }

    public final void banUser(PostData postData) {
        // Sends a follow request for the post's author and ignores the result; authors that
        // KinStatsHelper.isUnfollowedUser reports are skipped.
        UserBean userBean = adapter.getUserMap().get(String.valueOf(postData.author.getFuid()));
        if (userBean != null && KinStatsHelper.isUnfollowedUser(activity, String.valueOf(userBean.getAuid()), forumStatus.getForumId(), String.valueOf(userBean.getFuid()))) {
            return;
        }
        new FollowRequest(activity, forumStatus.melvodexForum).follow(postData.author.getFuid(), postData.author.getForumUserDisplayNameOrUserName(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new Subscriber<ParseResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ParseResult result) {
                    }
                });
    }

    // Moves to the next page, staying on the last one.
    @Override
    public void remove(int page) {
        // With 5 pages, page 2 goes to page 3 and page 4 stays on page 4.
        scrollToPage(page != getPageCount() - 1 ? page + 1 : page);
    }

    public static boolean onRecyclerTouch(GestureDetector detector, View view, MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }

    public void onReplyClick(final View v) {
        // Guests who cannot reply, because the forum lacks guest replies or the topic disallows
        // replies, are sent to login, after which ForumSwitchRefreshListener continues; otherwise
        // an open topic opens the composer.
        if (!forumStatus.isLogin() && (!forumStatus.isEnableGuestReplyPost() || !topic.isCanReply())) {
            new ForumLoginHelper(activity).login(forumStatus, new ForumSwitchRefreshListener(this));
        } else if (checkThreadOpen()) {
            openUpload();
        }
    }

    public void onSecondaryFabClick(View view) {
        onForumOpened();
    }

    public void onFabClick(View view) {
        onForumOpened();
    }

    public void onDismissFollowTip(View view) {
        // The dismissal time is stored under a key ending in the forum id; ThreadSubscriber shows
        // the tip again only once KinStatsHelper.isStale reports that time as old.
        followBanner.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.GONE);
        KinStatsHelper.markTimeNow(activity, AnalyticsHelper.newBuilderStr("last_dismiss_forum_follow_tip_time_mills_").append(forumStatus.getId()).toString());
        followBannerBehavior.scrollEnabled = false;
    }

    public void onDialogDismiss(DialogInterface dialog, int which) {
        // Button handler that also ends the selection mode when one was started.
        dialog.dismiss();
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    public void onDialogConfirm(EditText titleEditText, DialogInterface dialog, int which) {
        ForumUtils.hideKeyboardFromView(activity, titleEditText);
        dialog.dismiss();
    }

    public void onMoveToNewTopic(final ArrayList newForumIdList, DialogInterface dialog, int which) {
        // Receives the selected posts. The new topic title starts as the current title, and
        // MovePostDialogListener performs the move with the edited title.
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout view = (LinearLayout) inflater.inflate(
                R.layout.moderation_dialog_title_view, null);
        final EditText titleEditText = (EditText) view.findViewById(R.id.edit_title);
        titleEditText.setSingleLine();
        titleEditText.setText(topic.getTitle());
        new AlertDialog.Builder(activity)
                .setView(view)
                .setTitle(
                        R.string.moderation_move_post_new_topic_title)
                .setPositiveButton(R.string.dlg_positive_button,
                        new MovePostDialogListener(this, titleEditText, newForumIdList)).setNegativeButton(
                R.string.cancel, (dialog1, which1) -> {
                    ((ViewGroup) titleEditText.getParent()).removeAllViews();
                    // The title field was detached from its parent just before; the selection mode
                    // is then ended.
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                }).create().show();
    }

    public final void refreshPosts(int pageCount, int paddingHeight) {
        // Refreshes like, thank and attachment data of posts already shown without rebuilding the
        // list. The returned topic replaces the current one, and each returned post found in
        // postsById gets counts, users and permissions copied, its content layout dropped, and
        // link cards or attachments bound again from attachmentMap.
        QuoteSender quoteSender = new QuoteSender(forumStatus, activity);

        Observable.create(new TopicPageRequest(quoteSender, topic.getId(), pageCount),
                Emitter.BackpressureMode.BUFFER)
                .flatMap(new TopicFlatMapper(quoteSender))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new Subscriber<Topic>() {
                    @Override
                    public void onCompleted() {
                        // Pull directions follow the window: top only when it starts at offset 0,
                        // bottom only on the last page, both when it is both, and off otherwise.
                        refreshLayout.setRefreshing(false);
                        if (firstPostOffset == 0&&isLastPage()) {
                            refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            refreshLayout.setEnabled(true);
                        } else {
                            if(firstPostOffset == 0) {
                                refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                                refreshLayout.setEnabled(true);
                            }else if (isLastPage()) {
                                refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
                                refreshLayout.setEnabled(true);
                            } else {
                                refreshLayout.setEnabled(false);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only resets the pull state, leaving loaded posts as they were.
                        onCompleted();
                    }

                    @Override
                    public void onNext(Topic refreshTopic) {
                        if (refreshTopic != null) {
                            topic = refreshTopic;
                            if (!ForumUtils.isCollectionEmpty(refreshTopic.getPostDatas())) {
                                for (int i = 0; i < refreshTopic.getPostDatas().size(); i++) {
                                    PostData refreshPostData = refreshTopic.getPostDatas().get(i);
                                    if (postsById.get(refreshPostData.getPostId()) != null) {
                                        postsById.get(refreshPostData.getPostId()).likeCount = refreshPostData.likeCount;
                                        PostData oldPostData = postsById.get(refreshPostData.getPostId());
                                        if(refreshPostData.likeUsers == null)
                                            refreshPostData.likeUsers= new ArrayList<>();
                                        oldPostData.likeUsers = refreshPostData.likeUsers;
                                        postsById.get(refreshPostData.getPostId()).contentLayout = null;
                                        postsById.get(refreshPostData.getPostId()).thankCount = refreshPostData.getThankCount();
                                        postsById.get(refreshPostData.getPostId()).thankUsers = refreshPostData.getThankUsers();
                                        postsById.get(refreshPostData.getPostId()).canLike = refreshPostData.canLike;
                                        postsById.get(refreshPostData.getPostId()).canThank = refreshPostData.canThank;
                                        if (!ForumUtils.isCollectionEmpty(postsById.get(refreshPostData.getPostId()).linkItems)) {
                                            for (LinkItem linkItem : (List<LinkItem>) (List) postsById.get(refreshPostData.getPostId()).linkItems) {
                                                linkItem.bindCard(attachmentMap.get(linkItem.getLink()));
                                            }
                                        } else if (!ForumUtils.isCollectionEmpty(postsById.get(refreshPostData.getPostId()).attachmentIds)) {
                                            for (String attachmentId : postsById.get(refreshPostData.getPostId()).attachmentIds) {
                                                if (attachmentMap.containsKey(attachmentId)) {
                                                    ((Map) postsById.get(refreshPostData.getPostId()).attachments).put(attachmentId, attachmentMap.get(attachmentId));
                                                }
                                            }
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
    }


    public final void loadThreadByMode(boolean noCache, final boolean preload, final boolean backward) {
        // Resolve the "clever" open mode from the saved preference
        if (threadParams.openMode == 6) {
            // KinStatsHelper.getJumpUnread returns the saved jump choice: "0" opens the first page
            // (mode 1), "2" the last page (mode 7), and any other value the first unread post
            // (mode 2).
            String mode = KinStatsHelper.getJumpUnread(activity);
            switch (mode) {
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

        // Mode 4 reaching this point means the go-to-post request was not used, so it falls back
        // to the unread position.
        if (threadParams.openMode == 4) {
            threadParams.openMode = 2;
        }

        switch (threadParams.openMode) {
            case 1:
                loadPage(0, noCache, preload, backward);
                break;
            case 2:
                // The unread API is used when supported or when the API level is above 3, with a
                // page size of 10. Otherwise the jump preference chooses between the first and the
                // last page.
                if (forumStatus.isSupportGoUnread() || forumStatus.getApiLevel() > 3) {
                    QuoteSender quoteSender = new QuoteSender(forumStatus, activity);
                    String topicId = topic.getId();
                    Observable.create(new UnreadPageRequest(quoteSender, topicId, 10), Emitter.BackpressureMode.BUFFER)
                            .flatMap(new UnreadTopicMapper(quoteSender))
                            .compose(activity.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ThreadSubscriber("get_thread_by_unread", noCache, preload, backward, false));
                } else {
                    if (KinStatsHelper.getJumpUnread(activity).equalsIgnoreCase("0")) { // top
                        loadPage(0, noCache, preload, backward);
                    } else { //bottom
                        loadPage(getPageCount() - 1, noCache, preload, backward);
                    }
                }
                break;
            case 7:
                loadPage(getPageCount() - 1, noCache, preload, backward);
                break;
        }
    }
    public final void loadPage(int page, boolean force, final boolean preload, final boolean backward) {
        // Negative pages become 0. A forced load whose params hold a page size and a post position
        // replaces the page with postPosition * pageSize / 10: postPosition 4 and pageSize 20 give
        // page 8, posts 80 to 89.
        page = page < 0 ? 0 : page;
        if (force
                && threadParams.pageSize != 0
                && threadParams.postPosition >= 0) {
            page = threadParams.postPosition * threadParams.pageSize / 10;
        }
        // Each page covers 10 posts with inclusive bounds. For example, page = 2 gives posts 20 to
        // 29.
        int start = page * 10;
        int end = (page + 1) * 10 - 1;
        fetchThreadPosts(start, end, force, preload, backward, false);
    }

    public final void fetchThreadPosts(int start, int end, boolean noCache, boolean preload, boolean backward, boolean silent) {
        // Only the latest request may deliver, so an unfinished earlier one is cancelled.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // A refreshing load for a non-premium user with ads requests the ad first; the post load
        // starts from onNext or onError, so it runs either way. The flags map onto
        // ThreadSubscriber as noCache to isRefresh, preload to isPrevious, backward to isNext and
        // silent to scrollToJump.
        if (noCache && MelvodexApp.instance.adsEnabled && !UserSession.getInstance().isPremium()) {
            footerAd = null;
            footerAdLoaded = false;
            // Load the ad first; the thread is loaded whether or not it arrives
            loadTopicAd().compose(bindToLifecycle()).subscribe(new Subscriber<ThreadCache>() {
                @Override
                public void onError(Throwable e) {
                    // On the ad path isRefresh is always true, since only noCache loads reach it.
                    subscription = callFetchPosts(ThreadFragment.this, start, end, noCache)
                            .compose(activity.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ThreadSubscriber("get_thread", true, preload, backward, silent));
                }

                @Override
                public void onNext(ThreadCache cache) {
                    if (cache != null) {
                        footerAd = cache;
                    }
                    subscription = callFetchPosts(ThreadFragment.this, start, end, noCache)
                            .compose(activity.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ThreadSubscriber("get_thread", true, preload, backward, silent));
                }

                @Override
                public void onCompleted() {
                }
            });
        } else {
            subscription = callFetchPosts(this, start, end, noCache)
                    .compose(activity.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ThreadSubscriber("get_thread", noCache, preload, backward, silent));
        }
    }

    public static void setTopicDeleted(ThreadFragment fragment, final boolean bool) {
        // Deleting runs DeleteOptionsFunc and then DeleteTopicFunc, starting from whether the
        // detailed dialog applies. Undeleting clears the flag, drops every post's cached layout,
        // sends the undelete and updates the delete strip.
        if (bool) {
            boolean canDeleteThread = fragment.forumStatus.isDeleteReason() || fragment.forumStatus.isAdvanceDelete() || fragment.topic.isCanBan();
            Observable
                    .just(canDeleteThread)
                    .flatMap(new DeleteOptionsFunc(fragment))
                    .flatMap(new DeleteTopicFunc(fragment))
                    .compose(fragment.activity.bindToLifecycle())
                    .subscribe(new DeleteTopicSubscriber(fragment));
        } else {
            fragment.topic.setDeleted(false);
            for (Object object : fragment.adapter.getDataList()) {
                if (object instanceof PostData) {
                    PostData postData = (PostData) object;
                    if (postData.contentLayout != null) {
                        postData.contentLayout.removeAllViews();
                        postData.contentLayout = null;
                    }
                }
            }
            new ModerationAction(fragment.activity, fragment.forumStatus).undeleteTopic(fragment.topic.getId(), null);
            fragment.updateDeletedState();
        }
        fragment.adapter.notifyDataSetChanged();
    }

    // Picks the poll text color: gray when voting is closed, the theme blue otherwise.
    public final int getPollTextColor(boolean highlighted) {
        Poll poll = topic.getPoll();
        // Voting is closed when the poll forbids voting, when it has a length in seconds and now
        // is at or after the creation time plus that length (created at 1000 with length 3600
        // closes at 4600), or when revoting is off and the user has already voted.
        long createTime = Long.valueOf(topic.getCreateTimestamp());
        List<String> myVotesList = poll.getMyVotesList();
        boolean votingClosed = !poll.isCanVoting()
                || poll.getLength() > 0 && new Date().getTime() / 1000L >= createTime + poll.getLength()
                || !poll.isCanRevoting() && myVotesList != null && myVotesList.size() > 0;
        // Closed polls use the gray, adjusted for the highlighted or plain role in a way that
        // depends on the theme; open polls swap the light and dark theme blues between the two
        // roles.
        int grayColor = ContextCompat.getColor(activity, R.color.text_gray_99);
        if (votingClosed) {
            if (DeviceUtils.isLightTheme(activity)) {
                return !highlighted ? ColorUtils.adjustColor(grayColor) : grayColor;
            }
            return highlighted ? ColorUtils.adjustColor(grayColor) : grayColor;
        }
        return highlighted ? ColorUtils.getThemeColor(activity, R.color.theme_light_blue_2092f2, R.color.theme_dark_blue_1a75c2)
                : ColorUtils.getThemeColor(activity, R.color.theme_dark_blue_1a75c2, R.color.theme_light_blue_2092f2);
    }

    public final void showProgressDialog() {
        if (getActivity() == null)
            return;
        // One dialog is created and reused. Showing it is posted to a Handler on the calling
        // thread's looper, and skipped when the dialog is already showing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getActivity().getResources().getString(
                    R.string.loading));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
        }
        if(!progressDialog.isShowing()) {
            new Handler().post(() -> progressDialog.show());
        }
    }
    public static void hideProgressDialog(ThreadFragment threadFragment) {
        // Dismissal is skipped while the activity is finishing or has no window.
        if (threadFragment.progressDialog != null && !threadFragment.activity.isFinishing() && threadFragment.activity.getWindow() != null) {
            threadFragment.progressDialog.dismiss();
        }
    }


    public final Observable<Topic> fetchTopicPage(final int page, int threshold, boolean refresh) {
        // firstPostOffset only moves when a refresh is requested. A plain fetch leaves it as it was.
        if (refresh) {
            // Callers pass a post start offset here, so a refresh sets firstPostOffset to that
            // start: loadPage(2, true, ...) sets it to 20.
            firstPostOffset = page;
        }
        QuoteSender quoteSender = new QuoteSender(forumStatus, activity);
        // The Topic for this start offset is produced through TopicPageRequest and
        // TopicFlatMapper; nothing is requested until the returned observable is subscribed.
        return Observable.create(new TopicPageRequest(quoteSender, topic.getId(), page)
                , Emitter.BackpressureMode.BUFFER)
                .flatMap(new TopicFlatMapper(quoteSender));
    }

    @Override
    public boolean containsPost(PostData postData){
        // Selection is compared by post id, so a reloaded PostData for the same post still counts
        // as selected.
        for (PostData bean : postList) {
            if (bean.getPostId().equals(postData.getPostId())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onViewClick(int position, View view, int action) {
        // Action codes: 0 profile, 1 like, 2 quote, 3 thank, 5 likers, 6 thankers, 7 selection, 8
        // forum home, 9 poll, 11 dislikers, 13 post actions, 14 award, 15 award list. A position
        // of -1 is ignored, and a wrong item type is caught and logged.
        if (-1 == position)
            return;
        try {
            Object obj = adapter.getItems().get(position);
            switch (action) {
                case 0:
                    openProfile((PostData) obj);
                    break;
                case 1:
                    // Forums without emotion types use the plain like toggle; others record a
                    // "like" emotion vote.
                    if (ForumUtils.isCollectionEmpty(forumStatus.getEmotionTypes()))
                        toggleLike((PostData) obj, position);
                    else
                        voteEmotion((PostData) obj, position, "like");
                    break;
                case 2:
                    quotePost((PostData) obj);
                    break;
                case 3:
                    thankPost((PostData) obj, position);
                    break;
                case 5:
                    openLikeOrThankList(true, (PostData) obj);
                    break;
                case 6:
                    openLikeOrThankList(false, (PostData) obj);
                    break;
                case 7:
                    // Only logged-in users can select posts.
                    if (forumStatus.isLogin())
                        togglePostSelection((PostData) obj);
                    break;
                case 8: {
                    ClearTopLauncher launcher = new ClearTopLauncher(activity, forumStatus.melvodexForum);
                    launcher.intentFlags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
                    launcher.open();
                    break;
                }
                case 9:
                    ThreadPollActivity.open(activity, forumStatus.getId(), topic);
                    break;
                case 11:
                    PostReactListContainerActivity.launch(activity, PostReactType.DISLIKE,
                            forumStatus.getId(), topic.getId(), (PostData) obj);
                    break;
                case 13:
                    showPostActions((PostData) obj);
                    break;
                case 14:
                    if (adapter.getItems().get(position) instanceof PostData) {
                        MelvodexTracker.getInstance().trackEvent("Tip");
                        // Guests and logged-out users are offered to join instead of tipping.
                        if (!UserSession.getInstance().isLoggedIn() || UserSession.getInstance()
                                .isGuest()) {

                            AlertDialog.Builder b = new AlertDialog.Builder(activity);
                            b.setTitle(R.string.profileMissing);
                            b.setMessage(R.string.requireProfileToGiftUser);
                            b.setPositiveButton(R.string.ok,
                                    (dialog2, which) -> {
                                        dialog2.dismiss();
                                        ObJoinActivity.launch(activity,
                                                "data_from_purchase_activity", null);
                                    });
                            b.setNegativeButton(R.string.cancel, (dialog1, which) -> dialog1.dismiss());
                            b.create().show();
                            return;
                        }
                        PostData postData = (PostData) adapter.getItems().get(position);
                        // The cached author bean is reused, or a new one is made, and is then
                        // filled with forum, user id, name and avatar.
                        UserBean targetUser = adapter.getUserMap()
                                .get(String.valueOf(postData.author.getFuid()));
                        if (targetUser == null) {
                            targetUser = new UserBean();
                        }
                        targetUser.setForumUserDisplayName(
                                postData.author.getForumUserDisplayNameOrUserName());
                        targetUser.setFid(forumStatus.getId());
                        targetUser.setFuid(postData.author.getFuid());
                        targetUser.setForumAvatarUrl(postData.author.getForumAvatarUrl());
                        // Tipping is only for other people; the user's own posts, matched by
                        // account id or forum user id, open the award list instead.
                        if (targetUser.getAuid() != UserSession.getInstance().getUid()
                                && !forumStatus.getUserId().equals(String.valueOf(postData.author
                                .getFuid()))) {


                            KinTipInfo kinTipInfo = null;
                            // A tip amount of 1 is prepared only when the author has a wallet
                            // address.
                            if (StringUtils.isNotEmpty(targetUser.getKinWalletAddress())) {
                                // user is KINified
                                int tipAmount = 1;
                                kinTipInfo = new KinTipInfo(targetUser, tipAmount,
                                        forumStatus.getId(), topic.getId(), postData.getPostId()
                                        , topic.getTitle());
                            }
                            MelvodexTracker.getInstance().trackEventField(
                                    "Discussion_Discussion: Tip Popup",
                                    "Type", "Tip");


                            GiveAwardDialog giveAwardDialog = new GiveAwardDialog(
                                    activity, forumStatus, targetUser,
                                    topic.getId(),
                                    topic.getTitle(),
                                    postData.getPostId(),
                                    getTopicUrl(postData));
                            giveAwardDialog.setTip(kinTipInfo);
                            // The display time stored here also throttles the award dialog that
                            // likeOrThankPost may show after a like.
                            DialogPrefs prefs = DialogPrefsRegistry.getInstance(activity);
                            long currentTimeMillis = System.currentTimeMillis();
                            prefs.getPreferences().edit()
                                    .putLong("last_display_give_award_dialog_time_mills", currentTimeMillis)
                                    .apply();
                            giveAwardDialog.show();
                        } else {
                            PostReactListContainerActivity.launch(activity, PostReactType.AWARD,
                                    forumStatus.getId(), topic.getId(), postData);
                        }
                    }
                    break;
                case 15:
                    if (adapter.getItems().get(position) instanceof PostData) {
                        PostData postData = (PostData) adapter.getItems().get(position);
                        PostReactListContainerActivity.launch(activity, PostReactType.AWARD,
                                forumStatus.getId(), topic.getId(), postData);
                    }
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }
    public final void voteEmotion(PostData post, int position, String type) {
        boolean restricted;
        // Restricted user types get a toast naming their status and no vote.
        if (!"banned".equals(forumStatus.getUserType()) && !"unapproved".equals(forumStatus.getUserType())
                && !"inactive".equals(forumStatus.getUserType()) && !"validating".equals(forumStatus.getUserType())) {
            restricted = false;
        } else {
            Toast.makeText(activity,
                    "banned".equals(forumStatus.getUserType()) ? activity.getString(R.string.forum_account_status_banned)
                    : "unapproved".equals(forumStatus.getUserType()) ? activity.getString(R.string.forum_account_status_unapproved)
                    : "inactive".equals(forumStatus.getUserType()) ? activity.getString(R.string.forum_account_status_inactive)
                    : "validating".equals(forumStatus.getUserType()) ? activity.getString(R.string.forum_account_status_validating)
                    : "", Toast.LENGTH_SHORT).show();
            restricted = true;
        }
        if (restricted)
            return;

        // Voting on one's own post is refused with a like or dislike message.
        if (post.author.getFuid() == ColorUtils.parseUserId(forumStatus.getUserId())) {
            if ("dislike".equals(type)) {
                Toast.makeText(activity,
                        getResources().getString(R.string.can_not_dislike_yourself),
                        Toast.LENGTH_SHORT).show();
            } else if ("like".equals(type)) {
                Toast.makeText(activity, getResources().getString(R.string.can_not_like_yourself),
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // An existing emotion of this type toggles: a highlighted one loses one from its count,
        // otherwise it gains one, and a new like runs likeOrThankPost. A post with no emotions
        // gets a new highlighted entry.
        if (!ForumUtils.isCollectionEmpty(post.getEmotions())) {
            for (PostData.EmotionData em : post.getEmotions()) {
                if (em.getEmotionName().equals(type)) {
                    if (em.isHighLight()) {
                        em.setHighLight(false);
                        em.setCount(em.getCount()-1);
                    } else {
                        if ("like".equals(type)) {
                            likeOrThankPost(post, true);
                        }
                        em.setHighLight(true);
                        em.setCount(em.getCount()+1);

                    }
                    break;
                }
            }
        } else {
            PostData.EmotionData emotionData = new PostData.EmotionData();
            emotionData.setEmotionName(type);
            emotionData.setHighLight(true);
            emotionData.setCount(emotionData.getCount() + 1);
            if ("like".equals(type)) {
                likeOrThankPost(post, true);
            }
            post.getEmotions().add(emotionData);

        }
        // Dislikes skip the row update, which is why the selection menu can pass -1 as position.
        if (!"dislike".equals(type)) {
            adapter.notifyItemChanged(position);
        }
        EmotionVoteRequest
                emotionVoteRequest = new EmotionVoteRequest(activity, forumStatus);
        String postId = post.getPostId();
        // The vote is sent on the io scheduler and the response is ignored, so the local change
        // stays whatever the server answers.
        Observable.create(emitter -> emotionVoteRequest.addPostEmotion(postId, type, emitter), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(response -> {

                });
    }

    public final void openLikeOrThankList(boolean isLike, PostData postData) {
        // isLike picks the likers list, otherwise the thankers list; onViewClick actions 5 and 6
        // call it.
        PostReactListContainerActivity.launch(activity,
                isLike ? PostReactType.LIKE : PostReactType.THANK,
                forumStatus.getId(), topic.getId(),
                postData);
    }

    public final void likeOrThankPost(PostData postData,boolean isLike) {
        MelvodexTracker.getInstance().trackEvent(isLike ? "Like" : "Thank");
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(activity);
        // The rate counter gets one bonus: below 30 it gains 10 and is capped at 29, so 1 becomes
        // 11 and 25 becomes 29, while 30 or more is left alone. The flag is cleared whenever this
        // block runs, so the bonus is not repeated.
        boolean needaddpostcount = preferences
                .getBoolean("rateus_needadd_usetapatalkcount_forlike",
                        true);
        if (needaddpostcount) {
            SharedPreferences.Editor mEditor = preferences.edit();
            mEditor.putBoolean(
                    "rateus_needadd_usetapatalkcount_forlike", false);
            int curcount = preferences.getInt("rateus_usetapatalkcount", 1);
            if (curcount < 30) {
                curcount = curcount + 10;
                if (curcount >= 30) {
                    mEditor.putInt("rateus_usetapatalkcount", 29);
                } else {
                    mEditor.putInt("rateus_usetapatalkcount", curcount);
                }
            }
            mEditor.commit();
        }
        // Liking auto-subscribes when online, logged in, not yet in the local store and never
        // unsubscribed; sendLike is called with "like" for thanks too.
        if (DeviceUtils.isNetworkAvailable(activity)
                && TkForumDaoCore.getSubscribeTopicService()
                .fetchTopic(forumStatus.getForumId(), topic.getId()) == null
                && !TkForumDaoCore.getSubscribeTopicService()
                .checkIfEverUnsubscribed(forumStatus.getForumId(), topic.getId())
                && forumStatus.isLogin()) {
            NewTopicContext newTopicContext = new NewTopicContext(activity, forumStatus);
            newTopicContext.sendLike(
                    topic.getId(), 0, "like");
            activity.invalidateOptionsMenu();
        }
        banUser(postData);
        // Increments the liked-post counter kept in default preferences.
        int likePostCount = KinStatsHelper.getKinLikePostCount(activity);
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("Kin_like_post_count", likePostCount + 1).apply();
        // The prompts below use the cached author bean when present, filled with forum, user id,
        // name and avatar.
        UserBean targetUser = adapter.getUserMap().get(String.valueOf(postData.author.getFuid()));
        if (targetUser == null) targetUser = new UserBean();
        targetUser.setForumUserDisplayName(postData.author.getForumUserDisplayNameOrUserName());
        targetUser.setFid(forumStatus.getId());
        targetUser.setFuid(postData.author.getFuid());
        targetUser.setForumAvatarUrl(postData.author.getForumAvatarUrl());

        KinTipInfo kinTipInfo = null;
        if (StringUtils.isNotEmpty(targetUser.getKinWalletAddress())) {
            // user is KINified
            int tipAmount = 1;
            kinTipInfo = new KinTipInfo(targetUser, tipAmount,
                    forumStatus.getId(), topic.getId(),
                    postData.getPostId(), topic.getTitle());
        }
        // At most one prompt follows: the like tip when KinManager offers it, else a one-time gift
        // tip, else a throttled award dialog. Gift and award prompts need a logged-in, non-guest
        // user, and when kinBuild is set also an enabled feature and a wallet address for the
        // author.
        if (KinManager.getInstance().shouldShowKinToast("like_post")) {
            LikeTipDialog likeTipDialog = new LikeTipDialog(activity, "like_post");
            likeTipDialog.showIfOffered();
        } else {
            boolean showGiftTip;
            if (UserSession.getInstance().isLoggedIn() && !UserSession.getInstance().isGuest()) {
                if (BaseApplication.instance.kinBuild
                        && (!FunctionConfig.getFunctionConfig(activity).isEnableKin()
                        || !KinHelper.isAvailable(activity)
                        || StringUtils.isEmpty(targetUser.getKinWalletAddress()))) {
                    showGiftTip = false;
                } else {
                    DialogPrefs prefs = DialogPrefsRegistry.getInstance(activity);
                    showGiftTip = !prefs.getPreferences()
                            .getBoolean("already_display_gift_tip_dialog_after_liking_post", false);
                }
            } else {
                showGiftTip = false;
            }
            if (showGiftTip) {
                GiftTipAfterLikeDialog giftTipAfterLikeDialog = new GiftTipAfterLikeDialog(activity,
                        forumStatus, targetUser, topic.getId(), topic.getTitle(),
                        postData.getPostId(), kinTipInfo, getTopicUrl(postData));
                View view = LayoutInflater.from(giftTipAfterLikeDialog.getContext())
                        .inflate(R.layout.layout_dialog_gift_tip_after_like, null, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(giftTipAfterLikeDialog.getContext());
                builder.setView(view);
                builder.setPositiveButton(R.string.createaccountdialog_yes,
                        new GiftTipYesListener(giftTipAfterLikeDialog));
                builder.create().show();
                // The gift tip shows once: the flag saved here turns it off for later likes.
                DialogPrefs prefs = DialogPrefsRegistry.getInstance(giftTipAfterLikeDialog.getContext());
                prefs.getPreferences().edit()
                        .putBoolean("already_display_gift_tip_dialog_after_liking_post", true).apply();
            } else {
                boolean showAward;
                if (!UserSession.getInstance().isGuest() && UserSession.getInstance().isLoggedIn()) {
                    if (BaseApplication.instance.kinBuild
                            && (!FunctionConfig.getFunctionConfig(activity).isEnableKin()
                            || !KinHelper.isAvailable(activity)
                            || StringUtils.isEmpty(targetUser.getKinWalletAddress()))) {
                        showAward = false;
                    } else {
                        DialogPrefs prefs = DialogPrefsRegistry.getInstance(activity);
                        long lastDisplayTime = prefs.getPreferences()
                                .getLong("last_display_give_award_dialog_time_mills", 0L);
                        // The award interval is read in minutes, default 10080. With the default,
                        // a dialog shown 8000 minutes ago keeps it hidden and one shown 10081
                        // minutes ago allows another; a stored time of 0 means it was never shown,
                        // so it shows.
                        if (lastDisplayTime != 0L) {
                            // interval in minutes: 0 never shows the popup again, 1 always shows it
                            long interval = UserSession.getInstance().preferences
                                    .getLong("awardPopupLikeInterval", 10080L);
                            showAward = interval != 0L && (interval == 1L
                                    || (System.currentTimeMillis() - lastDisplayTime) / 60000 > interval);
                        } else {
                            showAward = true;
                        }
                    }
                } else {
                    showAward = false;
                }
                if (showAward) {
                    GiveAwardDialog giveAwardDialog = new GiveAwardDialog(activity, forumStatus,
                            targetUser, topic.getId(), topic.getTitle(),
                            postData.getPostId(), getTopicUrl(postData));
                    giveAwardDialog.setTip(kinTipInfo);
                    DialogPrefs prefs = DialogPrefsRegistry.getInstance(activity);
                    long currentTimeMillis = System.currentTimeMillis();
                    prefs.getPreferences().edit()
                            .putLong("last_display_give_award_dialog_time_mills", currentTimeMillis).apply();
                    giveAwardDialog.show();
                }
            }
        }
    }


    /**
     * Receives the topic fetched after a poll_update event and applies its poll to the current
     * topic.
     */
    public static class PollCallback implements QuoteSender.PollListener {
        /**
         * A weak reference keeps a pending poll request from holding the fragment after it is
         * gone.
         */
        public WeakReference<ThreadFragment> threadRef;

        public PollCallback(ThreadFragment fragment) {
            threadRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPollFailed(boolean isNetworkError, String errMessage, String method) {
            WeakReference<ThreadFragment> ref = threadRef;
            if (ref != null && ref.get() != null && threadRef.get().isDetached()) {
            }
        }

        @Override
        public void onPollLoaded(Topic topic, String text) {
            WeakReference<ThreadFragment> ref = threadRef;
            // The new poll replaces the topic's poll; the loop stops at the first PostData and
            // redraws it only if its postNumber is 1, then the poll button is recolored.
            if (ref != null && ref.get() != null && !threadRef.get().isDetached() && threadRef.get().getActivity() != null) {
                ThreadFragment fragment = threadRef.get();
                fragment.topic.setPoll(topic.getPoll());
                int index = 0;
                while (index < fragment.adapter.getItemCount()) {
                    if (!(fragment.adapter.getItem(index) instanceof PostData)) {
                        index++;
                        continue;
                    }
                    if (((PostData) fragment.adapter.getItem(index)).postNumber == 1) {
                        fragment.adapter.notifyItemChanged(index);
                    }
                    break;
                }
                if (fragment.topic.getPoll() != null) {
                    fragment.pollButton.setBackgroundTintList(ColorStateList.valueOf(fragment.getPollTextColor(true)));
                    fragment.pollButton.setRippleColor(fragment.getPollTextColor(false));
                }
            }
        }
    }


    /**
     * Gathers quotes one request at a time for forums without multi-quote support and opens a
     * single quoted reply once every pending post has answered.
     */
    public class QuoteLoader {
        /**
         * Posts still to quote, cloned so that finishing the action mode, which clears postList,
         * does not empty it.
         */
        public ArrayList<PostData> pendingPosts;
        public String content = "";
        /**
         * Length of the first quote body, passed to openQuoteReply together with the combined
         * content.
         */
        public int firstQuoteLength = 0;

        public QuoteLoader(ArrayList<PostData> list) {
            pendingPosts = (ArrayList<PostData>) list.clone();
        }

        public void fetchQuote(String postId) {
            // The requested id is removed from the pending list first, so the list holds only
            // posts still to fetch.
            for (int i = 0; i < pendingPosts.size(); i++) {
                if (pendingPosts.get(i).getPostId().equals(postId)) {
                    pendingPosts.remove(i);
                }
            }
            new QuoteSender(ThreadFragment.this.forumStatus, ThreadFragment.this.activity).getQuotePost(postId, new BaseResponseListener() {
                @Override
                public void onResult(EngineResponse response) {
                    String body = "";
                    // A failed request stops the chain and opens the reply with the quotes
                    // gathered so far, no subject and a first-quote length of 0.
                    if (!response.isSuccess()) {
                        ThreadFragment.hideProgressDialog(ThreadFragment.this);
                        QuoteLoader loader = QuoteLoader.this;
                        ThreadFragment outer = loader.outerFragment();
                        BaseActivity2 activity = outer.activity;
                        ForumStatus forumStatus = outer.forumStatus;
                        Topic topic = outer.topic;
                        AdHelper.openQuoteReply(activity, forumStatus, topic, null, loader.content, 0, topic.isCanUpload());
                    } else {
                        HashMap responseMap = (HashMap) response.getResponse();
                        String subject = "";
                        // Title and content are decoded as UTF-8. If the title fails, or the
                        // content fails after a good title, both fall back to the default charset;
                        // a successful content decode skips that fallback.
                        label1: {
                            label2: {
                                try {
                                    subject = new String((byte[]) responseMap.get("post_title"), "UTF-8");
                                } catch (Exception e) {
                                    break label2;
                                }
                                try {
                                    byte[] bytes = (byte[]) responseMap.get("post_content");
                                    body = new String(StringUtils.removeCarriageReturns(bytes), "UTF-8");
                                    break label1;
                                } catch (Exception e) {
                                }
                            }
                            try {
                                if (responseMap.get("post_title") != null) {
                                    subject = new String((byte[]) responseMap.get("post_title"));
                                }
                                if (responseMap.get("post_content") != null) {
                                    body = new String((byte[]) responseMap.get("post_content"));
                                }
                            } catch (Exception e) {
                            }
                        }
                        ArrayList<PostData> pending = QuoteLoader.this.pendingPosts;
                        // Bodies are joined with "\r\n\r\n\r\n" and the next pending post is
                        // fetched in turn. For posts A and B: A's body is stored and its length
                        // kept, then B's response joins A and B and opens the reply.
                        if (pending != null && pending.size() > 0) {
                            if (StringUtils.isNotEmpty(QuoteLoader.this.content)) {
                                QuoteLoader.this.content = AnalyticsHelper.concat(new StringBuilder(), QuoteLoader.this.content, "\r\n\r\n\r\n");
                            } else {
                                QuoteLoader.this.firstQuoteLength = body.length();
                            }
                            QuoteLoader.this.content = AnalyticsHelper.concat(new StringBuilder(), QuoteLoader.this.content, body);
                            QuoteLoader loader = QuoteLoader.this;
                            loader.fetchQuote(loader.pendingPosts.get(0).getPostId());
                        } else {
                            String current = QuoteLoader.this.content;
                            if (current != null && current.length() > 0) {
                                QuoteLoader.this.content = AnalyticsHelper.concat(new StringBuilder(), QuoteLoader.this.content, "\r\n\r\n\r\n");
                            }
                            QuoteLoader.this.content = AnalyticsHelper.concat(new StringBuilder(), QuoteLoader.this.content, body);
                            ArrayList<PostData> pending2 = QuoteLoader.this.pendingPosts;
                            if (pending2 != null) {
                                pending2.clear();
                            }
                            QuoteLoader loader = QuoteLoader.this;
                            ThreadFragment outer = loader.outerFragment();
                            BaseActivity2 activity = outer.activity;
                            ForumStatus forumStatus = outer.forumStatus;
                            Topic topic = outer.topic;
                            AdHelper.openQuoteReply(activity, forumStatus, topic, subject, loader.content, loader.firstQuoteLength, topic.isCanUpload());
                            ThreadFragment.hideProgressDialog(ThreadFragment.this);
                        }
                    }
                }
            });
        }

        final ThreadFragment outerFragment() {
            return ThreadFragment.this;
        }
    }

    /**
     * Windows of ten posts are assumed throughout this class, including getPageCount and loadPage.
     */
    @Override
    public int pageSize() {
        return 10;
    }

    @Override
    public void reset() {
        // Jumping to the last page: if it is loaded, the list scrolls to the end; if the window
        // ends on the page before it, the next ten posts load with a jump; otherwise the list is
        // cleared and the last page loaded. For 25 replies and lastPostOffset 19, (19 + 1) / 10 =
        // 2 equals 3 - 1, so posts 20 to 29 are fetched.
        if (isLastPage()) {
            LinearLayoutManager linearLayoutManager = layoutManager;
            linearLayoutManager.scrollToPosition(linearLayoutManager.getItemCount() - 1);
        } else if ((lastPostOffset + 1) / 10 == getPageCount() - 1) {
            if (!isLoadingMore) {
                adapter.addLoadingFooter();
                threadParams.openMode = 7;
                int page = lastPostOffset;
                // The local named page holds lastPostOffset, so the fetch covers the ten posts
                // after it.
                fetchThreadPosts(page + 1, page + 10, false, false, true, true);
            }
            LinearLayoutManager linearLayoutManager2 = layoutManager;
            linearLayoutManager2.scrollToPosition(linearLayoutManager2.getItemCount() - 1);
        } else {
            adapter.getItems().clear();
            adapter.showLoading();
            threadParams.openMode = 7;
            threadParams.page = getPageCount() - 1;
            threadParams.perPage = 10;
            loadPage(getPageCount() - 1, true, false, false);
        }
    }

    @Override
    public void select(int index) {
        // The page picker appears only for more than two pages. Labels are one-based ranges with
        // the last one ending at the reply count: 25 replies give "1-10", "11-20" and "21-25".
        if (getPageCount() <= 2) {
            return;
        }
        String[] labels = new String[getPageCount()];
        for (int i = 0; i < getPageCount(); i++) {
            if (i == getPageCount() - 1) {
                labels[i] = ((i * 10) + 1) + "-" + getReplyCount();
            } else {
                labels[i] = ((i * 10) + 1) + "-" + ((i + 1) * 10);
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.ThreadActivity_jumpto)).setSingleChoiceItems(labels, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                // The dialog is dismissed only while the activity is alive; the jump happens
                // either way.
                if (!(di == null || ThreadFragment.this.getActivity() == null || ThreadFragment.this.getActivity().isFinishing())) {
                    di.dismiss();
                }
                ThreadFragment.scrollFragmentToPage(ThreadFragment.this, which);
            }
        }).create();
        if (dialog != null) {
            dialog.show();
        }
    }

    public void applyUserMap(HashMap map) {
        // The map comes from LinkPreviewLoader. It is kept in attachmentMap for later refreshes
        // and copied into every loaded post before link cards or matching attachments are bound.
        if (map != null) {
            attachmentMap.putAll(map);
            for (Object item : adapter.getItems()) {
                if (item instanceof PostData) {
                    PostData data = (PostData) item;
                    // a post drawn later binds its link cards from these (UniversalCardView)
                    data.universalCardsMap.putAll(map);
                    if (!ForumUtils.isCollectionEmpty(data.linkItems)) {
                        for (LinkItem linkItem : (List<LinkItem>) (List) data.linkItems) {
                            linkItem.bindCard(attachmentMap.get(linkItem.getLink()));
                        }
                    } else if (!ForumUtils.isCollectionEmpty(data.attachmentIds)) {
                        for (String key : data.attachmentIds) {
                            if (map.containsKey(key)) {
                                ((Map) data.attachments).put(key, map.get(key));
                            }
                        }
                    }
                }
            }
        }
    }

    public static ArrayList buildDisplayList(ThreadFragment fragment, List list, boolean isRefresh, boolean isPrevious) {
        // throw null raises a NullPointerException for a missing fragment.
        if (fragment == null) {
            throw null;
        }
        ArrayList result = new ArrayList<>();
        if (!ForumUtils.isCollectionEmpty(list)) {
            ArrayList items = new ArrayList<>();
            items.addAll(list);
            // each author's UserBean is cached by fuid; the rows and the like, gift and award actions read it
            for (Object item : items) {
                if (item instanceof PostData) {
                    UserBean author = ((PostData) item).author;
                    fragment.adapter.getUserMap().put(String.valueOf(author.getFuid()), author);
                }
            }
            ForumStatus forumStatus = fragment.forumStatus;
            ArrayList<String> ignoredUids;
            if (forumStatus == null) {
                ignoredUids = new ArrayList<>();
            } else {
                ignoredUids = forumStatus.getIgnoredUidList();
            }
            boolean noIgnoredUsers = ForumUtils.isCollectionEmpty(ignoredUids);
            int index = 0;
            if (!noIgnoredUsers) {
                // Posts of ignored users are folded into groups
                ArrayList grouped = new ArrayList<>();
                ArrayList<PostData> hidden = new ArrayList<>();
                // Consecutive posts by ignored users become one PostGroup; an ad item that arrives
                // while a hidden run is open is dropped, and a run at the end becomes a final
                // group.
                for (int i = 0; i < items.size(); i++) {
                    Object item = items.get(i);
                    if (item instanceof PostData) {
                        PostData data = (PostData) item;
                        if (ignoredUids.contains(String.valueOf(data.author.getFuid()))) {
                            hidden.add(data);
                            continue;
                        }
                    }
                    if (item instanceof ForumAdManager) {
                        if (hidden.size() == 0) {
                            grouped.add(item);
                        }
                    } else {
                        if (hidden.size() > 0) {
                            grouped.add(new PostGroup(hidden));
                            hidden.clear();
                        }
                        grouped.add(item);
                    }
                }
                if (hidden.size() > 0) {
                    grouped.add(new PostGroup(hidden));
                    hidden.clear();
                }
                items = grouped;
            }
            // Numbering in this pass uses the index in the grouped list, so a group counts as a
            // single item.
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof PostData) {
                    PostData data = (PostData) item;
                    if (!isRefresh && !isPrevious) {
                        // In this mode numbering counts back from lastPostOffset, so the last item
                        // gets lastPostOffset + 1. For example, with lastPostOffset = 19 and 10 post
                        // datas in the topic, items 0 to 9 get numbers 11 to 20. The other mode
                        // counts forward from firstPostOffset + 1.
                        data.postNumber = fragment.lastPostOffset + 1 - fragment.topic.getPostDatas().size() + 1 + i;
                    } else {
                        data.postNumber = fragment.firstPostOffset + i + 1;
                    }
                    fragment.postsById.put(data.getPostId(), data);
                    result.add(data);
                    int postNumber = data.postNumber;
                    // adInterval is read from the ad settings only once; a value of 0 here would
                    // make the modulo below throw.
                    if (fragment.adInterval == 0) {
                        fragment.adInterval = fragment.getThreadData().getFrequency();
                    }
                    // An inline ad is inserted after a post whose number leaves the remainder
                    // inlineAdRemainder when divided by the interval, and only while footerAd is null.
                    // Ad modes other than 2 and 3 insert nothing.
                    if (postNumber % fragment.adInterval == fragment.inlineAdRemainder && fragment.footerAd == null) {
                        ForumAdManager forumAd;
                        // adStatus 2 creates a "fake" loader and 3 an "inside" loader.
                        if (fragment.getThreadData().adStatus == 2) {
                            forumAd = fragment.getThreadData().createLoader("fake");
                        } else if (fragment.getThreadData().adStatus == 3) {
                            forumAd = fragment.getThreadData().createLoader("inside");
                        } else {
                            forumAd = null;
                        }
                        if (forumAd != null) {
                            forumAd.noBottomMargin = true;
                        }
                        if (forumAd != null) {
                            result.add(forumAd);
                        }
                    }
                } else {
                    if (item instanceof PostGroup) {
                        PostGroup group = (PostGroup) item;
                        if (!ForumUtils.isCollectionEmpty(group.posts)) {
                            for (PostData data : group.posts) {
                                if (!isRefresh && !isPrevious) {
                                    data.postNumber = fragment.lastPostOffset + 1 - fragment.topic.getPostDatas().size() + 1 + i;
                                } else {
                                    data.postNumber = fragment.firstPostOffset + i + 1;
                                }
                            }
                        }
                    }
                    result.add(item);
                }
            }
            // This pass walks the original list, so it replaces the numbers set above with each
            // post's own index and also registers folded posts in postsById.
            for (; index < list.size(); index++) {
                PostData data = (PostData) list.get(index);
                if (!isRefresh && !isPrevious) {
                    data.postNumber = fragment.lastPostOffset + 1 - fragment.topic.getPostDatas().size() + 1 + index;
                } else {
                    data.postNumber = fragment.firstPostOffset + index + 1;
                }
                fragment.postsById.put(data.getPostId(), data);
            }
        }
        return result;
    }

    public void onDeleteChoice(RadioButton button, EditText text, ArrayList list, DialogInterface di, int which) {
        // A checked hard button sends type 2, otherwise type 1, with the typed reason either way.
        di.dismiss();
        banPosts(button.isChecked() ? 2 : 1, text.getText().toString(), list);
        ActionMode mode = actionMode;
        if (mode != null) {
            mode.finish();
        }
    }

    public void showBanDialog(CompoundButton button, boolean checked) {
        // Ban dialog for the topic author. Its checkbox shows the delete-all dialog when ticked,
        // and RenameModerateListener submits with the reason field and that checkbox.
        if (checked) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.ban_reason, null);
            CheckBox box = (CheckBox) layout.findViewById(R.id.delete_other_post);
            ThemeUtils.applyCheckBoxColor(activity, box);
            box.setText(activity.getString(R.string.delete_when_ban) + " " + topic.getRealName());
            box.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    FeedHelper.createUserDialog(activity, topic.getUsername()).show();
                }
            });
            EditText text = (EditText) layout.findViewById(R.id.ban_reason);
            new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.ban) + " " + topic.getRealName()).setView(layout).setPositiveButton(activity.getString(R.string.ban), new RenameModerateListener(this, text, box)).setNegativeButton(activity.getString(R.string.cancel), new DismissClickListener(this)).create().show();
        }
    }

    public void onDeleteConfirm(ArrayList list, DialogInterface di, int which) {
        di.dismiss();
        banPosts(1, "", list);
        ActionMode mode = actionMode;
        if (mode != null) {
            mode.finish();
        }
    }

    public void onDialogDismissed(DialogInterface di, int which) {
        di.dismiss();
        ActionMode mode = actionMode;
        if (mode != null) {
            mode.finish();
        }
    }

    public final void banPosts(int type, String reason, List<PostData> list) {
        // The loop leaves flag true, so updatePostRemoval receives true exactly when type is 2.
        // All posts are marked deleted locally before DeletePostAction sends the request, whose
        // answers are ignored.
        Iterator<PostData> iterator = list.iterator();
        boolean flag;
        while (true) {
            boolean hasNext = iterator.hasNext();
            flag = true;
            if (!hasNext) {
                break;
            }
            iterator.next().isDeleted = true;
        }
        updatePostRemoval(type != 2 ? false : flag, list.toArray(new PostData[list.size()]));
        adapter.notifyDataSetChanged();
        QuoteSender sender = new QuoteSender(forumStatus, activity);
        Observable.create(new DeletePostAction(sender, list, type, reason), Emitter.BackpressureMode.BUFFER).compose(activity.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object value) {
                Boolean result = (Boolean) value;
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    public final void updatePostRemoval(boolean isHardDelete, PostData... datas) {
        if (ForumUtils.isArrayEmpty(datas)) {
            return;
        }
        int index = 0;
        try {
            if (isHardDelete) {
                // The reply count and lastPostOffset go down by one for each removed post. Posts are
                // then renumbered from firstPostOffset + 1 in adapter order, counting only PostData
                // items.
                topic.setReplyCount(topic.getReplyCount() - datas.length);
                for (PostData data : datas) {
                    postsById.remove(data.getPostId());
                    lastPostOffset--;
                }
                int count = 0;
                for (; index < adapter.getItemCount(); index++) {
                    if (adapter.getItem(index) instanceof PostData) {
                        ((PostData) adapter.getItem(index)).postNumber = firstPostOffset + count + 1;
                        count++;
                    }
                }
                updatePageNavigation();
                adapter.getItems().removeAll(Arrays.asList(datas));
            } else {
                // A soft delete keeps the posts in the list and only drops their cached views.
                int length = datas.length;
                for (; index < length; index++) {
                    clearPostViews(datas[index]);
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void reportPost(EditText text, PostData data, DialogInterface di, int which) {
        // The report text is sent as bytes in the default charset, and the success toast appears
        // at once without waiting for the response.
        QuoteSender sender = new QuoteSender(forumStatus, this.activity);
        String message = text.getText().toString();
        String postId = data.getPostId();
        MelvodexEngine engine = new MelvodexEngine(new ForwardingCallback(sender, null), sender.forumStatus, sender.context, null);
        ArrayList list = AnalyticsHelper.newList(postId);
        if (message != null) {
            list.add(message.getBytes());
        } else {
            list.add(null);
        }
        engine.callAsync("report_post", list);
        Activity activity = this.activity;
        Toast.makeText(activity, activity.getString(R.string.report_successful), Toast.LENGTH_LONG).show();
        ForumUtils.hideKeyboardFromView(this.activity, text);
        di.dismiss();
    }

    public static void setTopicSticky(ThreadFragment fragment, boolean sticky) {
        // Sticky state is set and announced locally first; stickTopic or unstickTopic follows with
        // no callback.
        fragment.topic.setSticked(sticky);
        Activity activity = fragment.activity;
        Toast.makeText(activity, activity.getString(sticky ? R.string.sticky_successful_msg : R.string.unsticky_successful_msg), Toast.LENGTH_LONG).show();
        if (sticky) {
            new ModerationAction(fragment.activity, fragment.forumStatus).stickTopic(fragment.topic.getId(), null);
        } else {
            new ModerationAction(fragment.activity, fragment.forumStatus).unstickTopic(fragment.topic.getId(), null);
        }
        fragment.adapter.notifyDataSetChanged();
    }

    public void shareTopic(View view) {
        try {
            String id = topic.getId();
            // Shares the topic's link as text; the error view's click handler calls it, and any
            // exception is ignored.
            String link = new TopicShareLoader(activity, forumStatus).buildTopicUrl(id, topic.getTitle(), topic.getForumId(), topic.isAnn(), false, true);
            ResourceUtil.shareText(activity, link);
        } catch (Exception e) {
        }
    }


    /**
     * Merges one fetched Topic into the adapter and updates the offsets, loading flags, floating
     * buttons and pull directions; each instance serves one request.
     */
    public class ThreadSubscriber extends Subscriber {

        /**
         * requestType names the API call, which onNext checks for post and unread jumps. isRefresh
         * replaces the list, isPrevious prepends earlier posts, isNext appends later ones, and
         * scrollToJump also scrolls to the jump target.
         */
        public String requestType;
        public boolean isRefresh, isPrevious, isNext, scrollToJump;

        public ThreadSubscriber(String requestType, final boolean isRefresh,
                         final boolean isPrevious, final boolean isNext, boolean scrollToJump) {
            this.requestType = requestType;
            this.isRefresh = isRefresh;
            this.isPrevious = isPrevious;
            this.isNext = isNext;
            this.scrollToJump = scrollToJump;
            // Clearing happens at construction, before any response, so postsById is empty while a
            // refreshing load is in flight.
            if (isRefresh) postsById.clear();
        }

        @Override
        public void onCompleted() {
            try{
                refreshLayout.setRefreshing(false);
                if (firstPostOffset == 0 && isLastPage()) {
                    refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    refreshLayout.setEnabled(true);
                } else if (firstPostOffset == 0) {
                    refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    refreshLayout.setEnabled(true);
                } else if (isLastPage()) {
                    refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }

                // After a refresh that left more than one item, the floating buttons appear and a
                // logged-in user's topic is marked read.
                if ((isRefresh && layoutManager.getItemCount() > 1)) {
                    showFloatingButtons(ThreadFragment.this);
                    if(topic !=null && forumStatus.isLogin()){
                        new TopicSubscribeTask(activity,forumStatus).markTopicRead(topic.getId(),false);
                    }
                }

            }catch (Exception e){}


            // Posted so the title and page navigation update after this callback returns.
            recyclerView.post(() -> callRefreshViews(ThreadFragment.this));
        }

        @Override
        public void onError(final Throwable e) {

            // Every failure hides the loader. A failed refresh shows the empty view, disables pull
            // and empties the menu through hasError.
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
                // Error 257 means no permission. With no message it picks no_permission_to_read
                // for 257 and invalid_thread otherwise, and a message containing the not-logged-in
                // text is replaced with no_permission_to_read.
                boolean noPermission = errorCode == 257;
                if (StringUtils.isEmpty(msg)) {
                    if (noPermission) {
                        msg = getString(R.string.no_permission_to_read);
                    } else {
                        msg = getString(R.string.invalid_thread);
                    }
                } else {
                    if (msg instanceof String) {
                        if (msg.contains("You are not logged in or you do not have permission")) {
                            msg = getString(R.string.no_permission_to_read);
                        }
                    }
                }
                CharSequence content = null;

                // Deleted topics get no click action. A forum closed to guests, for a guest, shows
                // the no-permission text with a ThreadOpenClickListener for code 257; otherwise
                // code 258 takes the forum's own message, a colored open-in-browser label is
                // appended, and a click calls shareTopic(View).
                if (topic != null && topic.isDeleted()) {
                    emptyView.setOnClickListener(null);
                } else if (forumStatus != null && !forumStatus.isGuestOkay() && !forumStatus.isLogin()) {
                    msg = activity.getString(R.string.no_permission_to_read);
                    emptyView.setOnClickListener(new ThreadOpenClickListener(ThreadFragment.this, 257, msg));
                    errorCode = 257;
                } else {
                    if(errorCode == 258){
                        msg = AdHelper.getForumErrorMessage(activity,forumStatus);
                    }
                    content = TextUtils.concat(msg,
                            "\n",
                            AdHelper.getColoredText(activity.getString(R.string.open_post_in_broswer),
                            ContextCompat.getColor(activity, R.color.theme_light_blue_2092f2)));
                    emptyView.setOnClickListener(v -> shareTopic(v));
                }
                if (content == null) {
                    emptyText.setText(msg);
                } else {
                    emptyText.setText(content);
                }
                activity.hasActionBar = false;

                // The error is reported with its code, message and result URL.
                FeedHelper.reportError(new ThreadErrorEvent("thread",
                        errorCode, !StringUtils.isEmpty(msg) ? msg.toString() : "",
                        resultUrl), activity, forumStatus);
            } else {
                // A failed page load only clears its own flag and loading row, leaving the loaded
                // posts in place.
                if (isNext) {
                    isLoadingMore = false;
                    adapter.removeLoadMoreFooter();
                } else if (isPrevious) {
                    isRefreshing = false;
                    adapter.removeLoadPreviousHeader();
                }
            }
        }

        @Override
        public void onNext(final Object object) {
            Topic newTopic = (Topic) object;

            if (!isRefresh)
                Analytics.logEvent("forum_post_list_pagination", forumStatus, false);

            // A deleted topic shows the delete strip before anything else runs.
            if (newTopic.isDeleted()) {
                updateDeletedState();
            }

            // keep the requested post id across a refresh
            if (isRefresh && StringUtils.isNotEmpty(topic.getPostId())) {
                newTopic.setPostId(topic.getPostId());
            }

            topic = newTopic;

            // A post jump that found no position or no posts falls back to mode 6, which
            // loadThreadByMode resolves from the preference.
            if ("get_thread_by_post".equalsIgnoreCase(requestType) &&
                    (topic.getJumpToposition() == 0 || ForumUtils.isCollectionEmpty(topic.getPostDatas()))) {
                // failed to get post
                threadParams.openMode = 6;
                loadThreadByMode(isRefresh, isPrevious, isNext);
                return;
            } else if ("get_thread_by_unread".equalsIgnoreCase(requestType)) {
                // An unread jump with no posts loads the page before the jump page as a refresh: a
                // jump position of 35 gives page 3, so posts 20 to 29.
                if (ForumUtils.isCollectionEmpty(topic.getPostDatas())) {
                    int lastPage = topic.getJumpToposition() / 10;
                    if (lastPage > 0) {
                        fetchThreadPosts((lastPage - 1) * 10, lastPage * 10 - 1,
                                true, false, false, false);
                        return;
                    }
                }
            }

            // The banner ad request uses the launch source and reply count.
            AdMobNativeLoader adloader = new AdMobNativeLoader(activity);
            adloader.requestBannerAd(forumStatus, "threadbanner", threadParams.source, topic.getReplyCount());

            if (isPrevious || isRefresh) {
                adapter.removeLoadPreviousHeader();
            }

            // Item count before this page, used after a prepend to keep the same post on screen.
            final int previousSize = adapter.getItemCount();
            int currentSize;

            // firstPostOffset holds the offset of the first loaded post, and lastPostOffset the offset
            // of the last. Position 25 gives start 20. Position 30 would give 30, so an exact
            // multiple of ten steps back one page to 20.
            if (isRefresh && !"get_thread".equalsIgnoreCase(requestType)) {
                firstPostOffset = (topic.getJumpToposition() / 10) * 10;
                lastPostOffset = firstPostOffset + topic.getPostDatas().size() - 1;
                if (topic.getJumpToposition() % 10 == 0 && topic.getJumpToposition() / 10 != 0) {
                    firstPostOffset = (topic.getJumpToposition() / 10 - 1) * 10;
                    lastPostOffset = firstPostOffset + topic.getPostDatas().size() - 1;
                }
            }

            // A refresh sets up the floating buttons and their theme colors, resets the error
            // state and replaces the whole list.
            if (isRefresh) {
                adapter.removeLoadPreviousHeader();
                isRefreshing = false;
                if (topic != null && topic.getPoll() != null) {
                    pollButton.setVisibility(View.VISIBLE);
                    pollButton.setBackgroundTintList(ColorStateList.valueOf(getPollTextColor(true)));
                    pollButton.setRippleColor(getPollTextColor(false));
                    pollButton.setOnClickListener(v -> onPollClick(v));
                }
                actionButton.show();
                if(activity instanceof ThemedActivity) {
                    actionButton.setBackgroundTintList(ColorStateList.valueOf(
                            ColorUtils.getThemedColor(activity, Integer.valueOf(ForumThemeHelper.ThemeConfig.ThemeColors.getPrimaryColor(activity)),  Integer.valueOf(ForumThemeHelper.ThemeConfig.ThemeColors.getPrimaryDarkColor(activity))) ));
                    actionButton.setRippleColor(ColorUtils.getThemedColor(activity, Integer.valueOf(ForumThemeHelper.ThemeConfig.ThemeColors.getPrimaryDarkColor(activity)), Integer.valueOf(ForumThemeHelper.ThemeConfig.ThemeColors.getPrimaryColor(activity))));
                } else {
                    actionButton.setBackgroundTintList(ColorStateList.valueOf(
                            ColorUtils.getThemedColor(activity,  Integer.valueOf(R.color.theme_light_blue_2092f2), Integer.valueOf(R.color.theme_dark_blue_1a75c2))));
                    actionButton.setRippleColor(ColorUtils.getThemedColor(activity, Integer.valueOf(R.color.theme_dark_blue_1a75c2), Integer.valueOf(R.color.theme_light_blue_2092f2)));
                }
                actionButton.setOnClickListener(ThreadFragment.this :: onFabClick);
                activity.invalidateOptionsMenu();
                emptyView.setVisibility(View.GONE);
                hasError = false;
                if (actionBar != null) {
                    actionBar.setTitle(topic.getTitle());
                }
                adapter.getDataList().clear();

                if (!ForumUtils.isCollectionEmpty(newTopic.getPostDatas())) {
                    // inlineAdRemainder is the post's place within the cached ad interval. Mode 2 uses
                    // the floor number, mode 4 the post id, and mode 7 the last post. Mode 1 and
                    // other modes use 1.
                    if (threadParams.openMode != 1) {
                        if (threadParams.openMode == 2) {
                            // (jump position - 1) % 10 is the jump post's index in the page: jump
                            // position 25 gives index 4, and with an interval of 5 the remainder
                            // becomes (4 + 1) % 5 = 0.
                            int pageLoc = (topic.getJumpToposition() - 1) % 10;
                            for (int i = 0; i < newTopic.getPostDatas().size(); i++) {
                                if (i == pageLoc) {
                                    inlineAdRemainder = (i + 1) % loadAdInterval(ThreadFragment.this);
                                    break;
                                }
                            }
                        } else if (threadParams.openMode == 4) {
                            for (int i = 0; i < newTopic.getPostDatas().size(); i++) {
                                if (newTopic.getPostDatas().get(i).getPostId().equalsIgnoreCase(topic.getPostId())) {
                                    inlineAdRemainder = (i + 1) % loadAdInterval(ThreadFragment.this);
                                    break;
                                }
                            }
                        } else if (threadParams.openMode == 7) {
                            // The last post of the page sets the remainder: 7 posts with an
                            // interval of 5 give 2.
                            inlineAdRemainder = newTopic.getPostDatas().size() % loadAdInterval(ThreadFragment.this);
                        } else {
                            inlineAdRemainder = 1;
                        }
                    } else {
                        inlineAdRemainder = 1;
                    }
                }
                // The window ends at the last returned post: firstPostOffset 20 with 10 posts
                // gives lastPostOffset 29.
                lastPostOffset = firstPostOffset + topic.getPostDatas().size() - 1;
                adapter.getDataList().addAll(buildDisplayList(ThreadFragment.this, topic.getPostDatas(), isRefresh, this.isPrevious));
                trackForumView();
                currentSize = 0;
            } else if (!isPrevious) {
                // A forward page drops posts already in postsById, then moves lastPostOffset by
                // the number of new posts: 19 plus 8 new posts gives 27.
                isLoadingMore = false;
                adapter.removeLoadMoreFooter();

                currentSize = adapter.getItemCount();

                if (!ForumUtils.isCollectionEmpty(newTopic.getPostDatas())) {
                    List<PostData> remove = new ArrayList<>();
                    for (PostData p : newTopic.getPostDatas()) {
                        if (postsById.get(p.getPostId()) != null) {
                            remove.add(p);
                        }
                    }
                    if (!ForumUtils.isCollectionEmpty(remove)) {
                        newTopic.getPostDatas().removeAll(remove);
                    }

                    lastPostOffset = lastPostOffset + topic.getPostDatas().size();
                    adapter.getDataList().addAll(buildDisplayList(ThreadFragment.this, topic.getPostDatas(), isRefresh, this.isPrevious));
                }
            } else {
                // An earlier page moves firstPostOffset back by its size, from 20 to 10 for ten
                // posts, and is inserted at the front; at offset 0 the window end is recomputed
                // instead.
                isRefreshing = false;
                adapter.removeLoadPreviousHeader();
                currentSize = 0;
                if (!ForumUtils.isCollectionEmpty(newTopic.getPostDatas())) {
                    if (firstPostOffset == 0) {
                        firstPostOffset = 0;
                        lastPostOffset = 0 + topic.getPostDatas().size() - 1;
                    } else {
                        firstPostOffset = firstPostOffset - topic.getPostDatas().size();
                    }
                    currentSize = adapter.getItemCount();
                    adapter.getDataList().addAll(0, buildDisplayList(ThreadFragment.this, topic.getPostDatas(), isRefresh, this.isPrevious));
                }
            }

            // The follow banner shows after a refresh only when the tip is enabled for the forum
            // and its last dismissal is stale.
            if (isRefresh && ForumFollowConfig.isFollowTipEnabled(forumStatus.getId())) {
                if (!KinStatsHelper.isStale(activity, "last_dismiss_forum_follow_tip_time_mills_" + forumStatus.getId())) {
                    followBannerBehavior.scrollEnabled = false;
                } else {
                    followBannerBehavior.scrollEnabled = true;
                    bottomBarView.setVisibility(View.VISIBLE);
                    followBanner.setVisibility(View.VISIBLE);
                    followBanner.bindForum(forumStatus.melvodexForum);
                    followBanner.closeIcon.setVisibility(View.VISIBLE);
                    followBanner.setOnClickListenerForCloseIcon(v -> onDismissFollowTip(v));
                    followBanner.setOnClickListener(v -> onFabClick(v));
                    followBanner.setOnClickListenerForFollowButton(v -> onSecondaryFabClick(v));
                    updatePageNavigation();
                }
            }

            // The breadcrumb row heads the list whenever the window starts at the first post.
            if (firstPostOffset == 0 && (isRefresh || isPrevious)) {
                adapter.getDataList().add(0, "THREAD_BREADCRUMB_TAG");
            }

            // On the last page a refreshing or forward load adds the end-of-thread view when posts
            // came back, and tells the adapter the last page is in.
            if ((isRefresh || isNext) && isLastPage()) {
                if (!ForumUtils.isCollectionEmpty(newTopic.getPostDatas())) {
                    adapter.addEndOfThreadView();
                }
                adapter.onLastPageLoaded();
            }

            // Forward loads notify only the inserted range, with a full refresh if that call
            // fails.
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
                    // After a prepend the list is scrolled by the number of inserted items so the
                    // same post stays in place; if the view lookup fails a fixed 212 dp offset is
                    // used.
                    try {
                        layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - previousSize + layoutManager.findFirstVisibleItemPosition(), layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition() + 1).getTop());
                    } catch (Exception e) {
                        layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - previousSize,
                                ForumUtils.dpToPx(activity, 212.0F));
                    }
                }
            }

            if (isRefresh || scrollToJump) {
                // position of the post to jump to, 0 when none matches
                int pos = 0;
                // The jump target: mode 1 takes the first post, 2 the post whose floor matches the
                // jump position, 4 the post with the requested id, 7 the last post.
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

                // The footer ad goes right after the jump target, once per fragment.
                if (isRefresh && !footerAdAdded && footerAd != null) {
                    footerAdAdded = true;
                    adapter.getDataList().add(1 + pos, footerAd);
                    adapter.notifyDataSetChanged();
                }

                layoutManager.scrollToPositionWithOffset(pos, 0);
            }

            // Link previews are analysed for the new posts and applyUserMap binds the result.
            new LinkPreviewLoader(activity).analyseLinks((List) topic.getPostDatas(), result -> applyUserMap(result));

            PageTipPopup pageTipPopup = new PageTipPopup(activity);
            pageTipPopup.iconResId = R.drawable.thread_page_tip;
            pageTipPopup.prefKey = "forum_thread_page_tip";
            pageTipPopup.messageResId = R.string.thread_page_tip;
            // The page tip is shown only when createDialog returns a dialog.
            Dialog pageTip = pageTipPopup.createDialog();
            if (pageTip != null) pageTip.show();
        }
    }
}
