/*
 * Wraps the poll creation activity as a PollTarget, so the length dialog's row listener and OK
 * listener both reach the same screen.
 */
package app.forum.poll;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

import app.feed.menu.PollTarget;

/** Carries the poll screen to the length chooser's listeners. */
public class PollExpirationCallback implements PollTarget {
    public final CreatePollActivity activity;

    public PollExpirationCallback(CreatePollActivity activity) {
        this.activity = activity;
    }
}
