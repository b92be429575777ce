/*
 * Each helper forwards to ForumUtils or StringUtils, except the collection isEmpty, which is
 * computed here.
 */
package core.common.base.util;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;

import app.core.StringUtils;
import app.util.ForumUtils;

/**
 * Small helpers of the directory screens, on top of ForumUtils.
 */
public class CommonUtils {

    public static int dpToPx(Context context, float dp) {
        return ForumUtils.dpToPx(context, dp);
    }

    /**
     * The two isEmpty overloads are chosen by static type, so a bare null argument needs a cast.
     */
    public static boolean isEmpty(String value) {
        return StringUtils.isEmpty(value);
    }

    /**
     * Null and empty collections both count as empty.
     */
    public static boolean isEmpty(java.util.Collection<?> values) {
        return values == null || values.isEmpty();
    }

    /** The stored copy of the forum when there is one, else the forum itself. */
    public static MelvodexForum resolveForum(Context context, MelvodexForum forum) {
        return ForumUtils.getLatestForum(context, forum);
    }

    /** Tells open screens that the forum was followed or unfollowed. */
    public static void markForumFollowed(String forumId, boolean followed) {
        ForumUtils.postFollowEvent(forumId, followed);
    }

    public static void postEvent(String event) {
        ForumUtils.postMessage(event);
    }
}
