/*
 * Handles header taps that leave the profile: the following count opens the follow list for this
 * user, and the post count swaps in a ProfilePostsFragment for the same forum and user.
 */
package app.profile.adapter;

import android.os.Bundle;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.directory.follow.ForumFollowListActivity;

import app.core.ColorUtils;

public class ProfileActionListener implements UserInfoAdapter.ProfileActionListener {
    public final ProfileFragment fragment;

    public ProfileActionListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    public void onFollowingClicked(View view) {
        // The loaded UserBean supplies the count shown on the list, so taps before it arrives do
        // nothing.
        if (fragment.userBean == null) {
            return;
        }
        ForumFollowListActivity.startForumFollowing(fragment.baseActivity, fragment.forumStatus.melvodexForum,
                ColorUtils.parseUserId(fragment.userId), fragment.userBean.getFollowingCount(), true);
    }

    /**
     * Requires the host activity to be a ProfilesActivity; any other host throws
     * ClassCastException when the posts fragment is switched in.
     */
    public void onPostCountClicked(View view) {
        // Posts open only when the forum user is loaded and has at least one post.
        if (fragment.forumUser != null && fragment.forumUser.getPostCount() > 0) {
            ProfilePostsFragment postsFragment = new ProfilePostsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("melvodex_forum_id", fragment.forumId);
            bundle.putSerializable("tag_string_userid", fragment.userId);
            bundle.putSerializable("tag_string_username", fragment.username);
            postsFragment.setArguments(bundle);
            ((ProfilesActivity) fragment.baseActivity).switchTo(postsFragment);
        }
    }
}
