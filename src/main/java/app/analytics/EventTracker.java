/*
 * Sends tracking requests to Piwik trackers, one tracker per numeric forum id, adding the user
 * agent, locale and, when known, the user id to each. trackTargets and trackForumStatus wrap
 * sendTrackingRequest in Observables that run on the io scheduler and deliver on the main thread.
 * sendTrackingRequest gets or builds its tracker through getTracker. The user agent, locale and
 * trackers are cached on the instance, so through getInstance each is worked out once and then
 * reused.
 */
package app.analytics;

import android.content.Context;
import android.util.SparseArray;

import app.BaseApplication;
import app.core.StringUtils;
import app.model.link.ForumGroup;
import app.util.ForumUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.piwik.sdk.QueryParams;

import org.piwik.sdk.Piwik;
import org.piwik.sdk.TrackMe;
import org.piwik.sdk.Tracker;
import org.piwik.sdk.TrackerConfig;
import org.piwik.sdk.dispatcher.Dispatcher;
import org.piwik.sdk.tools.DeviceHelper;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EventTracker {

    private static final List<String> classNameList = Arrays.asList(
            "get_forum", "get_topic", "get_new_topic", "get_latest_topic", "get_subscribed_topic", "get_thread", "get_thread_by_unread", "get_thread_by_post",
            "get_box_info", "get_online_users", "get_user_info", "get_user_topic", "get_user_reply_post", "reply_topic",
            "get_raw_post", "get_box", "get_message", "search",  "get_unread_topic", "get_participated_topic", "login_forum", "sign_in", "login", "new_topic");

    /**
     * Filled on the first getUserAgent call and returned as is after that.
     */
    public String userAgent;
    /**
     * Filled by getLocale; stays null when the configuration has no locale, so the next call looks
     * it up again.
     */
    public String locale;
    public static EventTracker instance = null;
    /**
     * Trackers keyed by their numeric id; only getTracker adds to it, under its lock.
     */
    public SparseArray<Tracker> trackers = new SparseArray<>();

    /**
     * Creates the shared instance on first use; synchronized so two concurrent first calls can't
     * build two instances.
     */
    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }


    /**
     * Builds the user agent once: the device's default agent plus a build-number suffix whose
     * prefix depends on the beta flag.
     */
    public final String getUserAgent(Context context) {
        if (StringUtils.isEmpty(userAgent)) {
            DeviceHelper builder = new DeviceHelper(context);
            if (BaseApplication.instance.isBeta) {
                userAgent = builder.getUserAgent() + " ForumAppBYO/" + BaseApplication.instance.buildNumber;
            } else {
                userAgent = builder.getUserAgent() + " ForumApp/" + BaseApplication.instance.buildNumber;
            }

        }

        return userAgent;
    }

    /**
     * Returns the cached tracker for piwikId, or creates, configures and caches a new one. Id 0
     * means no tracking and yields null, so callers must check. Synchronized so two threads asking
     * for a new id don't both create a tracker.
     */
    public synchronized Tracker getTracker(Context context, int piwikId) {
        if (piwikId == 0) {
            return null;
        }
        Tracker tracker = trackers.get(piwikId);
        if (tracker == null) {
            tracker = Piwik.getInstance(context).newTracker(new TrackerConfig("https://stats.example/piwik.php", piwikId, "android"));
            // dispatch queued requests every 30 seconds
            Dispatcher dispatcher = tracker.getDispatcher();
            dispatcher.setDispatchInterval(30 * 1000L);
            // Starts dispatching only when the interval is not -1, the value that turns it off.
            if (dispatcher.getDispatchInterval() != -1L) {
                dispatcher.launch();
            }
            // Only a newly created tracker starts a session here; a cached tracker is returned
            // without a new session.
            tracker.startNewSession();
            trackers.put(piwikId, tracker);
        }
        return tracker;
    }

    /**
     * Formats the locale as language or language_country. For example, language "pt" with country
     * "BR" gives "pt_BR", and an empty country gives just "pt".
     */
    public final String getLocale(Context context) {
        if (StringUtils.isEmpty(locale)) {
            Locale current = context.getResources().getConfiguration().locale;

            if (current != null) {
                if (StringUtils.isEmpty(current.getCountry())) {
                    locale = current.getLanguage();
                } else {
                    locale = current.getLanguage() + "_" + current.getCountry();
                }
            }
        }
        return locale;
    }

    /**
     * Sends the action once for each group that has a forum, but only when more than 30 seconds
     * have passed since the shared lastTime. Either way the Observable emits one empty string and
     * completes.
     */
    public Observable<String> trackTargets(Context context, Collection<ForumGroup<Object>> targets, String action) {
        long curTime = System.currentTimeMillis() / 1000;
        // diff is taken when trackTargets is called, not when the Observable is subscribed. For
        // example, lastTime 1000 and a current time of 1025 give 25, so nothing is sent.
        long diff = curTime - BaseApplication.instance.lastTime;
        return Observable.create(new Action1<Emitter<String>>() {
            @Override
            public void call(Emitter<String> emitter) {
                // send at most once every 30 seconds
                if (diff > 30 && targets != null) {
                    // lastTime moves only when a batch is sent, and it moves before the loop; this
                    // is what throttles later calls.
                    BaseApplication.instance.lastTime = System.currentTimeMillis() / 1000;
                    for (ForumGroup<Object> group : targets) {
                        if (group.forum != null) {
                            // Each group gets a fresh map that carries the action as the request's
                            // action name.
                            Map<QueryParams, String> customTrackingDimension = new HashMap<>();
                            customTrackingDimension.put(QueryParams.ACTION_NAME, action);
                            sendTrackingRequest(context, group.forum, customTrackingDimension);
                        }
                    }
                }
                emitter.onNext("");
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends one request for the status's forum with path as the action name. If the context, the
     * status or its forum is null, it completes without emitting.
     */
    public Observable<String> trackForumStatus(Context context, ForumStatus forumStatus, String path) {
        return Observable.create(new Action1<Emitter<String>>() {
            @Override
            public void call(Emitter<String> emitter) {
                if (context != null && forumStatus != null && forumStatus.melvodexForum != null) {
                    Map<QueryParams, String> customTrackingDimension = new HashMap<>();
                    customTrackingDimension.put(QueryParams.ACTION_NAME, path);
                    sendTrackingRequest(context, forumStatus.melvodexForum, customTrackingDimension);
                    emitter.onNext("");
                    emitter.onCompleted();
                } else {
                    emitter.onCompleted();
                }
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds and tracks one request for a forum. It returns without sending if the forum is null,
     * has an empty tracker id, or its id yields no tracker.
     */
    public void sendTrackingRequest(Context context, MelvodexForum melvodexForum, Map<QueryParams, String> map) {

        if (melvodexForum == null)
            return;

        if (StringUtils.isEmpty(melvodexForum.getPiwikId()))
            return;

        // For id 0, getTracker returns null, which ends the method at the next check.
        Tracker tracker = getTracker(context, Integer.parseInt(melvodexForum.getPiwikId()));
        if (tracker == null)
            return;

        if (melvodexForum.getPiwikId().equals("0")) {
            return;
        }

        TrackMe trackingRequest = new TrackMe();
        trackingRequest.set(QueryParams.USER_AGENT, getUserAgent(context));
        trackingRequest.set(QueryParams.URL_PATH, melvodexForum.getUrl());
        trackingRequest.set("melvodex_locale", getLocale(context));

        // The user id is sent only when the forum reports a positive user id and a non-empty user
        // or display name.
        if (melvodexForum.getUserIdInt() > 0 && StringUtils.isNotEmpty(melvodexForum.getUserNameOrDisplayName()))
            trackingRequest.set(QueryParams.USER_ID, melvodexForum.getUserNameOrDisplayName());

        // Caller entries are written after the default values, so a caller's value for the same
        // parameter is the one written last. An empty map adds nothing.
        if (! ForumUtils.isMapEmpty(map)) {
            for (Map.Entry<QueryParams, String> entry : map.entrySet()) {
                trackingRequest.set(entry.getKey(), entry.getValue());
            }
        }
        tracker.track(trackingRequest);
    }
}
