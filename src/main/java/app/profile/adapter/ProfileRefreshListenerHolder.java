/*
 * Carries the login screen, and the forum it showed, to ProfileRefreshCallback as the listener
 * that is told when the forum profile has been refreshed. The pair is kept in a nested Owner built
 * once from the activity.
 */
package app.profile.adapter;

import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;

import app.account.credentials.ProfileRefreshCallback;

/**
 * Tells ProfileRefreshCallback which screen to redraw, and for which forum, once the forum
 * profile was refreshed.
 */
public class ProfileRefreshListenerHolder implements ProfileRefreshCallback.ProfileRefreshListener {
    public final Owner owner;

    public ProfileRefreshListenerHolder(ForumLoginActivity activity) {
        this.owner = new Owner(activity);
    }

    public static class Owner {
        public final ForumLoginActivity activity;
        public final MelvodexForum forum;

        public Owner(ForumLoginActivity activity) {
            this.activity = activity;
            // The forum is copied when the holder is built, so a later change to activity.forum is
            // not seen through owner.forum.
            this.forum = activity.forum;
        }
    }
}
