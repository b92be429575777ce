/*
 * Carries out topic actions for one activity and forum. The constructor puts saved moderation
 * cookies back on forumStatus. showTopicMenu builds the action list and dispatches each choice,
 * and createDialog opens the moderation menu. Approve and close update the local Topic and toast
 * before their request is sent, while delete toasts only after its result arrives. The topic field
 * is set by showTopicMenu, createDialog or their callers and read by the other actions, so it must
 * be set first.
 */
package sytaria.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.boiseriders.R;
import com.melvodex.base.cache.file.ForumCookiesCache;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.postlib.model.Topic;

import app.base.BaseActivity;
import app.card.ActionCallback;
import app.constants.EventSubscriber;
import app.cache.ForumCookieStore;
import app.core.ColorUtils;
import app.core.ForumEvent;
import app.core.ForumMapParser;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.endless.ForumHomeTracker;
import app.endless.TopicActionTask;
import app.feed.TopicSubscribeTask;
import app.feed.helper.FeedHelper;
import app.feed.menu.ActivityTrackerTask;
import app.feed.menu.ModerationMenuAdapter;
import app.feed.query.ModerationAction;
import app.forum.flow.TopicShareLoader;
import app.forum.sectiontitle.ConfirmCallback;
import app.forum.subscribe.ForumTopicSync;
import app.ui.settings.push.ViewUtils;
import app.util.ForumManager;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;
import ui.topic.list.TopicListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Keeps the topic, reason and delete type of the pending action so that onLoggedIn can
 * repeat the same delete after the cookies are stored.
 */
public class TopicActionHelper implements ConfirmCallback {
    public Activity activity;
    public ForumStatus forumStatus;

    /**
     * Topic the actions apply to; showTopicMenu and createDialog set it.
     */
    public Topic topic;
    public String reason;
    public int pendingType;
    /**
     * Cache key for this forum account's moderation cookies; read in the constructor and written
     * again by onLoggedIn.
     */
    public String cookieKey;

    public TopicModerationRequest topicSubscriber;

    public TopicActionHelper(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        // Without a status, topicSubscriber and cookieKey stay null.
        if (this.forumStatus == null) return;
        this.topicSubscriber = new TopicModerationRequest(this.forumStatus, activity, this);
        cookieKey = ForumCookieStore.getModerateFile(activity, forumStatus.melvodexForum.getUrl(), forumStatus.melvodexForum.getUserNameOrDisplayName());
        ForumCookiesCache cache = ForumCookiesCache.getForumCookiesData(cookieKey);
        // When cookies were saved, they are put back on the shared status and loginExpire is
        // cleared.
        if (cache != null && cache.cookies != null) {
            this.forumStatus.cookies = cache.cookies;
            this.forumStatus.loginExpire = false;
        }
    }

    /**
     * Sets helper.topic as a side effect, so later actions on the helper apply to this topic as
     * well.
     */
    public static Dialog createDialog(TopicActionHelper helper, Activity act, Topic top) {
        helper.topic = top;
        ModerationMenuAdapter menuAdapter = new ModerationMenuAdapter(act, helper.topic, helper.forumStatus);
        return new AlertDialog.Builder(act).setTitle(helper.topic.getTitle()).setAdapter(menuAdapter, new TopicMenuClickListener(helper, menuAdapter, act, helper.topic)).create();
    }

    /**
     * The topic is updated and a toast shown before the request is sent with a null callback, so
     * no server result is handled here.
     */
    public void approveTopic(boolean isApproved) {
        if (isApproved) {
            topic.setApproved(isApproved);
            AnalyticsHelper.showToast(activity, R.string.approve_successful_msg, activity, 1);
        } else {
            topic.setApproved(isApproved);
            AnalyticsHelper.showToast(activity, R.string.unapprove_successful_msg, activity, 1);
        }
        new ModerationAction(activity, this.forumStatus).approveTopic(this.topic.getId(), isApproved, null);
    }

    /**
     * isOpen true closes the topic and false reopens it; the same flag is passed unchanged to
     * ModerationAction.closeTopic.
     */
    public void closeTopic(boolean isOpen) {
        if (isOpen) {
            this.topic.setClosed(true);
            AnalyticsHelper.showToast(activity, R.string.close_successful_msg, activity, 1);
        } else {
            this.topic.setClosed(false);
            AnalyticsHelper.showToast(activity, R.string.open_successful_msg, activity, 1);
        }
        new ModerationAction(activity, forumStatus).closeTopic(this.topic.getId(), isOpen, null);
    }

