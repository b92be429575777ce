/*
 * Turns the follow emission into a plain boolean, stores it in tracker.following and notifies
 * listeners only on success.
 */
package app.endless;

import rx.functions.Func1;

/** Records the follow result on the tracker and tells listeners when the follow took. */
public class FollowResultMapper implements Func1<Boolean, Boolean> {
    public final ForumHomeTracker tracker;

    public FollowResultMapper(ForumHomeTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public Boolean call(Boolean followed) {
        // Boolean.TRUE.equals turns null into false without unboxing, which would throw.
        boolean ok = Boolean.TRUE.equals(followed);
        tracker.following = ok;
        if (ok && tracker.forum != null) {
            // The forum id is sent as a string. Only a successful follow notifies; false leaves
            // listeners unaware.
            ForumHomeTracker.notifyFollowChanged(tracker, String.valueOf(tracker.forum.getId()), true);
        }
        return ok;
    }
}
