package app.endless;

import android.app.Activity;
import android.app.ProgressDialog;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Topic;

import account.request.ForumFetcher;
import app.base.BaseActivity;
import app.card.ActionCallback;
import app.constants.UserSession;
import app.core.ForumRequest;
import app.core.StringUtils;
import app.feed.helper.FeedHelper;
import app.forum.flow.TopicShareLoader;
import app.post.action.TopicCreateCallback;
import app.ui.settings.push.ViewUtils;
import app.util.ForumUtils;
import sytaria.view.TopicModerationRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Performs one card action on a topic. The codes are 1 unread thread, 2 thumb toggle, 3 mark read,
 * 4 subscribe toggle, 6 share and 7 feed "more".
 */
public class TopicActionTask {


    public Activity activity;
    public ForumStatus forumStatus;
    public MelvodexForum forum;
    public String loginState = "";
    public TopicModerationRequest subscriptionAdapter;
    public ProgressDialog progressDialog;


    public ActionCallback listener;
    public Topic topic;

    public TopicActionTask(Activity activity, ForumStatus forumStatus, Topic topic, ActionCallback listener) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.topic = topic;
        this.listener = listener;
        UserSession.getInstance();
        // Without a ForumStatus, subscriptionAdapter and forum stay null and loginState stays
        // empty. Codes 3 and 4 then do nothing.
        if (forumStatus != null) {
            subscriptionAdapter = new TopicModerationRequest(forumStatus, activity);
            forum = forumStatus.melvodexForum;
            loginState = forumStatus.isLogin() ? "Signed" : "Guest";
        }
    }

    public void handleForumStatus(ForumStatus input) {
        ForumStatus forumStatus = input;
        if (forumStatus != null) {
            forumStatus.getForumId();
            forumStatus.melvodexForum.getUserId();
            if (forumStatus.isLogin()) {
                forumStatus.melvodexForum.getUserNameOrDisplayName();
            }
        }
        // The topic URL is resolved on the io scheduler and shared on the main thread. The
        // subscription is bound to the activity lifecycle, so activity must be a BaseActivity or
        // the cast throws. A failed URL lookup shares nothing.
        new TopicShareLoader(this.activity, forumStatus).getTopicUrl(this.topic).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(((BaseActivity) this.activity).bindToLifecycle())
                .subscribe(new Subscriber<String>() {
                    public void onCompleted() {
                    }

                    public void onError(Throwable e) {
                    }

                    public void onNext(String s) {
                        FeedHelper.shareTopic(TopicActionTask.this.activity, forumStatus, s, TopicActionTask.this.topic, null);
                    }
                });
    }

    /**
     * Requests the thread from the first unread post, 10 posts per request. HTML is asked for only
     * when the forum supports BBCode. A loaded topic leads into the share flow using the
     * forumStatus passed in.
     */
    public final void fetchUnreadThread(ForumStatus forumStatus) {
        TopicCreateCallback request = new TopicCreateCallback(forumStatus, this.activity);
        TopicCreateCallback.TopicListener topicListener = new TopicCreateCallback.TopicListener() {
            public void onTopicLoaded(Topic topic) {
                TopicActionTask.this.handleForumStatus(forumStatus);
            }

            public void onTopicError() {
            }
        };
        String topicId = this.topic.getId();
        request.listener = topicListener;
        request.action = "get_thread_by_unread";
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("topicId", topicId);
        params.put("postsPerRequest", 10);
        if (request.forumStatus.isSupportBBCode()) {
            params.put("returnHtml", true);
        }
        request.engine.callAsyncWithPlugin("get_thread_by_unread", params, null, MelvodexEngine.PluginType.JSON);
    }

    public void handleAction(int what) {
        if (what == 1) {

            // Feed topics have no forumStatus of their own. They use the attached forum if
            // present, otherwise they look it up by id. With neither, the loading dialog is
            // closed.
            if (topic != null && topic.isUserFeedTopic()) {
                showLoading();
                if (this.topic.getMelvodexForum() != null) {
                    MelvodexForum forum = this.topic.getMelvodexForum();
                    if (forum != null) {
                        ForumRequest loader = new ForumRequest(activity, forum, MelvodexEngine.CallMethod.ASNC);
                        loader.loadForumStatus(true, new ForumStatusCallback(this));
                    }
                } else if (StringUtils.isEmpty(this.topic.getMelvodexForumId())) {
                    progressDialog.dismiss();
                } else {
                    new ForumFetcher(activity).loadForums(this.topic.getMelvodexForumId(), new FirstForumListener(this));
                }
            } else if (forumStatus.isLogin()) {
                showLoading();
                fetchUnreadThread(forumStatus);
            }
        } else if (what == 2) {
            String forumId;
            if (this.topic.isFeedTopic()) {
                forumId = this.topic.getMelvodexForumId();
            } else {
                forumId = "" + this.forumStatus.melvodexForum.getId();
            }
            // The thumb count changes locally by one and thumbType flips between 1 and 0. For
            // example, a liked topic with 5 thumbs drops to 4.
            if (this.topic.isThumbUp()) {
                this.topic.setThumbCount(this.topic.getThumbCount() - 1);
                this.topic.setThumbType(0);
                trackFeedAction(forumId, 0);
            } else {
                this.topic.setThumbCount(this.topic.getThumbCount() + 1);
                this.topic.setThumbType(1);
                trackFeedAction(forumId, 1);
            }
            if (this.listener != null) {
                this.listener.unbind();
            }
        } else if (what != 3) {
            if (what == 4) {
                if (this.subscriptionAdapter != null) {
                    // Already subscribed: unsubscribe and rebind the card.
                    if (this.topic.isSubscribe()) {
                        this.subscriptionAdapter.unsubscribeTopic(this.topic);
                        if (this.listener != null) {
                            this.listener.bind(this.topic);
                        }
                    } else {

                        // Otherwise subscribe, unbind the card, and broadcast the subscribe_topic
                        // event.
                        if (this.topic.isSubscribe()) {
                            this.subscriptionAdapter.unsubscribeTopic(this.topic);
                        } else {
                            this.subscriptionAdapter.subscribeTopic(this.topic);
                        }
                        if (this.listener != null) {
                            this.listener.unbind();
                        }
                        ForumUtils.postMessage("com.syledor.tapatalkpro.activity|subscribe_topic");

                    }
                }
            } else if (what == 6) {
                showLoading();
                if (this.topic != null && this.topic.isUserFeedTopic()) {
                    if (this.topic.getMelvodexForum() != null) {
                        loadForumThenRun(this.topic.getMelvodexForum());
                    } else if (StringUtils.isEmpty(this.topic.getMelvodexForumId())) {
                        this.progressDialog.dismiss();
                    } else {
                        new ForumFetcher(this.activity).loadForums(this.topic.getMelvodexForumId(), new FirstForumCallback(this));
                    }
                } else {
                    handleForumStatus(this.forumStatus);
                }
            } else if (what == 7 && this.topic.isFeedTopic()) {
                String forumId;
                if (this.topic.isFeedTopic()) {
                    forumId = this.topic.getMelvodexForumId();
                } else if (this.forumStatus != null) {
                    forumId = "" + this.forumStatus.melvodexForum.getId();
                } else {
                    forumId = "";
                }
                trackFeedAction(forumId, 2);
                ActionCallback moreListener = this.listener;
                if (moreListener != null) {
                    moreListener.bind(this.topic);
                }
            }
        } else if (this.forumStatus != null) {
            // The local read mark and the cleared new-post flag are set whichever server call
            // follows.
            this.forumStatus.addReadTopicMark(this.topic.getId());
            this.topic.setNewPost(false);
            // If the forum supports mark_topic_read, one call is made with the topic id wrapped in
            // an array. Otherwise the thread is loaded with the current reply count. Both rely on
            // the subscriptionAdapter made in the constructor.
            if (this.forumStatus.isMarkTopicRead()) {
                TopicModerationRequest moderationRequest = this.subscriptionAdapter;
                String topicId = this.topic.getId();
                ArrayList params = new ArrayList<>();
                params.add(new String[]{topicId});
                moderationRequest.engine.call("mark_topic_read", params);
                Analytics.postTopicEvent("com.syledor.tapatalkpro.activity|moderate_update", topicId);
            } else {
                this.subscriptionAdapter.loadThread(this.topic.getId(), this.topic.getReplyCount());
            }
            ActionCallback moreListener = this.listener;
            if (moreListener != null) {
                // In the home unread tab the card is rebound only when the setting to remove read
                // topics is on. Every other case unbinds.
                if (this.topic.isHomeUnreadTab()) {
                    if (ViewUtils.isRemoveReadInUnreadTab(this.activity)) {
                        this.listener.bind(this.topic);
                    } else {
                        this.listener.unbind();
                    }
                } else if (this.topic.isHomeSubscribeTab()) {
                    this.listener.unbind();
                } else {
                    this.listener.unbind();
                }
            }
        }
    }

    /**
     * Reaction codes are 0 thumb removed, 1 thumb added and 2 more action. The author falls back
     * to the last poster when the author id is empty.
     */
    public void trackFeedAction(String forumId, int reaction) {
        String postId;
        String originAuthorId = this.topic.getAuthorId();
        if (StringUtils.isEmpty(this.topic.getAuthorId())) {
            originAuthorId = this.topic.getLastPosterId();
        }
        String originContent = this.topic.getTitle();
        this.topic.getShortContent();
        String topicId = this.topic.getId();
        postId = this.topic.getPostId();
        "tag".equals(this.topic.getFeedType());

    }


    /**
     * A null forum does nothing. A failure dismisses progressDialog, so showLoading must already
     * have run.
     */
    public final void loadForumThenRun(MelvodexForum forum) {
        if (forum != null) {
            new ForumRequest(this.activity, forum,MelvodexEngine.CallMethod.ASNC)
                    .loadForumStatus(true, new ForumRequest.ForumLoadCallback() {
                        public void onForumStatusLoaded(ForumStatus forumStatus) {
                            TopicActionTask.this.handleForumStatus(forumStatus);
                        }

                        public void onLoadFailed(int errorCode, String errorMessage) {
                            TopicActionTask.this.progressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Each call makes a new dialog and replaces the reference. Style 0 is the spinner. Call this
     * on the UI thread.
     */
    public final void showLoading() {
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setMessage(this.activity.getResources().getString(R.string.loading));
        this.progressDialog.show();
    }
}
