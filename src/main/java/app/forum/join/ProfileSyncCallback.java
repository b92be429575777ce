/*
 * Adapts ProfileSyncer results to a JoinCallback. A fetched account goes to onAccountSelected as
 * is. An error passes a null account together with the username from the flags, so the join
 * proceeds without the SSO prompt.
 */
package app.forum.join;

import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

import account.request.AccountInfo;
import app.forum.join.sync.ProfileSyncer;

public class ProfileSyncCallback implements ProfileSyncer.Listener {
    /**
     * Both callbacks cast this to PasswordResetListener, so any other JoinCallback throws
     * ClassCastException.
     */
    public final JoinForumFragment.JoinCallback listener;

    public ProfileSyncCallback(JoinForumFragment fragment, JoinForumFragment.JoinCallback joinCallback) {
        this.listener = joinCallback;
    }

    @Override
    public void onAccountInfo(PrefetchAccountInfo account) {
        ((PasswordResetListener)listener).onAccountSelected(account, "");
    }

    @Override
    public void onAccountError(AccountInfo.AccountFlags flags) {
        ((PasswordResetListener)listener).onAccountSelected(null, flags.username);
    }
}
