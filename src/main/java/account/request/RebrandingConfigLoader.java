/*
 * Reads the cached rebranding config and copies its ext, CMS URL and folder onto a forum. The
 * context and ForumManager come from the application-wide instances at construction.
 * ForumCacheRefresher saves a forum through ForumManager on another thread.
 */
package account.request;

import android.content.Context;

import com.melvodex.base.cache.file.RebrandingConfigCache;
import com.melvodex.base.forum.RebrandingConfig;
import com.melvodex.base.model.MelvodexForum;

import app.BaseApplication;
import app.cache.ForumCookieStore;
import app.util.ForumManager;

import java.lang.ref.WeakReference;

public class RebrandingConfigLoader {

    public Context context;
    public ForumManager forumCache;

    public interface ConfigLoadListener {
    }

    public RebrandingConfigLoader() {
        this.forumCache = ForumManager.Holder.INSTANCE;
        this.context = BaseApplication.instance;
    }

    /**
     * Returns null when there is no cache entry, the read throws, or the cached object is not a
     * RebrandingConfigCache. Otherwise it returns the wrapped config, which can itself be null.
     */
    public RebrandingConfig loadCachedConfig() {
        String cacheFile = ForumCookieStore.getRebrandingFile(context);

        boolean hasCache = ForumCookieStore.hasCacheEntry(cacheFile);
        if (!hasCache) return null;

        try {
            Object cache = ForumCookieStore.readCache(cacheFile);
            if (null != cache && cache instanceof RebrandingConfigCache) {
                return ((RebrandingConfigCache) cache).rebrandingConfig;
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /*
     * Copies the config's ext, cms url and folder to the forum.
     * */
    public void applyConfig(MelvodexForum downloadedForum, RebrandingConfig rebrandingConfig) {

        // Nothing changes unless both are present. When they are, these values replace whatever
        // the forum parsed from JSON.
        if (null == downloadedForum || null == rebrandingConfig) return;

        downloadedForum.setExt(rebrandingConfig.getExt());
        downloadedForum.setCms_url(rebrandingConfig.getCmsUrl());
        downloadedForum.setFolder(rebrandingConfig.getFolder());

    }

    /**
     * Holds the context and forum only weakly, so a pending thread does not keep them alive.
     */
    public static class ForumCacheRefresher implements Runnable {

        public WeakReference<Context> contextRef;
        public WeakReference<MelvodexForum> forumRef;

        public ForumCacheRefresher(Context context, MelvodexForum forum) {
            contextRef = new WeakReference<>(context);
            forumRef = new WeakReference<>(forum);
        }

        @Override
        public void run() {

            Context context = contextRef != null ? contextRef.get() : null;
            MelvodexForum forum = forumRef != null ? forumRef.get() : null;
            // If either was garbage-collected before the thread ran, nothing is saved.
            if (context == null || forum == null) return;

            ForumManager.Holder.INSTANCE.saveForum(forum);
        }
    }
}
