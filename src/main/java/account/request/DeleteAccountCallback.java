/*
 * Ends a leave-forum flow when the delete-account reply arrives. It drops the forum from the
 * status cache, marks it as left, then emits true and completes on the waiting subscriber.
 */
package account.request;

import app.core.ForumManager;
import app.network.request.ApiResponse;

public class DeleteAccountCallback implements AjaxCallback {
    
    public final AccountDeleter.DeleteListener listener;

    /**
     * The deleter argument is not stored.
     */
    public DeleteAccountCallback(AccountDeleter deleter, AccountDeleter.DeleteListener deleteListener) {
        listener = deleteListener;
    }

    @Override
    public void onResult(ApiResponse response) {
        // Runs whatever the response says, success, error or null, as long as a listener was
        // given; a listener that is not an EmitterListener makes the cast throw
        // ClassCastException.
        if (listener != null) {
            EmitterListener emitterListener = (EmitterListener) listener;
            int forumId = emitterListener.task.forum.getId();
            ForumManager.ForumStatusManager.INSTANCE.forumStatusCache.remove(forumId);
            emitterListener.task.forum.setDataLeaved();
            emitterListener.subscriber.onNext(true);
            emitterListener.subscriber.onCompleted();
        }
    }

    /** What a leave-forum flow passes as listener: the forum being left and who waits for it. */
    public static class EmitterListener implements AccountDeleter.DeleteListener {
        public final LeaveTask task;
        public final rx.Subscriber<? super Boolean> subscriber;

        public EmitterListener(LeaveTask task, rx.Subscriber<? super Boolean> subscriber) {
            this.task = task;
            this.subscriber = subscriber;
        }
    }

    /**
     * Carries the ForumStatus being left, read by the callback for its id and to mark it left.
     */
    public static class LeaveTask {
        public final com.melvodex.base.forum.ForumStatus forum;

        public LeaveTask(com.melvodex.base.forum.ForumStatus forum) {
            this.forum = forum;
        }
    }
}
