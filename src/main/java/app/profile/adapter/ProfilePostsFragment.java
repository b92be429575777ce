package app.profile.adapter;

import android.os.Bundle;

/**
 * A user's posts, opened from the profile's post count: the user's topics (get_user_topic) and
 * then the user's replies (get_user_reply_post), in UserTopicsFragment's list.
 */
public class ProfilePostsFragment extends UserTopicsFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The profile hands the user under its own keys; UserTopicsFragment reads userId and username.
        Bundle args = getArguments();
        if (args != null) {
            args.putString("userId", (String) args.getSerializable("tag_string_userid"));
            args.putString("username", (String) args.getSerializable("tag_string_username"));
        }
        useForumApi = false;
        withReplies = true;
        super.onActivityCreated(savedInstanceState);
    }
}
