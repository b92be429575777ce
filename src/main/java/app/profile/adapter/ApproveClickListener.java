/*
 * Approves the profile's member when the header is tapped. It reaches the fragment through the
 * header's delegate and passes its forumUser with true.
 */
package app.profile.adapter;

import android.view.View;

public class ApproveClickListener implements View.OnClickListener {
    public final UserViewHolder header;

    public ApproveClickListener(UserViewHolder header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        // Works only when the holder's delegate is a ProfileDelegateHolder; any other delegate
        // type throws ClassCastException here.
        ProfileFragment fragment = ((ProfileDelegateHolder) header.delegate).fragment;
        fragment.approveMember(fragment.forumUser, true);
    }
}
