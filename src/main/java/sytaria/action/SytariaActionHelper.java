/*
 * Runs subforum actions for one ForumStatus. showActions and followSytaria record an application
 * context and a callback, then call setSytaria or markRead. Each of those builds a fresh
 * MelvodexEngine and calls the RPC asynchronously. Only the subscribe path reads the reply: on
 * success it updates the bean, writes it to the Sytaria DAO and calls the callback. markRead sends
 * its call with no listener and updates the ForumStatus at once, while release drops the callback
 * so later replies reach none.
 */
package sytaria.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.boiseriders.R;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.BaseApplication;
import app.network.request.BaseResponseListener;

import java.util.ArrayList;

/**
 * Subscribes, unsubscribes and marks subforums read through the forum's RPC
 * (subscribe_forum, unsubscribe_forum, mark_all_as_read), keeps the cached row in step and tells
 * the callback.
 */
public class SytariaActionHelper implements SytariaPresenter {

    public ForumStatus forumStatus;
    /**
     * Kept across calls: an action started with a null callback reports to the one set earlier,
     * and replies that arrive after release report to none.
     */
    public SytariaActionCallback callback;
    public boolean attached;
    /**
     * The application context taken from the last activity given, or from BaseApplication in
     * newEngine when no activity supplied one.
     */
    public Context context;

    public SytariaActionHelper(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    /**
     * Offers the actions for one subforum: subscribe or unsubscribe (logged-in users on forums
     * that allow it) and mark read.
     */
    public void showActions(final Activity activity, final Sytaria sytaria, final SytariaActionCallback actionCallback) {
        if (activity == null || sytaria == null) {
            return;
        }
        context = activity.getApplicationContext();
        final ArrayList<String> labels = new ArrayList<>();
        final boolean canSubscribe = forumStatus.isLogin() && forumStatus.isSubscribeForum();
        // isSubscribe may be null; only an explicit true counts as subscribed, so null offers
        // subscribe.
        final boolean subscribed = Boolean.TRUE.equals(sytaria.isSubscribe());
        if (canSubscribe) {
            // Example: when canSubscribe and subscribed are both true, the labels are unsubscribe
            // then mark read. Without canSubscribe the list holds only mark read, so index 0 means
            // mark read.
            labels.add(activity.getString(subscribed ? R.string.unsubscribe : R.string.subscribe));
        }
        labels.add(activity.getString(R.string.mark_read));
        new AlertDialog.Builder(activity)
                .setTitle(sytaria.getName())
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    // which is an index into labels, so canSubscribe must be checked to know
                    // whether item 0 is the subscribe entry.
                    if (canSubscribe && which == 0) {
                        if (actionCallback != null) {
                            callback = actionCallback;
                        }
                        // Toggles the state: a subscribed subforum is unsubscribed, and the
                        // reverse.
                        setSytaria(sytaria, !subscribed);
                    } else {
                        markRead(sytaria);
                        // The toast shows as soon as the request is queued, before any reply
                        // arrives.
                        Toast.makeText(activity, activity.getString(R.string.mark_sytaria_message, sytaria.getName()), Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }

    /** A click on a subforum card subscribes to it. */
    public void followSytaria(Activity activity, Sytaria sytaria, SytariaActionCallback actionCallback) {
        // A null activity keeps the earlier context, or leaves newEngine to fall back to the
        // application instance.
        if (activity != null) {
            context = activity.getApplicationContext();
        }
        if (actionCallback != null) {
            callback = actionCallback;
        }
        setSytaria(sytaria, true);
    }

    public void setFollow(Sytaria sytaria, boolean follow) {
        setSytaria(sytaria, follow);
    }

    /**
     * Sends subscribe_forum or unsubscribe_forum. The local row and the callback are updated once
     * the forum answers with success.
     */
    public void setSytaria(final Sytaria sytaria, final boolean subscribe) {
        if (sytaria == null || forumStatus == null) {
            return;
        }
        ArrayList<Object> params = new ArrayList<>();
        // The RPC takes a single parameter, the subforum id.
        params.add(sytaria.getSytariaId());
        newEngine(new BaseResponseListener() {
            @Override
            public void onResult(EngineResponse response) {
                // A failed or missing reply changes nothing: the bean keeps its old subscribe
                // value and the callback is not told.
                if (response == null || !response.isSuccess()) {
                    return;
                }
                sytaria.setSubscribe(subscribe);
                // Stores the whole bean, so its other fields are saved as they stand now.
                TkForumDaoCore.getSytariaDao().insertOrReplace(sytaria);
                if (callback != null) {
                    // Example: subscribe true passes 0 and false passes 1, matching
                    // SytariaActionCallback.
                    callback.onSytariaUpdated(forumStatus.getForumId(), sytaria, subscribe ? 0 : 1);
                }
            }
        }).callAsync(subscribe ? "subscribe_forum" : "unsubscribe_forum", params);
    }

    /** Sends mark_all_as_read for the subforum and clears its new-post mark. */
    public void markRead(Sytaria sytaria) {
        if (sytaria == null || forumStatus == null) {
            return;
        }
        // The new-post mark is cleared locally before the request is sent, whatever its outcome.
        forumStatus.removeNewpost(sytaria.getSytariaId());
        ArrayList<Object> params = new ArrayList<>();
        params.add(sytaria.getSytariaId());
        // No listener is given, so the reply is never read.
        newEngine(null).callAsync("mark_all_as_read", params);
    }

    public void release() {
        callback = null;
        attached = false;
    }

    private MelvodexEngine newEngine(BaseResponseListener listener) {
        if (context == null) {
            // Fallback for calls that came without an activity, such as setFollow.
            context = BaseApplication.instance.getApplicationContext();
        }
        return new MelvodexEngine(listener, forumStatus, context, null);
    }
}
