/*
 * Sends get_subscribed_forum through a MelvodexEngine that reports back to this object as its
 * LoginListener. onResult then reconciles the server's list with the loader's shared subforums.
 * The listener passed to the constructor must be a SytariaListCallback, since onResult casts it.
 * SubscribedForumsFetcher creates the instance, resets loggedIn and starts the call, so the
 * emitter it holds completes only when the reply arrives.
 */
package app.forum.subscribe;

import android.content.Context;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.core.ForumMapParser;
import account.request.ForumSubscriptionManager;
import app.network.request.LoginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Handles the get_subscribed_forum reply. It builds or loads Sytaria entries, marks them
 * subscribed, merges them into the loader's shared list and emits that list.
 */
public class SubscribedForumsRequest2 implements LoginListener {

    /**
     * Read by SubscribedForumsFetcher to recheck the API level and subscribe flag before calling.
     */
    public ForumStatus forumStatus;
    public Boolean loggedIn = false;
    public MelvodexEngine engine;

    /**
     * Marker type only. onResult expects the listener to be a SytariaListCallback.
     */
    public interface ResponseListener {

    }

    public ResponseListener listener;

    public SubscribedForumsRequest2(ForumStatus forumStatus, Context ctx, ResponseListener callback) {
        listener = callback;
        // The engine is given this object as its listener, so the reply to its call arrives in
        // onResult.
        engine = new MelvodexEngine(this, forumStatus, ctx.getApplicationContext(), null);
        this.forumStatus = forumStatus;
    }

