/*
 * Loads one forum's status through the shared ForumManager and reports the outcome to a
 * ForumLoadCallback. The constructor seeds forumStatus with an initial status, and the apply
 * methods replace or change it from stored data. load subscribes to the manager's Observable and
 * stores each emitted status back into forumStatus before the callback sees it. With SNC the chain
 * is subscribed on the caller's thread; any other callMethod moves the work to the io scheduler
 * and delivers on the main thread. loadForumStatus, fetchForumStatus, execute and send only call
 * load.
 */
package app.core;

import android.content.Context;

import com.melvodex.base.cache.file.ForumStatusCache;
import com.melvodex.base.config.ForumConfig;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.util.TkRxException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Opens a forum: its status comes from the shared cache, the stored status file, the cached
 * config or the forum's get_config call, and with login the forum account is signed in as well
 * (see ForumManager and ForumStatusFetcher).
 */
public class ForumRequest {

    /**
     * Result of loading a forum. Implementations override one success and one failure method;
     * each default passes the call on to the next name, so any of them is reached. onSuccess comes
     * last: SubscribeStatusListener's onSuccess is a step of its onStatus.
     */
    public interface ForumLoadCallback {
        /**
         * Success runs down onForumStatusLoaded, onForumStatus, onStatus, onStatusReceived,
         * onLoginSuccess, onLoaded, onForumLoaded and onSuccess. An override that does not call
         * the next one ends the chain there, so overriding onStatus alone means onSuccess is never
         * reached.
         */
        default void onForumStatusLoaded(ForumStatus forumStatus) {
            onForumStatus(forumStatus);
        }

        default void onForumStatus(ForumStatus forumStatus) {
            onStatus(forumStatus);
        }

        default void onStatus(ForumStatus forumStatus) {
            onStatusReceived(forumStatus);
        }

        default void onStatusReceived(ForumStatus forumStatus) {
            onLoginSuccess(forumStatus);
        }

        default void onLoginSuccess(ForumStatus forumStatus) {
            onLoaded(forumStatus);
        }

        default void onLoaded(ForumStatus forumStatus) {
            onForumLoaded(forumStatus);
        }

        default void onForumLoaded(ForumStatus forumStatus) {
            onSuccess(forumStatus);
        }

        default void onSuccess(ForumStatus forumStatus) {
        }

        /**
         * Failures run the same way through onError, onLoadFailed, onActionResult, onLoginError
         * and onLoadError, with the same code and message at every step.
         */
        default void onError(int code, String message) {
            onLoadFailed(code, message);
        }

        default void onLoadFailed(int code, String message) {
            onActionResult(code, message);
        }

        default void onActionResult(int code, String message) {
            onLoginError(code, message);
        }

        default void onLoginError(int code, String message) {
            onLoadError(code, message);
        }

        default void onLoadError(int code, String message) {
        }
    }

    public final Context context;
    public final MelvodexForum forum;
    public final MelvodexEngine.CallMethod callMethod;
    /**
     * Replaced by every status the load emits and by applyCachedStatus, so it holds the latest one
     * for code that keeps this request.
     */
    public ForumStatus forumStatus;
    /** Engine timeouts as the engine takes them; 0 keeps the engine's own. */
    public int connectTimeout;
    public int readTimeout;

    public ForumRequest(Context context, MelvodexForum forum, MelvodexEngine.CallMethod callMethod) {
        this.context = context;
        this.forum = forum;
        this.callMethod = callMethod;
        this.forumStatus = ForumStatus.initialForumStatus(context, forum, null);
    }

    /** Takes over a stored status, keeping this request's forum data. */
    public void applyCachedStatus(ForumStatusCache cache, MelvodexEngine.CallMethod method) {
        // The status object is the cache's own, not a copy, so setting its forum here also changes
        // what the cache holds.
        forumStatus = cache.forumStatus;
        forumStatus.melvodexForum = forum;
    }

    public void applyForumConfig(ForumConfig config, MelvodexEngine.CallMethod method) {
        // Sets the config on the current status object. If both apply methods are used, call this
        // one after applyCachedStatus, since that one replaces the object and the config would be
        // lost.
        forumStatus.setConfig(config);
    }

    /**
     * Loads the forum status, signed in when login is true, and reports to the callback on the
     * main thread. Synchronous requests run on the calling thread.
     */
    public void load(boolean login, final ForumLoadCallback callback) {
        ForumManager manager = ForumManager.ForumStatusManager.instance;
        Observable<ForumStatus> status = login
                ? manager.getLoginForumStatus(context, forum)
                : manager.getForumStatus(context, forum);
        // With SNC no schedulers are added here, so the chain is subscribed on the calling thread.
        if (callMethod != MelvodexEngine.CallMethod.SNC) {
            status = status.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
        status.subscribe(new Subscriber<ForumStatus>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A null callback is allowed; errors are then dropped.
                if (callback == null) {
                    return;
                }
                // Codes from TkRxException pass through unchanged; any other failure is reported
                // as code -1 with the throwable's message, which may be null.
                if (e instanceof TkRxException) {
                    callback.onError(((TkRxException) e).getErrorCode(), ((TkRxException) e).getMsg());
                } else {
                    callback.onError(-1, e.getMessage());
                }
            }

            @Override
            public void onNext(ForumStatus forumStatus) {
                // Stored before the callback runs, so the callback can read it from the request.
                ForumRequest.this.forumStatus = forumStatus;
                if (callback != null) {
                    callback.onForumStatusLoaded(forumStatus);
                }
            }
        });
    }

    public void loadForumStatus(boolean login, ForumLoadCallback callback) {
        load(login, callback);
    }

    public void fetchForumStatus(boolean login, ForumLoadCallback callback) {
        load(login, callback);
    }

    public void execute(boolean login, ForumLoadCallback callback) {
        load(login, callback);
    }

    public void send(boolean login, ForumLoadCallback callback) {
        load(login, callback);
    }
}
