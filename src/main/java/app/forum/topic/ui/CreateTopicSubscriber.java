/*
 * Handles the sytaria state response that decides whether a new topic may be posted. The state's
 * permissions are copied onto the CreateTopicActivity, and its views and options menu are
 * refreshed. The rule shared with the failure path then picks one outcome: show a permission
 * error, start a login, or call proceedToPost. A null response shows a network error. Result
 * reason 259 goes to FeedHelper.
 */
package app.forum.topic.ui;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.melvodex.base.network.engine.EngineResponse;

import app.core.StringUtils;
import app.feed.card.ThreadErrorEvent;
import app.feed.helper.FeedHelper;
import app.forum.join.ForumLoginHelper;
import app.topic.feed.SytariaState;

import rx.Subscriber;

/**
 * Handles the sytaria state check that runs before a topic is posted.
 */
public class CreateTopicSubscriber extends Subscriber {
    /**
     * Screen whose sytaria fields, views and posting flow this subscriber reads and writes in
     * every branch of onNext.
     */
    public final CreateTopicActivity activity;

    public CreateTopicSubscriber(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Errors are only printed, so the activity shows no message and posting does not continue
        // on this path.
        e.printStackTrace();
    }

    @Override
    public void onNext(Object response) {
        EngineResponse engineResponse = (EngineResponse) response;
        // A null response counts as a network failure and ends the flow with an error message.
        if ( null == engineResponse) {
            activity.showError(activity.activity.getString(R.string.network_error));
        } else {
            // The payload is read before the success check, but only the success branch uses it.
            SytariaState sytariaState = (SytariaState) engineResponse.getResponse(true);
            boolean isSuccess = engineResponse.isSuccess();
            if (isSuccess) {
                try {
                    // Copies the server's permissions onto the activity. Any exception in this
                    // block is swallowed, and the posting check below still runs with whatever
                    // flags were already set.
                    activity.sytariaRequirePrefix = sytariaState.requirePrefix;
                    activity.sytariaCanPost = sytariaState.canPost;
                    activity.sytariaCanUpload = sytariaState.canUpload;
                    // Extras are taken only when the activity has none, so extras already present
                    // are kept.
                    if (activity.sytariaExtras == null) {
                        activity.sytariaExtras = sytariaState.getExtras();
                    }
                    activity.sytariaCanCreatePoll = sytariaState.canCreatePoll;
                    // Views and the options menu are refreshed after every flag is set, so they
                    // show the new state together.
                    activity.updateViews();
                    activity.updateSytariaViews();
                    activity.invalidateOptionsMenu();
                } catch (Exception ignored) {}
                // A named sytaria that does not allow posting blocks it. A logged-in user gets a
                // permission error, and anyone else is sent to log in.
                if (!activity.sytariaCanPost && activity.sytaria != null && !StringUtils.isEmpty(activity.sytaria.getName())) {
                    if (activity.forumStatus.isLogin()) {
                        activity.showError(activity.getString(R.string.compose_cannotpost_noenough_permission) + " " + activity.sytaria.getName());
                    } else {
                        new ForumLoginHelper(activity.activity).login(activity.forumStatus, null);
                    }
                } else {
                    activity.proceedToPost();
                }
            } else {
                // Result reason 259 goes to FeedHelper with the "create_topic" tag instead of the
                // posting rule below.
                if (engineResponse.getResultReason() == 259) {
                    FeedHelper.handleErrorResponse(new ThreadErrorEvent("create_topic", 259, engineResponse.getErrorMessage()), activity.activity, activity.forumStatus);
                } else {
                    // On other failures, the same rule decides between showing
                    // the server message and posting.
                    if (!activity.sytariaCanPost && activity.sytaria != null && !StringUtils.isEmpty(activity.sytaria.getName())) {
                        activity.showError(engineResponse.getErrorMessage());
                    } else {
                        activity.proceedToPost();
                    }
                }
            }
        }
    }
}
