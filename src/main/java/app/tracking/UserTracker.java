/*
 * Static fields shared across the process; they are null until set, and each setter simply
 * overwrites its field.
 */
package app.tracking;

/** Holds the signed-in user's id and token for the trackers of this process. */
public class UserTracker {
    public static String userId;
    public static String userToken;

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setUserToken(String token) {
        userToken = token;
    }
}
