/*
 * An Rx emitter body that follows the tracker's forum synchronously and reports the outcome as one
 * Boolean followed by completion. That Boolean matches the input of FollowResultMapper, which
 * records it on the tracker.
 */
package app.endless;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Follows the tracker's forum: the forum is stored among the followed forums and added to the app
 * account (user/account/add), and true is emitted; without a forum false is emitted.
 */
public class FollowRequestEmitter implements Action1<Emitter<Boolean>> {
    public final ForumHomeTracker tracker;

    public FollowRequestEmitter(ForumHomeTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void call(Emitter<Boolean> emitter) {
        // A missing forum is not an error: false is emitted and the stream still completes, so
        // subscribers never see onError from here.
        if (tracker.forum == null) {
            emitter.onNext(false);
        } else {
            // Passing sync true also adds the forum to the app account.
            AdHelper.followForum(tracker.activity, tracker.forum, true);
            emitter.onNext(true);
        }
        emitter.onCompleted();
    }
}
