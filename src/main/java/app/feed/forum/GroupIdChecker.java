/*
 * Holds the context that GroupIdCheckOnSubscribe uses to build and send the check.
 */
package app.feed.forum;

import android.content.Context;

public class GroupIdChecker {
    public Context context;
    public GroupIdChecker(Context context) {
        this.context = context;
    }
}
