/*
 * Receives the fetched forum list and passes only its first entry to loadForumThenRun on the
 * shared TopicActionTask; null or empty results are ignored.
 */
package app.endless;

import com.melvodex.base.model.MelvodexForum;

import account.request.ForumFetcher;

import java.util.ArrayList;

public class FirstForumListener implements ForumFetcher.ForumFetchCallback {

    public final TopicActionTask topicActions;

    public FirstForumListener(TopicActionTask topicActions) {
        this.topicActions = topicActions;
    }

    @Override
    public void onForumsLoaded(ArrayList<MelvodexForum> forums) {
        if (forums != null && forums.size() > 0) {
            MelvodexForum forum = forums.get(0);
            topicActions.loadForumThenRun(forum);
        }
    }
}
