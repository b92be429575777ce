/*
 * Opens the lift-ban dialog for the profile on tap. It finds the fragment through the header's
 * delegate, which must be a ProfileDelegateHolder.
 */
package app.profile.adapter;

import android.view.View;

public class BannedUserClickListener implements View.OnClickListener {
    public final UserViewHolder header;

    public BannedUserClickListener(UserViewHolder header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        ProfileFragment.openLiftBanDialog(((ProfileDelegateHolder)header.delegate).fragment);
    }
}
