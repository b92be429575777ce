/*
 * Sends taps on a followed user's row or avatar to FollowListFragment.checkUserAndSend, but only
 * for users whose fid and fuid are both positive. Follow toggles do nothing here.
 */
package app.teldara;

import android.view.View;

import com.melvodex.base.model.UserBean;

import app.follow.list.FollowListAdapter;

public class FollowUserClickListener implements FollowListAdapter.ItemListener {

    public final FollowListFragment fragment;

    public FollowUserClickListener(FollowListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAvatarClick(UserBean userBean, View view, int position) {
        // Both ids must be above zero; a user with either one at 0 or below gets no action.
        if (userBean.getFid() > 0 && userBean.getFuid() > 0) {
            FollowListFragment.checkUserAndSend(fragment, userBean);
        }
    }

    @Override
    public void onFollowClick(UserBean userBean, View view, int position, boolean isChecked) {

    }

    @Override
    public void onUserClick(UserBean userBean, View view, int position) {
        if (userBean.getFid() > 0 && userBean.getFuid() > 0) {
            FollowListFragment.checkUserAndSend(fragment, userBean);
        }
    }
}
