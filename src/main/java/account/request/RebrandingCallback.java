/*
 * Receives the downloaded forum and rebranding config, with either or both possibly null after a
 * failed load. If the forum id matches the cached top forum, copyProperties is called with that
 * top forum. The config is then cached with a write time and its fields are applied to the forum.
 * A background thread saves the forum, and finally ByoHelper is called with the listener's
 * activity and intent.
 */
package account.request;

import com.melvodex.base.cache.file.BaseCacheObject;
import com.melvodex.base.cache.file.RebrandingConfigCache;
import com.melvodex.base.forum.RebrandingConfig;
import com.melvodex.base.model.MelvodexForum;

import app.cache.ForumCookieStore;
import app.forum.byo.ActivityIntentArgs;
import app.forum.byo.ByoHelper;

public class RebrandingCallback implements RebrandingContext.ConfigResultListener {

    public final RebrandingConfigLoader owner;
    public final RebrandingConfigLoader.ConfigLoadListener listener;

    public RebrandingCallback(RebrandingConfigLoader owner, RebrandingConfigLoader.ConfigLoadListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void onConfigLoaded(MelvodexForum downloadedForum, RebrandingConfig rebrandingConfig) {

        MelvodexForum topForum = owner.forumCache.getTopForum(owner.context);

        // copyProperties runs only when both forums exist and their ids are equal.
        if (null != downloadedForum && null != topForum && topForum.getId().equals(downloadedForum.getId())) {
            downloadedForum.copyProperties(topForum);
        }

        String cacheFile = ForumCookieStore.getRebrandingFile(owner.context);
        // The cache object is written even when rebrandingConfig is null, so a failed load
        // replaces any previously cached config.
        BaseCacheObject cacheObj = new RebrandingConfigCache(rebrandingConfig);
        // The write time is the current wall-clock time in milliseconds.
        cacheObj.writeTime = System.currentTimeMillis();
        ForumCookieStore.writeCache(cacheFile, cacheObj);

        owner.applyConfig(downloadedForum, rebrandingConfig);

        try {
            // The forum is saved off the calling thread. Any exception from creating or starting
            // the thread is ignored.
            Thread thrd = new Thread(new RebrandingConfigLoader.ForumCacheRefresher(owner.context, downloadedForum));
            thrd.start();
        } catch (Exception ignored) {
        }

        if (null != listener) {
            // The listener must be an ActivityIntentArgs, or this cast throws ClassCastException.
            ByoHelper.onRebrandingLoaded(downloadedForum, rebrandingConfig, ((ActivityIntentArgs) listener).activity, ((ActivityIntentArgs) listener).intent);
        }

    }

}
