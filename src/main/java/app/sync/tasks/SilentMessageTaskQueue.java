/*
 * Lets the queue run tasks without posting any events when they finish.
 */
package app.sync.tasks;

public class SilentMessageTaskQueue extends MessageTaskQueue {

    @Override
    public void onTaskFinished(BaseTask task, boolean totalFinished) {
    }
}
