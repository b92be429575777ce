/*
 * Keeps a string-to-string map as a cache object and reads or writes it through ForumCookieStore
 * under a key taken from the context. Reading gives null unless an entry exists under that key and
 * is a GlobalComposeCache, so callers must handle null.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import com.melvodex.base.cache.file.BaseCacheObject;

import app.cache.ForumCookieStore;

import java.util.LinkedHashMap;

public class GlobalComposeCache extends BaseCacheObject {
    public LinkedHashMap<String, String> mLinkedHashMap;

    public GlobalComposeCache() {
        this.mLinkedHashMap = new LinkedHashMap<>();
    }

    public static GlobalComposeCache getGlobalComposeCache(Context context) {
        Object readCache;
        String cacheKey = ForumCookieStore.getCacheKey(context);
        // The assignment inside the condition runs only when hasCache is true, so readCache is
        // never read for a missing key.
        if (!ForumCookieStore.hasCache(cacheKey) || !((readCache = ForumCookieStore.readCache(cacheKey)) instanceof GlobalComposeCache)) {
            return null;
        }
        return (GlobalComposeCache) readCache;
    }

    public static void saveGlobalComposeCache(Context context, GlobalComposeCache globalComposeCache) {
        ForumCookieStore.writeCache(ForumCookieStore.getCacheKey(context), globalComposeCache);
    }
}
