/*
 * Reacts to a login result for the entry activity by forwarding it to the activity's
 * profile-loaded handler, refreshing the profile page if it exists, and then syncing push
 * registration.
 */
package app.account.entry;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment;

import app.signin.FeedNavigator;
import app.util.ForumUtils;
import app.network.request.ApiResponse;

public class ProfileLoadListener implements FeedNavigator.LoginListener {
    public final AccountEntryActivity activity;

    public ProfileLoadListener(AccountEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginResult(boolean isMelvodexId, ApiResponse apiResponse) {
        AccountEntryActivity.onProfileLoaded(activity, isMelvodexId, apiResponse);
        if (activity.entryProfileFragment != null) {
            ((EntryProfileFragment) activity.entryProfileFragment).refreshItems();
        }
        // The push sync runs on every result, whether or not the profile fragment exists.
        ForumUtils.syncPushRegistration(activity,true);
    }
}
