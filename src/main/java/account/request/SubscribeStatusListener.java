/*
 * Receives a loaded forum status and caches it in ForumStatusManager before deciding what to do. A
 * logged-out status reports onError. A logged-in forum without API level 3 or forum subscription
 * support reports success at once. Otherwise onSuccess wires the manager so the engine's
 * unsubscribe result reaches the listener through ForumSubscriptionManager.onResult.
 */
package account.request;

import app.core.ForumManager;
import app.core.ForumRequest;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

/**
 * Loads a forum's status, then unsubscribes the given sytaria through the manager.
 */
public class SubscribeStatusListener implements ForumRequest.ForumLoadCallback {
    
    public final ForumSubscriptionManager manager;
    public final Sytaria sytaria;
    public final ForumSubscriptionManager.SubscriptionListener listener;

    public SubscribeStatusListener(ForumSubscriptionManager manager, Sytaria sytaria, ForumSubscriptionManager.SubscriptionListener subscriptionListener) {
        this.manager = manager;
        this.sytaria = sytaria;
        this.listener = subscriptionListener;
    }

    @Override
    public void onStatus(ForumStatus forumStatus) {
        // Cached before any check, so a logged-out status is stored as well.
        ForumManager.ForumStatusManager.INSTANCE.forumStatusCache.put(forumStatus.getId(), forumStatus);
        if (forumStatus.isLogin()){
            if (forumStatus.getApiLevel()>=3&&forumStatus.isSubscribeForum()) {
                onSuccess(forumStatus);
            }else {
                // The forum cannot unsubscribe through the engine, so the listener is told it is
                // done without a request.
                listener.onSubscriptionCallback();
            }
        }else {
            listener.onError();
        }
    }

    @Override
    public void onError(int code,String detail) {
        this.listener.onError();
    }

    public void onSuccess(ForumStatus forumStatus){
        // The listener must be set before the engine call, because the manager's onResult returns
        // early while its listener is null.
        manager.listener = listener;
        manager.forumStatus = forumStatus;
        manager.engine = new MelvodexEngine(manager,forumStatus,manager.context, null);
        // This repeats the check in onStatus, so when called from there it always holds.
        if (forumStatus.getApiLevel() >= 3&&forumStatus.isSubscribeForum()){
            ArrayList<Object> params = new ArrayList<>();
            params.add(sytaria.getSytariaId());
            manager.engine.callAsync("unsubscribe_forum", params);
        }
    }
}
