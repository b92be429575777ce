/*
 * Wraps a map of subforum id to flag in a cache object stored in ForumCookieStore, and reads an
 * entry back only while it is fresh.
 */
package com.syledor.tapatalkpro.cache;

import com.melvodex.base.cache.file.BaseCacheObject;

import app.cache.ForumCookieStore;

import java.util.HashMap;

/**
 * The password-protected subforums the user opened (login_forum) in this forum session, by
 * subforum id; kept for saveForTime ms after writeTime, like ForumCookiesCache.
 */
public class ProtectedForumCache extends BaseCacheObject {

    public static final long serialVersionUID = 2795330170127417561L;

    public HashMap<String, Boolean> protects;

    /** The fresh entry under the key, or null (an expired one is removed). */
    public static ProtectedForumCache getForumSessionProtected(String key) {
        // A missing key, or a stored object of another type, gives null and leaves the store
        // untouched.
        if (ForumCookieStore.exists(key)) {
            Object obj = ForumCookieStore.get(key);
            if (obj instanceof ProtectedForumCache) {
                ProtectedForumCache cache = (ProtectedForumCache) obj;
                // Age is measured from writeTime, and an entry is stale once it is at least
                // saveForTime old. For example, an entry written 1000 ms ago with saveForTime 1000
                // is removed, and null is returned.
                if (System.currentTimeMillis() - cache.writeTime >= cache.saveForTime) {
                    ForumCookieStore.remove(key);
                    return null;
                }
                return cache;
            }
        }
        return null;
    }
}
