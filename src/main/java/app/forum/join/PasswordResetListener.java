/*
 * Reacts to the result of an account lookup made for a JoinForumFragment. It stores the account on
 * the fragment, sets isTidLogin, hides optional views and calls refresh on a LoadingHost activity.
 * An account that has a forum user gets a confirmation dialog whose positive button starts an SSO
 * login. A null account, or one without a user, goes straight to performJoin.
 */
package app.forum.join;

import android.app.Activity;
import android.content.DialogInterface;

import com.boiseriders.R;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

import app.constants.UserSession;
import app.forum.menu.LoadingHost;

/**
 * Used after a Melvodex ID account lookup to choose between an SSO sign-in prompt and a direct
 * join.
 */
public class PasswordResetListener implements JoinForumFragment.JoinCallback {
    public final JoinForumFragment owner;

    public PasswordResetListener(JoinForumFragment joinForumFragment) {
        this.owner = joinForumFragment;
    }

    /**
     * account may be null; ProfileSyncCallback passes null on a lookup error, which leads to the
     * direct join branch.
     */
    public void onAccountSelected(PrefetchAccountInfo account, String value) {
        owner.isTidLogin = true;
        owner.accountInfo = account;
        owner.hideOptionalViews();
        if (owner.activity instanceof LoadingHost)
            ((LoadingHost) owner.activity).refresh();
        if (owner.accountInfo != null && owner.accountInfo.hasUser) {
            Activity activity = owner.activity;
            String title = owner.forumStatus.melvodexForum.getName();
            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Runs only when the positive button is tapped, and reads owner.accountInfo at
                    // that moment. The request signs in by SSO as the prefetched user, with no
                    // email and no remember-me. It shows loading through setTabs before
                    // startLogin.
                    ForumLoginHelper.LoginRequest req = new ForumLoginHelper.LoginRequest();
                    req.userName = owner.accountInfo.userName;
                    req.email = null;
                    req.useSso = true;
                    req.rememberMe = false;
                    req.accountInfo = owner.accountInfo;
                    if (owner.activity instanceof LoadingHost)
                        ((LoadingHost) owner.activity).setTabs();
                    owner.startLogin(req);
                }
            };
            androidx.appcompat.app.AlertDialog.Builder b = new androidx.appcompat.app.AlertDialog.Builder(activity);
            b.setTitle(title);
            // The message takes two arguments: the account's username or display name, then the
            // email of the current session.
            String message = activity.getString(R.string.forum_sso_inquire_message,
                    owner.accountInfo.getUsernameOrDisplayName(), UserSession.getInstance().getEmail());
            b.setMessage(message);
            String positive = activity.getString(R.string.forum_sso_inquire_positive_text).toUpperCase();
            b.setPositiveButton(positive, onClick);

            String negative = activity.getString(R.string.no).toUpperCase();
            // A null listener means the negative button only closes the dialog, so neither a login
            // nor a join starts.
            b.setNegativeButton(negative, (DialogInterface.OnClickListener) null);
            b.create().show();
        } else {
            owner.performJoin();
        }
    }
}
