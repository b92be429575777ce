/*
 * Forum-status callback that carries out the unsubscribe chosen by the action string, using the
 * owning dialog's activity, topic, forum and author id. Only onStatusReceived acts; onActionResult
 * is empty.
 */
package app.feed.card;

import account.request.ForumSubscriptionManager;
import app.base.BaseActivity;
import app.core.ColorUtils;
import app.core.ForumRequest;
import app.follow.FollowRequest;
import app.forum.subscribe.UnsubscribeTopicRequest;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UnsubscribeListener implements ForumRequest.ForumLoadCallback {

    public final FeedCardDialog dialog;
    public final String action;

    public UnsubscribeListener(FeedCardDialog dialog, String action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onActionResult(int i, String errorMessage) {

    }

    @Override
    public void onStatusReceived(ForumStatus forumStatus) {
        // Without a ForumStatus none of the three actions run.
        if (forumStatus == null) return;

        switch (action) {
            case "un_subscribe_sytaria": {
                ForumSubscriptionManager forumSubscriptionManager = new ForumSubscriptionManager(dialog.activity);
                Sytaria sytaria = new Sytaria();
                sytaria.setSytariaId(dialog.topic.getForumId());
                forumSubscriptionManager.unsubscribe(forumStatus, sytaria);
                // Both calls use a Sytaria that carries only the topic's forum id.
                forumSubscriptionManager.removeSubscription(dialog.forum, sytaria);
                break;
            }
            // The dialog's whole topic is passed along with the status.
            case "un_subscribe_topic":
                new UnsubscribeTopicRequest(dialog.activity).unsubscribeTopic(
                        forumStatus, dialog.topic);
                break;
            // The author id string is turned into a user id by ColorUtils.parseUserId. The request
            // runs on the io scheduler and its result reaches ActionSubscriber on the main thread.
            case "un_follow_user":
                new FollowRequest(dialog.activity, forumStatus.melvodexForum)
                        .unfollow(ColorUtils.parseUserId(dialog.authorId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(((BaseActivity) dialog.activity).bindToLifecycle())
                        .subscribe(new ActionSubscriber(dialog));

                // This refresh runs right after subscribe returns, before the unfollow result
                // arrives, and only when the adapter is a FeedCardAdapter.
                if (dialog.adapter != null && dialog.adapter instanceof FeedCardAdapter){
                    ((FeedCardAdapter) dialog.adapter).notifyDataSetChanged();
                }
                break;
            // Any other action string is ignored.
            default:
                break;
        }
    }

}
