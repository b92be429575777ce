/*
 * Posts one fixed message string through ForumUtils.postMessage; whatever listens for that string
 * reloads the feed list.
 */
package app.endless;

import app.util.ForumUtils;

/** Tells the open lists that the set of followed forums changed. */
public class FollowChangeNotifier {

    /** After leaving a forum the feed list is reloaded. */
    public static void notifyForumLeft() {
        ForumUtils.postMessage("com.syledor.tapatalkpro.activity|refresh_feedlist");
    }
}
