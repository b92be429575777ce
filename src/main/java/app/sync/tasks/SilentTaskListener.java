package app.sync.tasks;

/**
 * A task queue whose finished tasks report nothing (background mark-read and similar): the
 * silent queue under the name that ForumMessageLoader gives it.
 */
public class SilentTaskListener extends SilentMessageTaskQueue {
}
