/*
 * Rx action called with the subject field's text; it only ever clears the error, never sets one.
 */
package app.forum.ui.feature.poll;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

import rx.functions.Action1;

/** Clears an earlier error mark on the subject once the user types in it. */
public class SubjectChangedAction implements Action1<CharSequence> {
    public final CreatePollActivity activity;

    public SubjectChangedAction(CreatePollActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(CharSequence text) {
        // An emptied field keeps its error, and setError is called only when there is an error to
        // remove.
        if (activity.pollSubject.getError() != null && text.length() > 0) {
            activity.pollSubject.setError(null);
        }
    }
}