    /**
     * flag selects where the topic opens: showTopicMenu passes 7 for most recent, 2 for first
     * unread and 1 for the original post. The card, if any, is unbound afterwards.
     */
    public void openFeed(int flag, ActionCallback card) {
        ColorUtils.openTopic(activity, topic, forumStatus, "search", "feed", flag);
        if (card != null)
            card.unbind();
    }

    /**
     * Makes the same local update and toast as approveTopic, but sends m_approve_post directly
     * through a ModerationAction's engine. The parameters are the topic id and a mode code.
     */
    public void applyApproval(boolean ap) {
        ModerationAction task;
        if (ap) {
            topic.setApproved(ap);
            AnalyticsHelper.showToast(activity, R.string.approve_successful_msg, activity, 1);
        } else {
            topic.setApproved(ap);
            AnalyticsHelper.showToast(activity, R.string.unapprove_successful_msg, activity, 1);
        }
        task = new ModerationAction(activity, forumStatus);

        String topicId = this.topic.getId();
        ModerationAction request = new ModerationAction(task.activity, task.forumStatus);
        request.callback = null;
        ArrayList params = AnalyticsHelper.newArrayList(topicId);
        // 1 approves, 2 unapproves
        params.add(ap ? 1 : 2);
        request.engine.call("m_approve_post", params);
    }

