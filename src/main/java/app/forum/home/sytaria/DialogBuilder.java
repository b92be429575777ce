/*
 * Queue of message tasks that, as each task finishes, reports the result of a DialogRequest to
 * Analytics and ignores every other task type. The showForumOnly flag picks what is reported. When
 * true (the default, unless the second constructor sets it false), it reports a thread success
 * with the forum id, the success flag and the error message. Otherwise it reports the list of
 * subforums that was fetched.
 */
package app.forum.home.sytaria;

import app.endless.Analytics;
import app.sync.tasks.BaseTask;
import app.sync.tasks.MessageTaskQueue;

public class DialogBuilder extends MessageTaskQueue {

    /**
     * Read again for each finished task, so a change affects only tasks that finish after it.
     */
    public boolean showForumOnly = true;

    public DialogBuilder() {
        super();
    }

    public DialogBuilder(boolean showForumOnly) {
        super();
        this.showForumOnly = showForumOnly;
    }

    @Override
    public void onTaskFinished(BaseTask task, boolean logout) {
        if (task instanceof DialogRequest) {
            // By default (showForumOnly) the result of the thread request is reported. Otherwise
            // the sytaria result is reported, as a category post in category mode.
            if (showForumOnly) {
                DialogRequest forumThreadTask = (DialogRequest) task;
                // Without a forum status there is no id to report, so nothing is sent for this
                // task.
                if (forumThreadTask.forumStatus != null) {
                    Analytics.postForumThreadSuccess(forumThreadTask.forumStatus.getId(),
                            forumThreadTask.success, forumThreadTask.errorMessage);
                }
            } else {
                DialogRequest subscribeForumTask = (DialogRequest) task;
                // An empty subforum list sends nothing in either branch, so only a non-empty fetch
                // reaches Analytics here.
                if (subscribeForumTask.categoryMode
                        && subscribeForumTask.forumStatus != null
                        && subscribeForumTask.getSubforums().size() > 0) {
                    Analytics.postCategorySubforums(subscribeForumTask.getSubforums(),
                            subscribeForumTask.forumStatus.getForumId(), false);
                } else if (subscribeForumTask.getSubforums().size() > 0) {
                    Analytics.postGetForum(subscribeForumTask.forumStatus.melvodexForum, subscribeForumTask.getSubforums());
                }
            }
        }
    }
}
