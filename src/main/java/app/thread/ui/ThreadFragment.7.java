package app.thread.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadPollActivity;
import com.syledor.tapatalkpro.forum.thread.react.PostReactListContainerActivity;
import com.syledor.tapatalkpro.forum.thread.react.PostReactType;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.config.FunctionConfig;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import app.base.BaseActivity2;
import forum.request.QuoteSender;
import forum.listener.PostActionListener;
import forum.listener.ItemDecorationListener;
import forum.listener.PostClickListener;
import forum.listener.DataSourceListener;
import forum.listener.Listener;
import base.ui.BaseFragment;
import app.core.ErrorLogger;
import app.core.ColorUtils;
import app.util.ForumUtils;
import app.core.StringUtils;
import base.app.BaseApplication;
import app.constants.UserSession;
import base.kin.KinStatsHelper;
import app.network.NetworkChecker;
import app.prefs.DialogPrefs;
import app.prefs.DialogPrefsRegistry;
import app.dialog.GiftTipYesListener;
import app.dialog.GiftTipAfterLikeDialog;
import app.dialog.LikeTipDialog;
import app.kin.KinTipInfo;
import app.thread.award.GiveAwardDialog;
import app.request.EmotionVoteRequest;
import app.feature.FeatureFlags;
import app.wallet.KinHelper;
import forum.request.TopicPageRequest;
import forum.request.TopicFlatMapper;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ThreadFragment extends BaseFragment implements PostActionListener, PostClickListener, ItemDecorationListener, DataSourceListener, Listener {

    public int currentPage = 0;
    public BaseActivity2 activity;
    public ForumStatus forumStatus;
    public Topic topic;
    public ArrayList<PostData> postList = new ArrayList<>();
    public RecyclerView recyclerView;
    public PostAdapter adapter;
    public ActionBar actionBar;
    public int currentPage3;

    public TextView deleteTextView;


    public final Observable<Topic> fetchTopicPage(final int page, int threshold, boolean refresh) {
        // currentPage only moves when a refresh is requested. A plain fetch leaves it as it was.
        if (refresh) {
            currentPage = page;
        }
        QuoteSender quoteSender = new QuoteSender(forumStatus, activity);
        return Observable.create(new TopicPageRequest(quoteSender, topic.getId(), page)
                , Emitter.BackpressureMode.BUFFER)
                .flatMap(new TopicFlatMapper(quoteSender));
    }

    @Override
    public boolean containsPost(PostData postData){
        // Posts are matched by post id alone, so a different PostData object with the same id
        // counts as present.
        for (PostData bean : postList) {
            if (bean.getPostId().equals(postData.getPostId())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onPostAction(int action, View view, int position) {
        // A position of -1 means no adapter position, so the action is ignored.
        if (-1 == position)
            return;
        // Any exception from a bad cast or a stale position is logged and dropped, so the tap does
        // nothing.
        try {
            Object obj = adapter.getItems().get(position);
            switch (action) {
                case 0:
                    openProfile((PostData) obj);
                    break;
                case 1:
                    // Forums without emotion types use the plain like toggle. All others send a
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
                    // Selecting posts needs a forum login. A tap from a guest does nothing.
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
                    ThreadPollActivity.launch(activity, forumStatus.getId(), topic);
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
                        MelvodexTracker.getInstance().track("Tip");
                        // Tipping needs a logged-in, non-guest account. Otherwise the user is
                        // asked to join, and the method returns before the tip dialog opens.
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
                        // The award dialog opens only when the author is neither the current
                        // account nor the current forum user. Tapping one's own post lists the
                        // awards it has received instead.
                        if (targetUser.getAuid() != UserSession.getInstance().getUid()
                                && !forumStatus.getUserId().equals(String.valueOf(postData.author
                                .getFuid()))) {


                            KinTipInfo kinTipInfo = null;
                            if (StringUtils.isNotEmpty(targetUser.getKinWalletAddress())) {
                                // user is KINified
                                int tipAmount = 1;
                                kinTipInfo = new KinTipInfo(targetUser, tipAmount,
                                        forumStatus.getId(), topic.getId(), postData.getPostId()
                                        , topic.getTitle());
                            }
                            MelvodexTracker.getInstance().trackEvent(
                                    "Discussion_Discussion: Tip Popup",
                                    "Type", "Tip");


                            GiveAwardDialog giveAwardDialog = new GiveAwardDialog(
                                    activity, forumStatus, targetUser,
                                    topic.getId(),
                                    topic.getTitle(),
                                    postData.getPostId(),
                                    getTopicUrl(postData), null);
                            giveAwardDialog.kinTip = kinTipInfo;
                            DialogPrefs prefs = DialogPrefsRegistry.getPrefs(activity);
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
        // The four restricted user types each get their own message and stop the vote. Any other
        // type, including null, may vote.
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

        // Voting on one's own post is stopped here. Only "like" and "dislike" show a message, but
        // every type returns.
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

        if (!ForumUtils.isCollectionEmpty(post.getEmotions())) {
            // Only the first emotion whose name matches is toggled. If the list has entries but
            // none named for this type, nothing changes locally, yet the vote is still sent.
            for (PostData.EmotionData em : post.getEmotions()) {
                if (em.getEmotionName().equals(type)) {
                    // A highlighted emotion means the user already voted. Another vote takes it
                    // back and lowers the count by one, and only a new like goes through
                    // likeOrThankPost.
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
            // A post with no emotions gets a new entry for this type. It is highlighted and its
            // count is one above the new object's default.
            PostData.EmotionData emotionData = new PostData.EmotionData();
            emotionData.setEmotionName(type);
            emotionData.setHighLight(true);
            emotionData.setCount(emotionData.getCount() + 1);
            if ("like".equals(type)) {
                likeOrThankPost(post, true);
            }
            post.getEmotions().add(emotionData);

        }
        // A dislike changes the emotion data but does not refresh the row. Every other type
        // refreshes the row at the given position.
        if (!"dislike".equals(type)) {
            adapter.notifyItemChanged(position);
        }
        EmotionVoteRequest
                emotionVoteRequest = new EmotionVoteRequest(activity, forumStatus);
        String postId = post.getPostId();
        // The vote is sent after the local count and highlight have already changed. The response
        // is ignored and nothing reverts the local change if the request fails.
        Observable.create(emitter -> emotionVoteRequest.send(postId, type, emitter), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(response -> {

                });
    }

    public final void openLikeOrThankList(boolean isLike, PostData postData) {
        PostReactListContainerActivity.launch(activity,
                isLike ? PostReactType.LIKE : PostReactType.THANK,
                forumStatus.getId(), topic.getId(),
                postData);
    }

    public final void likeOrThankPost(PostData postData,boolean isLike) {
        MelvodexTracker.getInstance().track(isLike ? "Like" : "Thank");
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(activity);
        // This flag defaults to true and is set to false on the first like. The rate-us count is
        // therefore raised at most once for likes.
        boolean needaddpostcount = preferences
                .getBoolean("rateus_needadd_usetapatalkcount_forlike",
                        true);
        if (needaddpostcount) {
            SharedPreferences.Editor mEditor = preferences.edit();
            mEditor.putBoolean(
                    "rateus_needadd_usetapatalkcount_forlike", false);
            int curcount = preferences.getInt("rateus_usetapatalkcount", 1);
            // The count only moves up while it is below 30, and after this step it is never 30 or
            // more. For example, 1 becomes 11, 25 becomes 29, and a stored 30 or more stays as it
            // is.
            if (curcount < 30) {
                curcount = curcount + 10;
                if (curcount >= 30) {
                    mEditor.putInt("rateus_usetapatalkcount", 29);
                } else {
                    mEditor.putInt("rateus_usetapatalkcount", curcount);
                }
            }
            // This uses a synchronous commit, so the flag and the count are written before the
            // method goes on.
            mEditor.commit();
        }
        // The topic is auto-subscribed only when online and logged in, with no local subscription
        // record and no earlier unsubscribe. This keeps a like from undoing a user's choice to
        // unsubscribe.
        if (NetworkChecker.isConnected(activity)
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
        int likePostCount = KinStatsHelper.getLikePostCount(activity);
        // The Kin like counter is raised on every like, whatever dialog follows.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("Kin_like_post_count", likePostCount + 1).apply();
        // The author's cached UserBean is updated in place, or a blank one is made if the author
        // is not cached. Display name, forum id, user id and avatar always come from the post.
        UserBean targetUser = adapter.getUserMap().get(String.valueOf(postData.author.getFuid()));
        if (targetUser == null) targetUser = new UserBean();
        targetUser.setForumUserDisplayName(postData.author.getForumUserDisplayNameOrUserName());
        targetUser.setFid(forumStatus.getId());
        targetUser.setFuid(postData.author.getFuid());
        targetUser.setForumAvatarUrl(postData.author.getForumAvatarUrl());

        KinTipInfo kinTipInfo = null;
        // Tip info exists only when the author has a Kin wallet address. Otherwise the dialogs get
        // null.
        if (StringUtils.isNotEmpty(targetUser.getKinWalletAddress())) {
            // user is KINified
            int tipAmount = 1;
            kinTipInfo = new KinTipInfo(targetUser, tipAmount,
                    forumStatus.getId(), topic.getId(),
                    postData.getPostId(), topic.getTitle());
        }
        // When the "like_post" feature is on, the like tip dialog replaces both the gift tip and
        // the award dialog.
        if (FeatureFlags.instance.isEnabled("like_post")) {
            LikeTipDialog likeTipDialog = new LikeTipDialog(activity, "like_post");
            likeTipDialog.show();
        } else {
            boolean showGiftTip;
            if (UserSession.getInstance().isLoggedIn() && !UserSession.getInstance().isGuest()) {
                // On Kin builds, both dialogs need Kin to be enabled and available, and the author
                // to have a wallet address.
                if (BaseApplication.instance.kinBuild
                        && (!FunctionConfig.getFunctionConfig(activity).isEnableKin()
                        || !KinHelper.isAvailable(activity)
                        || StringUtils.isEmpty(targetUser.getKinWalletAddress()))) {
                    showGiftTip = false;
                } else {
                    DialogPrefs prefs = DialogPrefsRegistry.getPrefs(activity);
                    // The gift tip dialog shows at most once per install. The flag is set right
                    // after it is shown.
                    showGiftTip = !prefs.getPreferences()
                            .getBoolean("already_display_gift_tip_dialog_after_liking_post", false);
                }
            } else {
                showGiftTip = false;
            }
            // The award dialog is only considered when the gift tip is not shown, so one like
            // opens at most one of them.
            if (showGiftTip) {
                GiftTipAfterLikeDialog giftTipAfterLikeDialog = new GiftTipAfterLikeDialog(activity,
                        forumStatus, targetUser, topic.getId(), topic.getTitle(),
                        postData.getPostId(), kinTipInfo, getTopicUrl(postData));
                View view = LayoutInflater.from(giftTipAfterLikeDialog.context)
                        .inflate(R.layout.layout_dialog_gift_tip_after_like, null, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(giftTipAfterLikeDialog.context);
                builder.setView(view);
                builder.setPositiveButton(R.string.createaccountdialog_yes,
                        new GiftTipYesListener(giftTipAfterLikeDialog));
                builder.create().show();
                DialogPrefs prefs = DialogPrefsRegistry.getPrefs(giftTipAfterLikeDialog.context);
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
                        DialogPrefs prefs = DialogPrefsRegistry.getPrefs(activity);
                        long lastDisplayTime = prefs.getPreferences()
                                .getLong("last_display_give_award_dialog_time_mills", 0L);
                        // A stored time of 0 means the award dialog has never been shown, so it is
                        // shown right away.
                        if (lastDisplayTime != 0L) {
                            // interval in minutes: 0 never shows the popup again, 1 always shows it
                            long interval = UserSession.getInstance().preferences
                                    .getLong("awardPopupLikeInterval", 10080L);
                            // Shown when the stored interval is 1, or when more than that many
                            // whole minutes have passed since the last display. An interval of 0
                            // blocks it for good. With the default of 10080 minutes, a dialog last
                            // shown 10081 minutes ago shows again, and one shown 10080 minutes ago
                            // does not.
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
                            postData.getPostId(), getTopicUrl(postData), null);
                    giveAwardDialog.kinTip = kinTipInfo;
                    DialogPrefs prefs = DialogPrefsRegistry.getPrefs(activity);
                    long currentTimeMillis = System.currentTimeMillis();
                    // The display time is saved before showing the dialog. The interval check
                    // above measures from this time, and so does the tip path in onPostAction.
                    prefs.getPreferences().edit()
                            .putLong("last_display_give_award_dialog_time_mills", currentTimeMillis).apply();
                    giveAwardDialog.show();
                }
            }
        }
    }

}
