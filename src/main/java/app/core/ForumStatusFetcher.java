/*
 * Produces one ForumStatus for a ForumRequest, trying three sources in order: a cached
 * ForumStatus, then a cached ForumConfig, then a network config load. The two cached paths apply
 * their data to the request synchronously and emit request.forumStatus. The network path hands the
 * subscriber to ForumStatusCallback, which emits later.
 */
package app.core;

import android.content.Context;

import com.melvodex.base.cache.file.ForumStatusCache;
import com.melvodex.base.config.ForumConfig;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import account.request.ConfigLoader;

import app.endless.Analytics;

import rx.Observable;
import rx.Subscriber;

public class ForumStatusFetcher implements Observable.OnSubscribe {
    public final ForumRequest request;

    public ForumStatusFetcher(ForumRequest request) {
        this.request = request;
    }

    @Override
    public void call(Object obj) {
        Subscriber subscriber = (Subscriber) obj;

        ForumStatusCache forumStatusCache = Analytics.getCachedForumStatus(request.context, request.forum, true);
        if (forumStatusCache != null && forumStatusCache.forumStatus != null) {
            this.request.applyCachedStatus(forumStatusCache, MelvodexEngine.CallMethod.SNC);
            subscriber.onNext(this.request.forumStatus);
            subscriber.onCompleted();
            // Returning here keeps the later sources from running and from completing the
            // subscriber a second time.
            return;
        }
        ForumConfig cachedForumConfig = Analytics.getCachedForumConfig(this.request.context, this.request.forum);
        if (cachedForumConfig != null) {
            this.request.applyForumConfig(cachedForumConfig, MelvodexEngine.CallMethod.SNC);
            subscriber.onNext(this.request.forumStatus);
            subscriber.onCompleted();
            return;
        }
        Context context = this.request.context;
        ForumStatus forumStatus = this.request.forumStatus;

        ConfigLoader configLoader = new ConfigLoader(context, forumStatus, MelvodexEngine.CallMethod.SNC);

        int connectTimeout = this.request.connectTimeout;
        // Timeouts are copied only when both are non-zero and the loader has an engine. For
        // example, connect 10000 with read 0 leaves the engine's own values in place.
        if (connectTimeout != 0) {
            int readTimeout = this.request.readTimeout;
            if (readTimeout != 0) {
                MelvodexEngine melvodexEngine = configLoader.engine;
                if (melvodexEngine != null) {
                    melvodexEngine.connectTimeout = connectTimeout;
                    melvodexEngine.readTimeout = readTimeout;
                }
            }
        }

        // Set before fetchConfig is called, so the loader's result or error reaches this
        // subscriber.
        configLoader.callback = new ForumStatusCallback(this, subscriber);

        configLoader.fetchConfig();
    }
}
