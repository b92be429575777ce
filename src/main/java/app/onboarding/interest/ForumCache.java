/*
 * Rebuilds a static list of forums from a cache file that ForumCookieStore picks for the given
 * context. Only MelvodexForum entries are kept, and the list is served through one instance held
 * by the nested holder class.
 */
package app.onboarding.interest;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;

import app.cache.ForumCookieStore;

import java.util.ArrayList;

public class ForumCache {
    
    public static ArrayList<MelvodexForum> cachedForums;
    
    private ForumCache() {}
    
    public static class ForumCacheHolder {
        public static ForumCache instance = new ForumCache();
        /**
         * Both holder fields refer to the same single object.
         */
        public static ForumCache INSTANCE = instance;
    }
    
    public ArrayList<MelvodexForum> getForums(Context context) {
        
        if (cachedForums == null) {
            cachedForums = new ArrayList<>();
        }
        // Cleared on each call, so the result reflects only the file read now.
        cachedForums.clear();
        
        final String cacheFile = ForumCookieStore.getEmailMatchFile(context);
        if (!ForumCookieStore.hasCacheEntry(cacheFile)) {
            return cachedForums;
        }
        
        final Object cache = ForumCookieStore.readCache(cacheFile);
        if (cache != null && cache instanceof ArrayList) {
            ArrayList cache_forums = (ArrayList) cache;
            for (Object forum : cache_forums) {
                // Entries that are not MelvodexForum are skipped.
                if (forum instanceof MelvodexForum) {
                    cachedForums.add((MelvodexForum) forum);
                }
            }
            // Only this path returns a copy; the two other returns hand back the shared static
            // list, which is then empty.
            return new ArrayList<>(cachedForums);
        }
        return cachedForums;
    }
}
