package com.melvodex.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a forum user's profile through the package's view_forum_profile link, with the
 * parameters in the "forum_profile" extra.
 */
public class OpenForumProfileBuilder {

    public final Activity activity;
    public final OpenForumProfileBuilder$ProfileParams params = new OpenForumProfileBuilder$ProfileParams();

    public OpenForumProfileBuilder(Activity activity, int forumId) {
        this.activity = activity;
        params.forumId = forumId;
    }

    public OpenForumProfileBuilder setFuid(String userId) {
        params.userId = userId;
        return this;
    }

    public OpenForumProfileBuilder setUsername(String username) {
        params.username = username;
        params.userName = username;
        return this;
    }

    public OpenForumProfileBuilder setAvatarUrl(String avatarUrl) {
        params.avatarUrl = avatarUrl;
        return this;
    }

    /** Whether the profile is the app-account (Melvodex) one rather than the forum one. */
    public OpenForumProfileBuilder setMelvodexUser(boolean melvodexUser) {
        params.isMelvodexProfile = melvodexUser;
        return this;
    }

    public void start() {
        start(activity, params);
    }

    /** A non-zero requestCode starts the profile for a result. */
    public static void start(Activity activity, OpenForumProfileBuilder$ProfileParams params) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(activity.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));
        intent.putExtra("melvodex_forum_id", params.forumId);
        intent.putExtra("forum_profile", params);
        if (params.requestCode != 0) {
            activity.startActivityForResult(intent, params.requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
