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

import androidx.appcompat.app.AlertController;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.calsavex.ads.Controller;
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
import app.account.UserSession;
import app.ads.display.ForumSettings;
import app.base.BaseActivity2;
import app.common.app.BaseApplication;
import app.common.ui.BaseFragment;
import app.common.util.BrowserUtil;
import app.common.util.ErrorLogger;
import app.common.util.ForumHelper;
import app.common.util.ToastUtils;
import app.post.action.QuoteSender;
import app.post.listener.DataSourceListener;
import app.post.listener.ItemDecorationListener;
import app.post.listener.Listener;
import app.post.listener.PostActionListener;
import app.post.listener.PostClickListener;
import app.post.model.Attachment2;
import app.thread.ads.ThreadCache;
import app.thread.share.ShareContentMapper;
import app.thread.share.TopicShareLoader;
import app.util.ForumUtils;
import d.h.a.s_2;
import d.h.a.y;

import i.b.k.i_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Fragment for one thread's post list. It hosts the post-selection action mode, and the selected
 * posts are kept in postList while that mode is open.
 */
public class ThreadFragment extends BaseFragment implements PostActionListener, PostClickListener,
        DataSourceListener, Listener, ItemDecorationListener {

    public View emptyView;
    public TextView emptyText;
    public boolean cacheValid;
    public FloatingActionButton pollButton;
    public FloatingActionButton actionButton;
    public FloatingPageNavigationView pageNavplateView;
    public View bannerView;
    public TextView deleteTextView;
    public ForumCardView forumCardView;
    public View appBarView;
    public FollowGroupOrKinMultiTipBannerBehavior bannerBehavior;
    public View headerView;
    public Subscription subscription;
    public ThreadCache footerAd;
    public boolean isRefreshing;
    public BaseActivity2 activity;
    public ForumStatus forumStatus;
    public MelvodexForum melvodexForum;
    public OpenThreadBuilder$ThreadParams threadParams;
    public Topic topic;
    public i.b.k.a actionBar;
    public SwipyRefreshLayout refreshLayout;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public PostAdapter adapter;
    public boolean hasError;
    public boolean isLoadingMore;
    public ForumSettings adManager;
    public int currentPage3;
    public ActionMode actionMode;
    public ArrayList<Sytaria> subforums;
    public ProgressDialog progressDialog;
    public String editingPostId;
    public int pageCount = 0;
    public int currentPage = 0;
    public int currentPage2 = 0;
    public ArrayList<String> categories = new ArrayList<>();
    public ArrayList<PostData> postList = new ArrayList<>();
    public HashMap<String, Attachment2> attachmentMap = new HashMap<>();
    public HashMap<String, PostData> postsById = new HashMap<>();
    public List<PostData> selectedPosts = new ArrayList<>();

    /**
     * Handles the menu of the post selection action mode.
     */
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // If nothing is selected, any action just closes the mode. This also keeps the
            // postList.get(0) calls below from going out of range.
            if (ForumUtils.isCollectionEmpty(postList)) {
                mode.finish();
                return true;
            }
            switch (item.getItemId()) {
                case 1041: {
                    // quote
                    ArrayList<PostData> posts = postList;
                    // A single selected post takes the single-quote path, so the topic-open check
                    // is only applied to multi-quote.
                    if (posts.size() == 1) {
                        quotePost(posts.get(0));
                    } else if (checkTopicOpen()) {
                        MelvodexTracker tracker = MelvodexTracker.getInstance();
                        MelvodexTracker.TrackerType trackerType = MelvodexTracker.TrackerType.ALL;
                        tracker.trackEvent("Multi-quote");
                        if (forumStatus.isMultiQuote()) {
                            StringBuilder builder = new StringBuilder();
                            ArrayList<String> postIds = new ArrayList<>();
                            // Each selected post is marked as quoted before the request goes out,
                            // in selection order.
                            for (int i = 0; i < posts.size(); i++) {
                                postIds.add(posts.get(i).getPostId());
                                markQuoted(posts.get(i));
                            }
                            // Ids are joined with "-". For example, posts 12, 34 and 56 give
                            // "12-34-56". The separator goes only between ids, never in front of
                            // the first.
                            for (String postId : postIds) {
                                if (builder.length() != 0) {
                                    builder.append("-");
                                }
                                builder.append(postId);
                            }
                            showProgressDialog();
                            String joinedIds = builder.toString();
                            // With multi-quote support, the joined ids are fetched in one request.
                            // Without it, only the first selected post is quoted.
                            new QuoteSender(forumStatus, activity).fetchQuotes(joinedIds,
                                    new MultiQuoteCallback(ThreadFragment.this));
                        } else {
                            showProgressDialog();
                            new QuoteLoader(posts).fetchQuote(posts.get(0).getPostId());
                        }
                        // The mode is finished twice, through actionMode and through mode. The
                        // second call still runs when the topic check fails.
                        actionMode.finish();
                    }
                    mode.finish();
                    break;
                }
                case 1102: {
                    // delete
                    ArrayList<PostData> posts = postList;
                    // When the forum supports neither delete reasons nor advanced delete, a plain
                    // confirmation is enough and no form is shown.
                    if (!forumStatus.isDeleteReason() && !forumStatus.isAdvanceDelete()) {
                        new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.delete_post))
                                .setCancelable(false)
                                .setPositiveButton(activity.getString(R.string.submit),
                                        (dialog, which) -> onDeleteConfirmed(posts, dialog, which))
                                .setNegativeButton(activity.getString(R.string.cancel),
                                        (dialog, which) -> onDeleteCancelled(dialog, which)).create().show();
                    } else {
                        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity)
                                .inflate(R.layout.deletetopic, null);
                        EditText reasonText = (EditText) layout.findViewById(R.id.delete_reason);
                        RadioGroup deleteTypeGroup = (RadioGroup) layout.findViewById(R.id.delete_type);
                        RadioButton hardDeleteButton = (RadioButton) layout.findViewById(R.id.hard_delete);
                        CheckBox banBox = (CheckBox) layout.findViewById(R.id.delete_other_post);
                        banBox.setText(activity.getString(R.string.ban) + " " + topic.getRealName());
                        banBox.setTextColor(activity.getResources().getColor(R.color.all_white));
                        // The delete form only shows the controls the forum supports. The ban box
                        // is always hidden here, even though its label and listener are set.
                        if (!forumStatus.isAdvanceDelete()) {
                            deleteTypeGroup.setVisibility(View.GONE);
                        }
                        if (!forumStatus.isDeleteReason()) {
                            reasonText.setVisibility(View.GONE);
                        }
                        banBox.setVisibility(View.GONE);
                        new AlertDialog.Builder(activity)
                                .setTitle(activity.getResources().getString(R.string.moderate_multi_delete_post))
                                .setView(layout).setCancelable(false)
                                .setPositiveButton(activity.getString(R.string.ForumMenuAdapter_topic_menu_delete),
                                        (dialog, which) -> onAdvancedDeleteConfirmed(hardDeleteButton, reasonText,
                                                posts, dialog, which))
                                .setNegativeButton(activity.getString(R.string.cancel),
                                        (dialog, which) -> onAdvancedDeleteCancelled(dialog, which)).create().show();
                        // This listener is attached after the dialog is shown, which is fine
                        // because the box is hidden until then.
                        banBox.setOnCheckedChangeListener(
                                (buttonView, isChecked) -> onBanCheckedChanged(buttonView, isChecked));
                    }
                    break;
                }
                case 1142: {
                    // report
                    PostData data = postList.get(0);
                    MelvodexTracker tracker = MelvodexTracker.getInstance();
                    MelvodexTracker.TrackerType trackerType = MelvodexTracker.TrackerType.ALL;
                    tracker.trackEvent("Report");
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.report, null);
                    EditText reasonText = (EditText) layout.getChildAt(0);
                    String defaultMessage = activity.getString(R.string.report_dialog_default_message);
                    String signature = ForumHelper.getSignature(activity, forumStatus, true);
                    // The signature is added after a blank line only when it is non-empty.
                    // Otherwise the default message is used alone.
                    reasonText.setText(signature != null && signature.length() > 0
                            ? defaultMessage + "\n\n" + signature : defaultMessage);
                    i_2.a builder = new i_2.a(activity);
                    String title = activity.getString(R.string.report_dialog_title);
                    // The dialog is configured directly through its builder parameters: the title,
                    // the custom view, and the flags.
                    AlertController.b params = builder.a;
                    params.f = title;
                    params.w = layout;
                    params.v = 0;
                    params.x = false;
                    params.o = false;
                    builder.c(activity.getString(R.string.submit),
                            (dialog, which) -> onReportSubmit(reasonText, data, dialog, which));
                    builder.a(activity.getString(R.string.cancel),
                            (dialog, which) -> onReportCancel(reasonText, dialog, which));
                    builder.a().show();
                    mode.finish();
                    break;
                }
                case 1144: {
                    // copy url
                    PostData data = postList.get(0);
                    ((ClipboardManager) activity.getSystemService("clipboard")).setText(getPostUrl(data));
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
                        String url;
                        // Each forum type needs its own URL scheme built from the forum's base
                        // URL. Which branch matches depends on the order of these checks.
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
                            // Post position 1 is the opening post. It links to the topic page,
                            // while any other position links to the reply.
                            url = data.position != 1
                                    ? forumStatus.getPrefectUrl() + "sreply/" + data.getPostId()
                                    : forumStatus.getPrefectUrl() + "topic/" + topic.getId();
                        } else {
                            // Unknown forum types fall through to an empty URL, which is still
                            // passed to the browser helper.
                            url = "";
                        }
                        BrowserUtil.openUrl(getActivity(), url);
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                    mode.finish();
                    break;
                }
                case 1044: {
                    handlePostAction(postList.get(0));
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
                        // These getter results are discarded, so the block has no effect on
                        // sharing.
                        status.getForumId();
                        status.melvodexForum.getUserId();
                        if (status.isLogin()) {
                            status.melvodexForum.getUserNameOrDisplayName();
                        }
                    }
                    TopicShareLoader shareLoader = new TopicShareLoader(activity, forumStatus);
                    Topic currentTopic = topic;
                    String postId = data.getPostId();
                    // The share URL is loaded on the io scheduler and delivered on the main
                    // thread. It is bound to the activity lifecycle so the subscriber is not
                    // called after the activity is destroyed.
                    shareLoader.loadShareUrl("post", postId)
                            .map(new ShareContentMapper(shareLoader, postId, currentTopic))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(activity.bindToLifecycle())
                            .subscribe(new ShareLinkSubscriber(ThreadFragment.this, data));
                    mode.finish();
                    break;
                }
                case 1148: {
                    // A reaction value of -1 together with "dislike" sends a dislike for the first
                    // selected post.
                    sendReaction(postList.get(0), -1, "dislike");
                    mode.finish();
                    break;
                }
                case 1149: {
                    PostReactListContainerActivity.start(activity, PostReactType.DISLIKE,
                            forumStatus.getId().intValue(), topic.getId(), postList.get(0));
                    mode.finish();
                    break;
                }
                case 5000: {
                    // move
                    ArrayList<PostData> posts = postList;
                    // The selection is copied out before the mode is finished, because finishing
                    // clears postList and the move result still needs these posts.
                    selectedPosts.clear();
                    selectedPosts.addAll(posts);
                    // SMF forums move posts through a confirmation dialog. All other forums move
                    // them through ModerateActivity, using request code 901 and select action 3.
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
                                        (dialog, which) -> onMoveConfirmed(posts, dialog, which))
                                .setNegativeButton(R.string.cancel, null).create()
                                .show();
                    }
                    break;
                }
                case 5001: {
                    ArrayList<PostData> posts = postList;
                    Intent intent = new Intent(activity, ModerateActivity.class);
                    intent.putExtra("melvodex_forum_id", forumStatus.getId());
                    intent.putExtra("post_list", posts);
                    intent.putExtra("topic", topic);
                    // Select action 5 opens ModerateActivity for this operation; its result comes
                    // back under the same request code 901 as move.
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
            callUpdateActionMenu(ThreadFragment.this);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Ending the mode drops the selection and redraws the list so selection highlights go
            // away. Redraw failures are logged, not rethrown.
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

    public static Observable callFetchPosts(ThreadFragment fragment, int start, int end, boolean refresh) {
        return fragment.fetchPosts(start, end, refresh);
    }

    public static void callRefreshViews(ThreadFragment fragment) {
        fragment.refreshViews();
    }

    /**
     * Returns the page count, reading it from the forum settings the first time.
     */
    public static int loadPageCount(ThreadFragment fragment) {
        // A value of 0 means not loaded yet. The count is then read once from the forum settings
        // and cached; if the settings also return 0, it is read again on the next call.
        if (fragment.pageCount == 0) {
            fragment.pageCount = fragment.getForumSettings().getPageCount();
        }
        return fragment.pageCount;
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
        if (fragment.forumStatus != null) {
            try {
                // The visible range is inclusive, so one is added to the last index for subList.
                // If no item is visible, the range becomes invalid; the exception is swallowed and
                // only logged quietly.
                ForumHelper.trackVisiblePosts(fragment.activity,
                        fragment.adapter.getData().subList(fragment.layoutManager.findFirstVisibleItemPosition(),
                                fragment.layoutManager.findLastVisibleItemPosition() + 1));
            } catch (Exception e) {
                ErrorLogger.logQuietly(e);
            }
        }
    }

    public static void callShowProgressDialog(ThreadFragment fragment) {
        fragment.showProgressDialog();
    }

    public static void showFloatingButtons(ThreadFragment fragment) {
        Topic topic = fragment.topic;
        if (topic != null && topic.getPoll() != null) {
            // The poll button is shown only for topics that have a poll. The action button is
            // always shown.
            fragment.pollButton.b(null, true);
        }
        fragment.actionButton.b(null, true);
        FloatingPageNavigationView view = fragment.pageNavplateView;
        // The page navigation view is animated in only when it is currently invisible, so repeated
        // calls do not restart the animation.
        if (view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.hideAnimation.cancel();
            view.startAnimation(view.showAnimation);
        }
    }

    @Override
    public int getPageCount() {
        // Pages hold 10 replies, rounded up. For example, 25 replies give 3 pages, 20 give 2, and
        // 0 give 0.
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
    public final boolean checkTopicOpen() {
        // Admins may still act on closed topics. Everyone else gets a tip and is blocked.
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
        // Every path emits exactly one value and then completes, so callers can rely on a single
        // result. A null result means no ad is shown.
        return Observable.create(new Action1<Emitter<ThreadCache>>() {
            @Override
            public void call(Emitter<ThreadCache> emitter) {
                // VIP or ad-free users, and builds with ads disabled, never request an ad.
                if (!UserSession.getInstance().hasVipAccess() && !UserSession.getInstance().hasAdFreeAccess()
                        && BaseApplication.sharedConfig.adsEnabled) {
                    List<TkForumAd> ads = ForumSettings.getAds(forumStatus, "topic_detail");
                    if (!ForumUtils.isCollectionEmpty(ads)) {
                        String placementId = "";
                        // The first display.io ad config is used. If there is none, the placement
                        // id stays empty and is still passed to the SDK.
                        for (TkForumAd tkForumAd : ads) {
                            if ("displayio".equalsIgnoreCase(tkForumAd.getType())) {
                                placementId = tkForumAd.getBody();
                                break;
                            }
                        }

                        s_2 placement;
                        try {
                            placement = Controller.b().b(placementId);
                        } catch (DioSdkException e) {
                            ErrorLogger.logException(e);
                            emitter.onNext(null);
                            emitter.onCompleted();
                            return;
                        }

                        // A missing placement counts as "no ad" instead of an error.
                        if (placement == null) {
                            emitter.onNext(null);
                            emitter.onCompleted();
                            return;
                        }

                        d.h.a.c adRequest = new d.h.a.c(placement.a_4);
                        placement.d_4.add(adRequest);
                        // The listener must be set before the load call, since it is what emits
                        // the loaded ad or null later.
                        adRequest.a = new TopicAdListener(this, emitter, adRequest, placementId);
                        adRequest.d = null;
                        Controller controller = Controller.b();
                        y adLoader = controller.f;
                        try {
                            adLoader.a(controller.l, adRequest.b, adRequest.e, new d.h.a.b(adRequest));
                            // On a successful request, nothing is emitted here; the listener emits
                            // later.
                            return;
                        } catch (DioSdkInternalException e) {
                            e.printStackTrace();
                            d.h.a.d0.c listener = adRequest.a;
                            if (listener != null) {
                                // This error object is created but never passed anywhere. The
                                // emitter gets null directly.
                                new DIOError(DioErrorCode.ErrorMisc, "No ads");
                                TopicAdListener adListener = (TopicAdListener) listener;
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
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }
}
