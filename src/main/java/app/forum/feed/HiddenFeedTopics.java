/*
 * Reads and writes one string set per forum under a key built from the forum id. Every read
 * returns a fresh copy, and add rewrites the whole set.
 */
package app.forum.feed;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/** The topics a user hid from a forum's home feed, kept per forum in the default preferences. */
public class HiddenFeedTopics {

    public static String key(String forumId) {
        return "forum_feed_hidden_topics_" + forumId;
    }

    public static Set<String> get(Context context, String forumId) {
        // Copied because a set returned by getStringSet must not be modified; callers may change
        // this one freely.
        return new HashSet<>(PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet(key(forumId), new HashSet<String>()));
    }

    public static void add(Context context, String forumId, String topicId) {
        Set<String> ids = get(context, forumId);
        ids.add(topicId);
        // Storing a new set instance, not the one read, is what makes the change persist. apply
        // writes in the background, and adding an id twice changes nothing.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(key(forumId), ids).apply();
    }
}
