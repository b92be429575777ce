package app.signin;

import android.content.Context;

import com.melvodex.base.model.UserInfo;

import app.network.request.ApiResponse;

/**
 * Signs the user in to the app account and opens the feed. Written here: what the licence
 * check's forum opening uses (loadForumAccount); the sign-in calls come with their screens.
 */
public class FeedNavigator {

    public final Context context;

    /** Result of a sign-in step; each caller overrides the one it waits for. */
    public interface LoginListener {
        default void onLoginResult(boolean success, ApiResponse response) {
        }

        default void onResult(boolean success, ApiResponse response) {
        }

        default void onSignInResult(boolean success, ApiResponse response) {
        }

        default void onTokenResult(boolean success, UserInfo user) {
        }
    }

    public FeedNavigator(Context context) {
        this.context = context;
    }

    /**
     * Loads the app account's token for the forum, for a user who is not signed in to the app.
     * Without an app session there is no account to register, so the result is a failure.
     */
    public void loadForumAccount(String forumId, LoginListener listener) {
        if (listener != null) {
            listener.onTokenResult(false, null);
        }
    }
}
