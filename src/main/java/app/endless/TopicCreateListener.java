/*
 * Holds the task and the forum status that TopicCreateCallback reads. Both are final and set once
 * in the constructor, and the class adds no methods of its own.
 */
package app.endless;

import com.melvodex.base.forum.ForumStatus;

import app.post.action.TopicCreateCallback;

/**
 * The topic listener of a TopicActionTask: TopicCreateCallback reaches the task's activity,
 * progress dialog and topic through task, and the forum through forumStatus.
 */
public class TopicCreateListener implements TopicCreateCallback.TopicListener {
    public final TopicActionTask task;
    public final ForumStatus forumStatus;

    public TopicCreateListener(TopicActionTask task, ForumStatus forumStatus) {
        this.task = task;
        this.forumStatus = forumStatus;
    }
}
