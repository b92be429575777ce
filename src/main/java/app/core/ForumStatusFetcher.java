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
        ForumRequest forumRequest = request;

        ForumStatusCache forumStatusCache = Analytics.getCachedForumStatus(forumRequest.context, forumRequest.forum, true);
        if (forumStatusCache != null && forumStatusCache.forumStatus != null) {
            ForumRequest forumRequest2 = this.request;
            forumRequest2.applyCachedStatus(forumStatusCache, MelvodexEngine.CallMethod.SNC);
            subscriber.onNext(forumRequest2.forumStatus);
            subscriber.onCompleted();
            return;
        }
        ForumRequest forumRequest3 = this.request;
        ForumConfig cachedForumConfig = Analytics.getCachedForumConfig(forumRequest3.context, forumRequest3.forum);
        if (cachedForumConfig != null) {
            ForumRequest forumRequest4 = this.request;
            forumRequest4.applyForumConfig(cachedForumConfig, MelvodexEngine.CallMethod.SNC);
            subscriber.onNext(forumRequest4.forumStatus);
            subscriber.onCompleted();
            return;
        }
        Context context = this.request.context;
        ForumStatus forumStatus = this.request.forumStatus;

        ConfigLoader configLoader = new ConfigLoader(context, forumStatus, MelvodexEngine.CallMethod.SNC);

        int connectTimeout = this.request.connectTimeout;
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

        configLoader.callback = new ForumStatusCallback(this, subscriber);

        configLoader.fetchConfig();
    }
}
