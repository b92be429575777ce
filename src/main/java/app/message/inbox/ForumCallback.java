/*
 * Waits for the whole queue of inbox fetch tasks, then signals the fragment's handler.
 */
package app.message.inbox;

import app.sync.tasks.BaseTask;
import app.sync.tasks.MessageTaskQueue;

/** Queue of the inbox's per-forum message fetches: once all are done, the list is rebuilt from the database. */
public class ForumCallback extends MessageTaskQueue {

    public final InboxFragment fragment;

    public ForumCallback(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTaskFinished(BaseTask task, boolean totalFinished) {
        // Single task results are ignored; message 2 is sent only on the final task, and only
        // while the fragment still has a handler.
        if (totalFinished && fragment.handler != null) {
            fragment.handler.sendEmptyMessage(2);
        }
    }
}
