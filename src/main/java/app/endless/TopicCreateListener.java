package app.endless;

import com.melvodex.base.forum.ForumStatus;

import app.post.action.TopicCreateCallback;

/**
 * The topic listener of a TopicActionTask: TopicCreateCallback reaches the task's activity,
 * progress dialog and topic through this$0, and the forum through val$a.
 */
public class TopicCreateListener implements TopicCreateCallback.TopicListener {
    public final TopicActionTask this$0;
    public final ForumStatus val$a;

    public TopicCreateListener(TopicActionTask task, ForumStatus forumStatus) {
        this.this$0 = task;
        this.val$a = forumStatus;
    }
}
