/*
 * Adapts a ForumFetcher result to the profile screen: the marker given at construction is cast to
 * ProfilesActivity.ProfileActivityCallback, which gets the first loaded forum or null. The fetcher
 * argument is not kept.
 */
package account.request;

import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

/**
 * Passes the first loaded forum, or null, to the profile screen.
 */
public class ProfileForumCallback implements ForumFetcher.ForumFetchCallback {

    /**
     * Must be a ProfilesActivity.ProfileActivityCallback, or the casts in onForumsLoaded throw
     * ClassCastException.
     */
    public final ForumFetcher.LoadMarker callback;

    public ProfileForumCallback(ForumFetcher fetcher, ForumFetcher.LoadMarker marker) {

        this.callback = marker;
    }

    @Override
    public void onForumsLoaded(ArrayList<MelvodexForum> forums) {

        // no forum
        if (forums == null || forums.size() <= 0) {
            ((ProfilesActivity.ProfileActivityCallback) callback).onForumLoaded(null);
            return;
        }
        ((ProfilesActivity.ProfileActivityCallback) callback).onForumLoaded(forums.get(0));
    }
}