    /**
     * Reason and type are stored before the call so onLoggedIn can replay this delete
     * unchanged.
     */
    public void deleteTopic(String reasonText, final int type) {
        reason = reasonText;
        pendingType = type;
        // type is captured by the callback and sent, with the topic id, in the moderate_delete
        // event.
        new ModerationAction(activity, forumStatus).deleteTopic(topic.getId(), reasonText, type, new ModerationAction.ModerationCallback() {
            @Override
            public void onModerationResult(EngineResponse engineResponse) {
                if (engineResponse.isSuccess()) {
                    ToastUtils.showLong(activity, activity.getString(R.string.delete_successful_msg));
                    String topicId = topic.getId();
                    ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|moderate_delete");
                    event.getParams().put("topicid", topicId);
                    event.getParams().put("type", type);
                    ForumUtils.sendEvent(event);
                } else {
                    // On failure a message shows only when the response is a map with a non-empty
                    // result_text; otherwise nothing is shown.
                    if (engineResponse.getResponse() != null && engineResponse.getResponse() instanceof HashMap) {
                        String result = new ForumMapParser((HashMap) engineResponse.getResponse()).getString("result_text", "");
                        if (!StringUtils.isEmpty(result))
                            Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Builds the action list for top and dispatches the chosen item by comparing its label,
     * ignoring case, with the adapter's action names. showOptions is taken from the status's login
     * state before the list is built.
     */
    public AlertDialog showTopicMenu(final ActionCallback card, Topic top, String caller, boolean isLogin) {
        List<Topic> mergeableTopics = new ArrayList<Topic>();
        if (card instanceof HomeCardAdapter) {
            for (int ipos = 0; ipos < ((HomeCardAdapter) card).getItems().size(); ipos++) {
                Object item = ((HomeCardAdapter) card).getItems().get(ipos);
                if (item instanceof Topic) {
                    if (((Topic) item).isCanMerge() && !((Topic) item).isRedirect())
                        mergeableTopics.add((Topic) item);
                }
            }
            // Merging needs at least two mergeable, non-redirect topics among the card's items;
            // with only one the flag is left as it was.
            if (mergeableTopics.size() > 1)
                top.isShowMergeTopic = true;
        }
        topic = top;
        final ActivityTrackerTask adapter = new ActivityTrackerTask(activity, 5, topic, forumStatus.melvodexForum, caller);

        if (forumStatus != null)
            adapter.showOptions = forumStatus.isLogin();
        adapter.buildActionList();
        return new AlertDialog.Builder(activity).setTitle(topic.getTitle()).setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String action = adapter.getItem(which);
                // Subscribing also refreshes follow state when the forum is in the followed set.
                // It then syncs the subscription with source "manual", posts subscribe_topic and
                // unbinds the card.
                if (action.equalsIgnoreCase(adapter.subscribeAction)) { // subscribe
                    if (ForumManager.ForumFollowConfig.instance.contains(forumStatus.melvodexForum.getId().intValue())) {
                        new ForumHomeTracker(activity).updateFollowState(forumStatus.melvodexForum);
                    }

                    topicSubscriber.subscribeTopic(topic);
                    ForumTopicSync markTopic = new ForumTopicSync(activity, forumStatus);
                    markTopic.syncSubscribe(forumStatus.melvodexForum.getId().intValue(), forumStatus.melvodexForum.getUserId(), topic.getId(), "manual");
                    ForumUtils.postMessage("com.syledor.tapatalkpro.activity|subscribe_topic");
                    card.unbind();

                } else if (action.equalsIgnoreCase(adapter.unsubscribeAction)) { // unsubscribe

                    AnalyticsHelper.showToast(activity, R.string.unsubscribe_topic_message, activity, 0);
                    topicSubscriber.unsubscribeTopic(topic);

                    ForumTopicSync markTopic = new ForumTopicSync(activity, forumStatus);
                    String forumId = "" + forumStatus.melvodexForum.getId();
                    forumStatus.melvodexForum.getUserId();
                    markTopic.syncUnsubscribe(forumId, topic.getId());
                    ForumUtils.postMessage("com.syledor.tapatalkpro.activity|unsubscrbe_topic");

                    // A topic list rebinds the card with the updated topic; any other card is
                    // unbound.
                    if (card instanceof TopicListAdapter) {
                        card.bind(topic);
                    } else {
                        card.unbind();
                    }

                } else if (action.equalsIgnoreCase(adapter.shareAction)) { // share

                    // The share URL is fetched on an IO thread; errors are dropped, so a failed
                    // lookup shares nothing.
                    new TopicShareLoader(activity, forumStatus).getTopicUrl(topic).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .compose(((BaseActivity)activity).bindToLifecycle())
                            .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {
                            String shareurl = (String) o;
                            FeedHelper.shareTopic(activity, forumStatus, shareurl, topic, null);
                        }
                    });

                } else if (action.equalsIgnoreCase(adapter.moderateAction)) { // moderate
                    // Moderate and modify both open the same moderation dialog.
                    createDialog(TopicActionHelper.this, activity, topic).show();
                } else if (action.equalsIgnoreCase(adapter.modifyAction)) {
                    createDialog(TopicActionHelper.this, activity, topic).show();

                } else if (action.equalsIgnoreCase(adapter.markReadAction)) { //mark read
                    // The read mark is recorded locally first. When isMarkTopicRead is false,
                    // topicSubscriber.loadThread is called with the reply count instead of
                    // markTopicRead.
                    forumStatus.addReadTopicMark(topic.getId());
                    topic.setNewPost(false);
                    TopicSubscribeTask readTask = new TopicSubscribeTask(activity, forumStatus);
                    if (forumStatus.isMarkTopicRead()) {
                        readTask.markTopicRead(topic.getId(), true);
                    } else {
                        topicSubscriber.loadThread(topic.getId(), topic.getReplyCount());
                    }
                    // In the home unread tab the setting decides whether the card is rebound
                    // (removed) or unbound; elsewhere, as TopicActionTask does, it is unbound.
                    if (topic.isHomeUnreadTab() && ViewUtils.isRemoveReadInUnreadTab(activity))
                        card.bind(top);
                    else
                        card.unbind();


                } else if (action.equalsIgnoreCase(adapter.jumpToMostRecent)) {
                    openFeed(7, card);
                } else if (action.equalsIgnoreCase(adapter.jumpToFirstUnread)) {
                    openFeed(2, card);
                } else if (action.equalsIgnoreCase(adapter.jumpToOriginalPost)) {
                    openFeed(1, card);
                } else if (action.equalsIgnoreCase(adapter.replyAction)) { //reply
                    new TopicActionTask(activity, forumStatus, topic, card).handleAction(1);
                } else if (action.equalsIgnoreCase(adapter.likeAction) || action.equalsIgnoreCase(adapter.unlikeAction)) {
                    new TopicActionTask(activity, forumStatus, topic, card).handleAction(2);
                } else if (action.equalsIgnoreCase(adapter.dislikeAction)) {
                    // Dislike marks the topic as a feed topic, and also as a user feed topic when
                    // the caller is the user feed card, before TopicActionTask handles action 7.
                    topic.setFeedTopic(true);
                    if (adapter.userFeedCard.equals(caller))
                        topic.setUserFeedTopic(true);
                    new TopicActionTask(activity, forumStatus, topic, card).handleAction(7);
                }
            }
        }).create();
    }

    /**
     * Runs after a re-login. The activity must implement EventSubscriber, because it is cast and
     * told onLoadFailed first. The status's cookies are then saved under cookieKey with a
     * thirty-minute saveForTime, and the pending delete is sent again with the stored reason and
     * type.
     */
    @Override
    public void onLoggedIn() {
        ((EventSubscriber) activity).onLoadFailed();
        ForumCookiesCache cache = new ForumCookiesCache();
        cache.writeTime = System.currentTimeMillis();
        cache.saveForTime = 30 * 60000;
        cache.cookies = forumStatus.cookies;
        ForumCookieStore.writeCache(cookieKey, cache);
        deleteTopic(reason, pendingType);
    }
}
