/*
 * Loads forum records by id, checking the CacheManager entry keyed "forum_cache_<id>" before going
 * to the network. loadForums reports through the stored ForumFetchCallback, which
 * ForumListResponseHandler reads when the list request returns. loadForum wraps a single lookup in
 * an Observable that tries the cache, then ForumManager, then a request answered by
 * ForumInfoResponseHandler. Both handlers write parsed forums back under the same cache keys.
 */
package account.request;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.OkTkAjaxAction;

import app.cache.CacheManager;
import app.util.ForumUtils;
import app.util.ForumManager;
import app.core.StringUtils;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class ForumFetcher {

    public Context context;
    public CacheManager cache;
    public ForumFetchCallback callback;

    // when set, loaded forum info is merged into the locally stored forum records
    public boolean useLocalCache = false;

    public ForumFetcher(Context context) {
        this.context = context.getApplicationContext();
        this.cache = CacheManager.getInstance(this.context);
    }

    public void loadForums(String forumId, ForumFetchCallback cb) {
        // Stored in a field because ForumListResponseHandler reads it when the response arrives; a
        // second call before then makes both responses go to the newer callback.
        this.callback = cb;

        // if only fetches one forum, try use local caches first
        int shouldLoad = 1;
        // Only a single id such as "42" can be served from cache; "42,57" or an empty id always
        // goes to the network.
        if (!StringUtils.isEmpty(forumId) && !forumId.contains(",")) {
            Object cacheObj = cache.get("forum_cache_" + forumId);
            if (cacheObj instanceof MelvodexForum) {
                ArrayList<MelvodexForum> result = new ArrayList<MelvodexForum>();
                result.add((MelvodexForum)cacheObj);
                // On a cache hit the callback runs synchronously, before loadForums returns.
                callback.onForumsLoaded(result);
                shouldLoad = 0;
            }
        }

        // run loader if condition match
        if (shouldLoad != 0) {
            String url = ForumUtils.buildForumListUrl(context, forumId, 0);
            new OkTkAjaxAction(this.context).getObject(url, new ForumListResponseHandler(this));
        }

    }

    public Observable<MelvodexForum> loadForum(final int forumId) {
        final ForumFetcher loader = this;
        // Nothing runs until subscription, and each subscriber repeats the whole lookup.
        return Observable.create(new Action1<Emitter<MelvodexForum>>() {
            @Override
            public void call(Emitter<MelvodexForum> melvodexForumEmitter) {
                Object cacheObj = loader.cache.get("forum_cache_" + forumId);
                if (cacheObj instanceof MelvodexForum) {
                    melvodexForumEmitter.onNext((MelvodexForum)cacheObj);
                    melvodexForumEmitter.onCompleted();
                } else {
                    MelvodexForum forum = ForumManager.instance.getForumByIdValue(forumId);
                    if (forum == null) {
                        String apiUrl = ForumUtils.buildForumListUrl(loader.context, String.valueOf(forumId), 0);
                        OkTkAjaxAction okAction = new OkTkAjaxAction(loader.context);
                        // In this branch the handler, not this method, emits the forum or an
                        // error.
                        okAction.syncGetObject(apiUrl, new ForumInfoResponseHandler(loader, melvodexForumEmitter));
                    } else {
                        melvodexForumEmitter.onNext(forum);
                        melvodexForumEmitter.onCompleted();
                    }
                }
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    public interface LoadMarker {

    }

    public interface ForumFetchCallback {

        public void onForumsLoaded(ArrayList<MelvodexForum> forums);

    }
}
