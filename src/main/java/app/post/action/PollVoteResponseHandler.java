/*
 * Handles the response to a poll vote through a ThreadPollActivity.VoteCallback listener. On
 * success it updates the activity's poll with the submitted votes, stops further voting, shows a
 * toast, refreshes the menu, re-fetches the topic content and posts a poll_update event. On
 * failure it passes result_text, an empty string, or the engine's error message to onVoteFailed.
 */
package app.post.action;

import com.boiseriders.R;
import com.syledor.tapatalkpro.forum.thread.ThreadPollActivity;
import com.melvodex.base.network.engine.EngineResponse;

import app.core.ForumEvent;
import app.core.ForumMapParser;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.follow.QuoteSender;
import app.network.request.BaseResponseListener;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

// success is not only the network success, API call also success
public class PollVoteResponseHandler extends BaseResponseListener {

    public final ForumContext owner;
    /**
     * These are the choices that were submitted. On success they become the poll's own votes
     * without another fetch.
     */
    public final List votes;
    public final ForumContext.ForumContextCallback listener;

    public PollVoteResponseHandler(ForumContext owner, List votes, ForumContext.ForumContextCallback listener) {
        this.owner = owner;
        this.votes = votes;
        this.listener = listener;
    }

    @Override
    public void onResult(EngineResponse response) {
        // With no listener, the response is ignored entirely.
        if (listener != null) {
            if (response.isSuccess() && response.getResponse() != null) {
                HashMap map = (HashMap) response.getResponse();
                ForumMapParser parser = new ForumMapParser(map);
                if (AnalyticsHelper.boolPrefValue(true, parser, "result")) {
                    response.toString();
                    // The listener must be a ThreadPollActivity.VoteCallback or this cast throws.
                    ThreadPollActivity.VoteCallback callback = (ThreadPollActivity.VoteCallback) listener;
                    WeakReference<ThreadPollActivity> activityRef = callback.activityRef;
                    // If the activity is gone, a successful vote is dropped without any callback.
                    if (activityRef != null && activityRef.get() != null) {
                        ThreadPollActivity activity = callback.activityRef.get();
                        activity.poll.setMyVotesList(votes);
                        // Voting is disabled before the menu is invalidated, so the rebuilt menu
                        // sees the new state.
                        activity.pollAdapter.canVote = false;
                        ToastUtils.show(activity.getString(R.string.poll_success));
                        activity.invalidateOptionsMenu();
                        new QuoteSender(activity.forumStatus, activity.context)
                                .getQuoteContent(activity.topic.getId(), 0, new ThreadPollActivity.PollRefreshCallback(activity));
                        ForumUtils.postEvent(new ForumEvent("com.syledor.tapatalkpro.activity|poll_update"));
                    }
                } else if (StringUtils.isNotEmpty(parser.getString("result_text", ""))) {
                    // When the API reports failure, its result_text is used if present, otherwise
                    // an empty message.
                    String error = parser.getString("result_text", "");
                    ((ThreadPollActivity.VoteCallback) listener).onVoteFailed(error);
                } else {
                    ((ThreadPollActivity.VoteCallback) listener).onVoteFailed("");
                }
            } else {
                // A network failure or empty body passes the engine's error message through.
                String errorMessage = response.getErrorMessage();
                ((ThreadPollActivity.VoteCallback) listener).onVoteFailed(errorMessage);
            }
        }
    }
}