    @Override
    public void onResult(EngineResponse result) {
        // With no listener the reply is ignored and nothing is emitted, so the stream never
        // completes.
        if (listener != null) {
            SytariaListCallback localListener = (SytariaListCallback) listener;
            HashMap response = (HashMap) result.getResponse();
            // A null reply completes the stage with the list from earlier stages left unchanged.
            if (response == null) {
                localListener.emitter.onNext(localListener.parent.loader.subforums);
                localListener.emitter.onCompleted();
                return;
            }
            ArrayList<Sytaria> subforums = new ArrayList<>();
            if (response != null) {
                // forums must be an Object[] of maps. If it is missing or empty, the server list
                // stays empty, and the removal pass below then drops every entry that is neither
                // sub-only nor a link.
                Object[] sytariaMapList = (Object[]) response.get("forums");
                if (sytariaMapList != null && sytariaMapList.length > 0) {
                    for (int i = 0; i < sytariaMapList.length; i++) {
                        Sytaria tmpSytaria = null;
                        HashMap sytariaMap = (HashMap) sytariaMapList[i];
                        SubscribedForumsRequest loader = localListener.parent.loader;
                        ForumStatus forumStatus = loader.forumStatus;
                        Context context = loader.context;
                        Sytaria fromCache = null;
                        // Maps without forum_name are skipped and add nothing to the server list.
                        if (sytariaMap != null && sytariaMap.get("forum_name") != null) {
                            ForumMapParser mapParser = new ForumMapParser(sytariaMap);
                            // Looks up a cached row by forum id and sytaria id. A cached row is
                            // reused as it is; only its subscription and poll flags change below.
                            fromCache = TkForumDaoCore.getSytariaDao()
                                    .fetchSytaria(forumStatus.getForumId(), mapParser.getString("forum_id", ""));
                            // No cached row exists, so a new entry is built from the map, tied to
                            // this forum's id and the reply's forum_id.
                            if (fromCache == null) {
                                Sytaria newCache = new Sytaria();
                                newCache.setMelvodexForumId(forumStatus.getForumId());
                                newCache.setSytariaId((String) sytariaMap.get("forum_id"));
                                // new_post is recorded only for newly created entries, and only
                                // once per sytaria id.
                                if (sytariaMap.containsKey("new_post")
                                        && (Boolean) sytariaMap.get("new_post")) {
                                    if (!forumStatus.checkNewPost(newCache.getSytariaId())) {
                                        forumStatus.addNewPostForForum(newCache.getSytariaId());
                                    }
                                }
                                try {
                                    // forum_name arrives as bytes decoded as UTF-8. If the cast or
                                    // decoding fails, the name stays unset and parsing continues.
                                    newCache.setName(new String((byte[]) sytariaMap.get("forum_name"), "UTF-8"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // can_subscribe is copied when present. When it is absent, it is
                                // forced to false only from API level 4 up, and lower levels keep
                                // the entity default.
                                if (sytariaMap.containsKey("can_subscribe")) {
                                    newCache.setCanSubscribe((Boolean) sytariaMap.get("can_subscribe"));
                                } else if (forumStatus.getApiLevel() >= 4) {
                                    newCache.setCanSubscribe(false);
                                }
                                newCache.setUrl((String) sytariaMap.get("url"));
                                // sub_only is copied only when present. It decides whether the
                                // entry joins the shared list below.
                                if (sytariaMap.containsKey("sub_only")) {
                                    newCache.setIsSubOnly((Boolean) sytariaMap.get("sub_only"));
                                }
                                if (sytariaMap.containsKey("is_protected")) {
                                    newCache.setIsProtected((Boolean) sytariaMap.get("is_protected"));
                                } else {
                                    newCache.setIsProtected(false);
                                }
                                // subscribe_mode, when present, sets both the mode and the flag
                                // saying a mode exists.
                                if (sytariaMap.containsKey("subscribe_mode")) {
                                    newCache.setHasNotificationMode(true);
                                    newCache.setNotificationMode((Integer)sytariaMap.get("subscribe_mode"));
                                }
                                tmpSytaria = newCache;
                            } else {
                                tmpSytaria  = fromCache;
                            }

                            // Only entries not yet subscribed go to ForumSubscriptionManager, so a
                            // cached row that is already subscribed triggers no second subscribe
                            // call.
                            if (!tmpSytaria.isSubscribe()) {
                                tmpSytaria.setSubscribe(true);
                                new ForumSubscriptionManager(context).subscribeForum(forumStatus.melvodexForum, tmpSytaria);
                            }

                            // can_create_poll is set on every entry, cached or new, and becomes
                            // false when absent.
                            if (sytariaMap.containsKey("can_create_poll")) {
                                tmpSytaria.setCanCreatePoll((Boolean) sytariaMap.get("can_create_poll"));
                            } else {
                                tmpSytaria.setCanCreatePoll(false);
                            }
                        }

                        if (tmpSytaria != null) {
                            subforums.add(tmpSytaria);
                        }
                    }
                }
            }

            // add remote subscribed subforums that are not sub-only to the loader's list.
            for (Sytaria sytaria : subforums) {
                // contains uses Sytaria equality, so an entry that matches one from an earlier
                // stage is not added twice.
                if (!localListener.parent.loader.subforums.contains(sytaria)) {
                    // Sub-only entries from the server are not added here. Earlier stages supply
                    // those from local data.
                    if (!sytaria.isSubOnly()) {
                        localListener.parent.loader.subforums.add(sytaria);
                    }
                }
            }

            // remove subforums that are in the local list but not in the remote one.
            Iterator<Sytaria> localSubiterator = localListener.parent.loader.subforums.iterator();
            // Example: with a shared list of [A sub-only, B, C] and a server list of [B, D], where
            // D is not sub-only, the add pass gives [A, B, C, D]. This pass then drops C and
            // leaves [A, B, D].
            while (localSubiterator.hasNext()) {
                Sytaria sytariaItem = localSubiterator.next();
                if (!subforums.contains(sytariaItem)
                        && !sytariaItem.isSubOnly() && !sytariaItem.isLinkSytaria()) {
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that removing inside a for-each loop would throw.
                    localSubiterator.remove();
                }
            }

            // emit the merged list
            localListener.emitter.onNext(localListener.parent.loader.subforums);
            // The shared list object is emitted as is, and SytariaSyncer keeps changing it.
            localListener.emitter.onCompleted();
        }
    }

    @Override
    public boolean isLoggedIn() {
        // Reports the loggedIn flag, which SubscribedForumsFetcher sets to false before the call.
        return loggedIn;
    }

    @Override
    public void setLoggedIn(boolean isLoggedIn) {
        // Stores the flag that isLoggedIn reports.
        loggedIn = isLoggedIn;
    }
}
