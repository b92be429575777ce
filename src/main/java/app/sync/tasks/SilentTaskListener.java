package app.sync.tasks;

/**
 * A task queue whose finished tasks report nothing (background mark-read and similar).
 */
public class SilentTaskListener extends MessageTaskQueue {

    @Override
    public void onTaskFinished(BaseTask task, boolean totalFinished) {
    }
}
