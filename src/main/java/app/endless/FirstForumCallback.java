/*
 * Forum fetch callback that takes the first forum from a loaded list and hands it to the
 * TopicActionTask; a null or empty list does nothing.
 */
package app.endless;

import com.melvodex.base.model.MelvodexForum;

import account.request.ForumFetcher;

import java.util.ArrayList;

public class FirstForumCallback implements ForumFetcher.ForumFetchCallback {
    public final TopicActionTask topicActions;

    public FirstForumCallback(TopicActionTask topicActions) {
        this.topicActions = topicActions;
    }

    @Override
    public void onForumsLoaded(ArrayList<MelvodexForum> items) {
        if (items != null && items.size() > 0) {
            MelvodexForum forum = items.get(0);
            topicActions.loadForumThenRun(forum);
        }
    }
}
