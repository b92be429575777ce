/*
 * Looks up the object cached at the created-forums path and returns its forum list.
 */
package common.extra.data.local.forum.store;

import android.content.Context;

import com.syledor.tapatalkpro.cache.LocalCreateForumCache;
import com.syledor.tapatalkpro.forum.createforum.CreateForumHelper$CreateForum;

import app.cache.ForumCookieStore;

import java.util.ArrayList;

/**
 * Reads the list of groups created on this device, stored as one LocalCreateForumCache.
 */
public class CreateForumStore {

    /** The stored list, or a new empty list when nothing (or something unreadable) is stored. */
    public static ArrayList<CreateForumHelper$CreateForum> getCreatedForums(Context context) {
        Object cache = ForumCookieStore.get(ForumCookieStore.getCreatedForumsPath(context));
        // instanceof is false for null, so a missing entry, an object of another type or a cache
        // without a list all give a fresh empty list. The stored list itself is returned, not a
        // copy, so a caller's changes reach the cached object.
        if (cache instanceof LocalCreateForumCache && ((LocalCreateForumCache) cache).forumList != null) {
            return ((LocalCreateForumCache) cache).forumList;
        }
        return new ArrayList<>();
    }
}
