package app.thread.ui;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.view.FollowGroupOrKinMultiTipBannerBehavior;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.view.ForumCardView;
import com.melvodex.postlib.model.Poll;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.melvodex.postlib.view.SwipyRefreshLayout;
import com.melvodex.postlib.view.SwipyRefreshLayoutDirection;
import app.ads.display.ForumSettings;
import app.base.BaseActivity2;
import app.forum.join.ForumLoginHelper;
import app.forum.moderation.TopicModerationHelper;
import app.thread.cache.ThreadCache;
import app.thread.api.QuoteSender;
import app.thread.api.TopicFlatMapper;
import app.thread.api.TopicPageRequest;
import app.thread.api.FollowRequest;
import app.thread.api.UnreadPageRequest;
import app.thread.api.UnreadTopicMapper;
import app.thread.api.EngineCallbackWrapper;
import app.thread.listener.PostActionListener;
import app.thread.listener.ItemDecorationListener;
import app.thread.listener.DataSourceListener;
import app.thread.listener.Listener;
import app.thread.listener.PostClickListener;
import app.thread.model.LinkItem;
import app.thread.model.Attachment2;
import app.thread.model.FollowResult;
import app.base.ui.BaseFragment;
import app.core.ForumMapParser;
import app.core.ColorUtils;
import app.base.util.ThemeUtil;
import app.core.StringUtils;
import app.base.network.EngineCallback;
import app.base.prefs.KinStatsHelper;
import app.constants.UserSession;
import app.util.ForumUtils;
import app.common.text.StringBuilders;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ThreadFragment extends BaseFragment implements PostActionListener,
        PostClickListener ,DataSourceListener,Listener,ItemDecorationListener{

    public View emptyView;
    public TextView deleteTextView;
    public ForumCardView followBanner;
    public View bottomBarView;
    public FollowGroupOrKinMultiTipBannerBehavior followBannerBehavior;
    public Subscription subscription;
    public ThreadCache footerAd;
    public boolean footerAdLoaded;
    public BaseActivity2 activity;
    public ForumStatus forumStatus;
    public OpenThreadBuilder$ThreadParams threadParams;
    public Topic topic;
    public ActionBar actionBar;
    public SwipyRefreshLayout refreshLayout;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public PostAdapter adapter;
    public boolean cacheValid;
    public ForumSettings adManager;
    public int scrollPosition;
    public ActionMode actionMode;
    public ArrayList<Sytaria> subforums;
    public ProgressDialog progressDialog;
    public String editingPostId;
    public int currentPage = 0;
    public ArrayList<PostData> postList = new ArrayList<>();
    public HashMap<String, Attachment2> attachmentMap = new HashMap<>();
    public HashMap<String, PostData> postsById = new HashMap<>();
    public List<PostData> selectedPosts = new ArrayList<>();

    // Loads the raw post from the forum and opens the editor with its content.
    public final void editPost(PostData postData) {
        QuoteSender quoteSender = new QuoteSender(forumStatus, activity);
        String postId = postData.getPostId();
        EngineCallback callback = new EngineCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                HashMap result = (HashMap) response.getResponse();
                ForumMapParser parser = new ForumMapParser(result);
                // A missing "result" key is treated as success. Only an explicit false shows the
                // error and stops.
                boolean hasResult = parser.map != null && parser.map.containsKey("result");
                if (hasResult && !parser.getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN)) {
                    // The server's text is preferred, with a generic message for get_raw_post as
                    // the fallback.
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
                String editPostId = postData.getPostId();
                // The server's post_id overrides the id of the tapped post when present.
                if (result != null && result.get("post_id") != null) {
                    editPostId = (String) result.get("post_id");
                }
                String title;
                // The title may arrive as bytes or as a String. Any other value becomes an empty
                // title.
                if (result != null && result.get("post_title") instanceof byte[]) {
                    title = new String((byte[]) result.get("post_title"));
                } else if (result != null && result.get("post_title") instanceof String) {
                    title = (String) result.get("post_title");
                } else {
                    title = "";
                }
                String content;
                // Decoding is tried first, then the raw bytes, then an empty string. Any
                // exception, including a null or a non-byte value, drops to the next fallback.
                try {
                    byte[] contentBytes = (byte[]) result.get("post_content");
                    content = new String(StringUtils.decode(contentBytes), "UTF-8");
                } catch (Exception e) {
                    try {
                        content = new String((byte[]) result.get("post_content"));
                    } catch (Exception e1) {
                        content = "";
                    }
                }
                // Both values default to empty or false when the key is absent.
                String editReason = result != null && result.containsKey("edit_reason")
                        ? new String((byte[]) result.get("edit_reason")) : "";
                boolean showReason = result != null && result.containsKey("show_reason")
                        ? ((Boolean) result.get("show_reason")).booleanValue() : false;
                // The dialog is dismissed before the editor opens. On the error path it is
                // dismissed before returning.
                hideProgressDialog(ThreadFragment.this);
                // The id being edited is kept on the fragment after the editor is launched.
                editingPostId = editPostId;
                Intent intent = new Intent(activity, CreateTopicActivity.class);
                intent.putExtra("postid", editPostId);
                intent.putExtra("posttitle", title);
                intent.putExtra("postcontent", content);
                // The same 40 is passed both as the extra and to start.
                intent.putExtra("modifytype", 40);
                intent.putExtra("melvodex_forum_id", forumStatus.getId());
                intent.putExtra("sytaria_id", topic.getForumId());
                intent.putExtra("edit_reason", editReason);
                intent.putExtra("show_reason", showReason);
                intent.putExtra("canUpload", topic.isCanUpload());
                CreateTopicActivity.start(activity, intent, forumStatus, 40);
            }
        };
        MelvodexEngine engine = new MelvodexEngine(new EngineCallbackWrapper(quoteSender, callback),
                quoteSender.forumStatus, quoteSender.context, null);
        ArrayList<Object> params = new ArrayList<>();
        params.add(postId);
        engine.call("get_raw_post", params);
    }

    public static ThreadFragment newInstance(OpenThreadBuilder$ThreadParams params) {
        ThreadFragment fragment = new ThreadFragment();
        Bundle args = new Bundle();
        // This key must match the one used to read the params back from the arguments.
        args.putParcelable("forum_thread_params", params);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The share runs before any loading, and independently of which load path is chosen.
     */
    public static void loadInitialData(ThreadFragment fragment) {
        if (fragment.threadParams.autoShare) {
            fragment.shareTopic();
        }

        // The go-post path requires mode 4, server support and a post id on the topic. Otherwise
        // vBulletin announcements use their own call, and everything else falls through to
        // loadThreadByMode.
        if (fragment.threadParams.openMode == 4
                && fragment.forumStatus.isSupportGoPost()
                && StringUtils.isNotEmpty(fragment.topic.getPostId())) {
            // With ads active, the ad is loaded first and the subscriber continues the thread
            // load. The footer ad state is cleared beforehand so a stale ad is not reused.
            if (MelvodexApp.instance.adsEnabled && !UserSession.getInstance().isPremium()) {
                fragment.footerAd = null;
                fragment.footerAdLoaded = false;
                fragment.loadTopicAd().compose(fragment.bindToLifecycle())
                        .subscribe(new GoPostAdSubscriber(fragment, true, false, false));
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
                        .subscribe(new AnnouncementAdSubscriber(fragment, true, false, false));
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
            CategoriesOpener opener = new CategoriesOpener(activity, forumStatus.melvodexForum);
            opener.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
            opener.open();
        } else {
            SytaRiaActivity.open(activity, forumStatus.melvodexForum, url);
        }
    }

    public final void banUser(PostData postData) {
        UserBean userBean = (UserBean) adapter.getUserMap().get(String.valueOf(postData.author.getFuid()));
        // Nothing is sent if the author is already followed according to the saved stats. The
        // lookup uses the author's fuid as a string key.
        if (userBean != null && KinStatsHelper.isFollowing(activity, String.valueOf(userBean.getAuid()), forumStatus.getForumId(), String.valueOf(userBean.getFuid()))) {
            return;
        }
        // The result is subscribed without handlers, so success and failure leave the screen
        // unchanged.
        new FollowRequest(activity, forumStatus.melvodexForum).follow(postData.author.getFuid(), postData.author.getForumUserDisplayNameOrUserName(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new Subscriber<FollowResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(FollowResult result) {
                    }
                });
    }

    // Moves to the next page, staying on the last one.
    @Override
    public void onNextPageClick(int page) {
        // With 5 pages, page 3 moves to 4, and page 4 stays at 4 because it is the last page.
        jumpToPage(page != getPageCount() - 1 ? page + 1 : page);
    }

    /**
     * Returning false lets the RecyclerView keep handling the touch after the detector sees it.
     */
    public static boolean onRecyclerTouch(GestureDetector detector, View view, MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }

    public void onReplyClick(final View v) {
        // Guests must log in unless guest replies are enabled and the topic allows replies.
        if (!forumStatus.isLogin() && (!forumStatus.isEnableGuestReplyPost() || !topic.isCanReply())) {
            new ForumLoginHelper(activity).login(forumStatus, new ReplyLoginCallback(this));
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
        followBanner.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.GONE);
        // The dismissal time is stored under a key that includes the forum id, so each forum has
        // its own timestamp.
        KinStatsHelper.saveTimestamp(activity, StringBuilders.newBuilder("last_dismiss_forum_follow_tip_time_mills_").append(forumStatus.getId()).toString());
        // Turning off scrolling keeps the behavior from bringing the hidden banner back.
        followBannerBehavior.scrollEnabled = false;
    }

    public void onDialogDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Closing the dialog also ends any selection mode that is open.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    public void onDialogConfirm(EditText titleEditText, DialogInterface dialog, int which) {
        ForumUtils.hideKeyboardFromView(activity, titleEditText);
        dialog.dismiss();
    }

    public void onMoveToNewTopic(final ArrayList<String> newForumIdList, DialogInterface dialog, int which) {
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
                        new MoveToNewTopicListener(this, titleEditText, newForumIdList)).setNegativeButton(
                R.string.cancel, (dialog1, which1) -> {
                    ((ViewGroup) titleEditText.getParent()).removeAllViews();
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                }).create().show();
    }

    public final void refreshPosts(int pageCount, int paddingHeight) {
        QuoteSender quoteSender = new QuoteSender(forumStatus, activity);

        // BUFFER keeps every emitted page while the flatMap catches up.
        Observable.create(new TopicPageRequest(quoteSender, topic.getId(), pageCount),
                Emitter.BackpressureMode.BUFFER)
                .flatMap(new TopicFlatMapper(quoteSender))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new Subscriber<Topic>() {
                    @Override
                    public void onCompleted() {
                        refreshLayout.setRefreshing(false);
                        // The swipe direction follows the position. On the first page that is also
                        // the last, both directions are enabled. On the first page only, top. On
                        // the last page only, bottom. Between them, swiping is disabled.
                        if (currentPage == 0&&isLastPage()) {
                            refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            refreshLayout.setEnabled(true);
                        } else {
                            if(currentPage == 0) {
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

                    }

                    @Override
                    public void onNext(Topic refreshTopic) {
                        if (refreshTopic != null) {
                            // The refreshed topic replaces the current one before the posts are
                            // merged.
                            topic = refreshTopic;
                            if (!ForumUtils.isCollectionEmpty(refreshTopic.getPostDatas())) {
                                for (int i = 0; i < refreshTopic.getPostDatas().size(); i++) {
                                    PostData refreshPostData = (PostData) refreshTopic.getPostDatas().get(i);
                                    // Only posts already in postsById are updated. Posts new to
                                    // this response are not added.
                                    if (postsById.get(refreshPostData.getPostId()) != null) {
                                        postsById.get(refreshPostData.getPostId()).likeCount = refreshPostData.likeCount;
                                        PostData oldPostData = postsById.get(refreshPostData.getPostId());
                                        // Null like lists are replaced with empty ones, so later
                                        // readers never see null.
                                        if(refreshPostData.likeUsers == null)
                                            refreshPostData.likeUsers= new ArrayList<>();
                                        oldPostData.likeUsers = refreshPostData.likeUsers;
                                        // Clearing contentLayout makes the adapter rebuild the
                                        // post's view.
                                        postsById.get(refreshPostData.getPostId()).contentLayout = null;
                                        postsById.get(refreshPostData.getPostId()).thankCount = refreshPostData.getThankCount();
                                        postsById.get(refreshPostData.getPostId()).thankUsers = refreshPostData.getThankUsers();
                                        postsById.get(refreshPostData.getPostId()).canLike = refreshPostData.canLike;
                                        postsById.get(refreshPostData.getPostId()).canThank = refreshPostData.canThank;
                                        // Attachments are re-linked from attachmentMap through
                                        // link items when the post has any, and otherwise through
                                        // attachment ids. Ids missing from the map are skipped.
                                        if (!ForumUtils.isCollectionEmpty(postsById.get(refreshPostData.getPostId()).linkItems)) {
                                            for (LinkItem linkItem : postsById.get(refreshPostData.getPostId()).linkItems) {
                                                linkItem.setAttachment(attachmentMap.get(linkItem.getLink()));
                                            }
                                        } else if (!ForumUtils.isCollectionEmpty(postsById.get(refreshPostData.getPostId()).attachmentIds)) {
                                            for (String attachmentId : postsById.get(refreshPostData.getPostId()).attachmentIds) {
                                                if (attachmentMap.containsKey(attachmentId)) {
                                                    postsById.get(refreshPostData.getPostId()).attachments.put(attachmentId, attachmentMap.get(attachmentId));
                                                }
                                            }
                                        }
                                    }
                                    // This notifies once per refreshed post, inside the loop.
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
            String mode = KinStatsHelper.getThreadOpenMode(activity);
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

        // Mode 4 reaching this point is loaded like mode 2. loadInitialData handles mode 4
        // separately, and only when the go-post path applies.
        if (threadParams.openMode == 4) {
            threadParams.openMode = 2;
        }

        switch (threadParams.openMode) {
            case 1:
                loadPage(0, noCache, preload, backward);
                break;
            case 2:
                // The unread request is used only when the forum supports it or the API level is
                // above 3. Otherwise the preference picks the first or the last page.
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
                    if (KinStatsHelper.getThreadOpenMode(activity).equalsIgnoreCase("0")) { // top
                        loadPage(0, noCache, preload, backward);
                    } else { //bottom
                        loadPage(getPageCount() - 1, noCache, preload, backward);
                    }
                }
                break;
            case 7:
                // getPageCount() - 1 may be -1, and loadPage clamps it to 0.
                loadPage(getPageCount() - 1, noCache, preload, backward);
                break;
        }
    }
    public final void loadPage(int p, boolean force, final boolean preload, final boolean backward) {
        // Negative pages are clamped to 0. Callers pass getPageCount() - 1, which is -1 when the
        // count is 0.
        p = p < 0 ? 0 : p;
        if (force
                && threadParams.pageSize != 0
                && threadParams.postPosition >= 0) {
            // Integer division maps a post position to a page of 10. For example, postPosition 3
            // with pageSize 20 gives 60 / 10 = page 6. This only happens on forced loads with a
            // non-zero pageSize and a non-negative postPosition, and it overrides the requested
            // page.
            p = threadParams.postPosition * threadParams.pageSize / 10;
        }
        // Each page covers 10 posts with inclusive bounds. For example, p = 2 gives posts 20 to
        // 29.
        int start = p * 10;
        int end = (p + 1) * 10 - 1;
        fetchThreadPosts(start, end, force, preload, backward, false);
    }

    public final void fetchThreadPosts(int start, int end, boolean noCache, boolean preload, boolean backward, boolean silent) {
        // Cancel any load still in flight, so an older response cannot arrive after a newer one.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // On uncached loads with ads active, the ad state is reset and the ad is requested before
        // the thread. In this path the ThreadSubscriber always gets noCache true.
        if (noCache && MelvodexApp.instance.adsEnabled && !UserSession.getInstance().isPremium()) {
            footerAd = null;
            footerAdLoaded = false;
            // Load the ad first; the thread is loaded whether or not it arrives
            loadTopicAd().compose(bindToLifecycle()).subscribe(new Subscriber<ThreadCache>() {
                @Override
                public void onError(Throwable e) {
                    // An ad failure still loads the thread, so the page never depends on the ad
                    // arriving.
                    subscription = loadPageObservable(ThreadFragment.this, start, end, noCache)
                            .compose(activity.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ThreadSubscriber("get_thread", true, preload, backward, silent));
                }

                @Override
                public void onNext(ThreadCache cache) {
                    // A null cache leaves footerAd as the null set above.
                    if (cache != null) {
                        footerAd = cache;
                    }
                    subscription = loadPageObservable(ThreadFragment.this, start, end, noCache)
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
            subscription = loadPageObservable(this, start, end, noCache)
                    .compose(activity.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ThreadSubscriber("get_thread", noCache, preload, backward, silent));
        }
    }

    /**
     * True runs the delete chain, where the options depend on reason or advanced-delete support,
     * or on the ban permission. False undeletes the topic locally and on the server.
     */
    public static void setTopicDeleted(ThreadFragment fragment, final boolean bool) {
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
                    // Cached layouts are dropped so every post redraws without the deleted state.
                    if (postData.contentLayout != null) {
                        postData.contentLayout.removeAllViews();
                        postData.contentLayout = null;
                    }
                }
            }
            new TopicModerationHelper(fragment.activity, fragment.forumStatus).undeleteTopic(fragment.topic.getId(), null);
            fragment.updateDeletedState();
        }
        // This runs for both branches. For a delete, it runs right after the chain is subscribed.
        fragment.adapter.notifyDataSetChanged();
    }

    // Picks the poll text color: gray when voting is closed, the theme blue otherwise.
    public final int getPollColor(boolean highlighted) {
        Poll poll = topic.getPoll();
        long createTime = Long.valueOf(topic.getCreateTimestamp());
        List<String> myVotesList = poll.getMyVotesList();
        // Voting counts as closed in three cases: the poll disallows voting, the time limit has
        // passed, or the user has voted and revoting is off. A length of 0 means no time limit.
        // For example, created at 1000 with length 3600, voting closes once the current time in
        // seconds reaches 4600.
        boolean votingClosed = !poll.isCanVoting()
                || poll.getLength() > 0 && new Date().getTime() / 1000L >= createTime + poll.getLength()
                || !poll.isCanRevoting() && myVotesList != null && myVotesList.size() > 0;
        int grayColor = ContextCompat.getColor(activity, R.color.text_gray_99);
        if (votingClosed) {
            // The light theme swaps which state gets the adjusted gray, compared with the dark
            // theme below.
            if (ThemeUtil.isLightTheme(activity)) {
                return !highlighted ? ColorUtils.adjustColor(grayColor) : grayColor;
            }
            return highlighted ? ColorUtils.adjustColor(grayColor) : grayColor;
        }
        // The light and dark theme color pair is reversed for the non-highlighted state.
        return highlighted ? ColorUtils.getThemeColor(activity, R.color.theme_light_blue_2092f2, R.color.theme_dark_blue_1a75c2)
                : ColorUtils.getThemeColor(activity, R.color.theme_dark_blue_1a75c2, R.color.theme_light_blue_2092f2);
    }

    public final void showProgressDialog() {
        // Without an attached activity there is no context for the dialog, so nothing is shown.
        if (getActivity() == null)
            return;
        // The dialog is built once and reused on later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getActivity().getResources().getString(
                    R.string.loading));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
        }
        if(!progressDialog.isShowing()) {
            // Posting the show call defers it to a later message on the thread. The isShowing
            // check avoids queueing a second show while the dialog is already visible.
            new Handler().post(() -> progressDialog.show());
        }
    }
    public static void hideProgressDialog(ThreadFragment threadFragment) {
        // The dialog is not dismissed while the activity is finishing or has no window.
        if (threadFragment.progressDialog != null && !threadFragment.activity.isFinishing() && threadFragment.activity.getWindow() != null) {
            threadFragment.progressDialog.dismiss();
        }
    }

}
