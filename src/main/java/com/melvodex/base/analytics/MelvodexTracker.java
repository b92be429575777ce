/*
 * Sends named analytics events, some with a single field or a string map of properties, each
 * through a background Rx pipeline so the calling thread does not wait for delivery. Most public
 * methods funnel into three senders: trackEvent, trackEventField and trackEventWithParams. Each
 * sender first consults isBlockedEvent, then hands the event and this tracker to an action object
 * run on the io scheduler. The feed, forum, discussion, session and VIP methods only fix the event
 * name and property keys. One shared instance is created lazily by getInstance.
 */
package com.melvodex.base.analytics;

import app.analytics.TrackEventAction;
import app.analytics.TrackEventWithMapAction;
import app.analytics.TrackEventWithValueAction;
import app.constants.UserSession;
import app.util2.AnalyticsHelper;

import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

public class MelvodexTracker {
    private static final String CARD_TYPE = "CardType";
    private static final String CARD_POSITION = "CardPosition";
    private static final String ACTION_TYPE = "ActionType";
    private static final String CHANNEL = "Channel";

    public static MelvodexTracker instance;

    /**
     * Synchronized so that two threads racing on the first call cannot each build a tracker; later
     * calls just return the stored object.
     */
    public static synchronized MelvodexTracker getInstance() {
        if (instance == null) {
            instance = new MelvodexTracker();
        }
        return instance;
    }

    public void trackFeedCardView(String cardType, String cardPosition) {
        trackEventWithParams("Feed_Activity View: Card", AnalyticsHelper.buildMapPairs(CARD_TYPE, cardType, CARD_POSITION, cardPosition));
    }

    public void trackForumTrendingClick(String cardType, String cardPosition) {
        trackEventWithParams("Forum Home: Trending Click", AnalyticsHelper.buildMapPairs(CARD_TYPE, cardType, CARD_POSITION, cardPosition));
    }

    public void trackDiscussionPost(String actionType) {
        trackEventWithParams("Discussion_Discussion: Post", AnalyticsHelper.singletonMap(ACTION_TYPE, actionType));
    }

    public void trackSessionStart(String channel) {
        trackEventWithParams("Start_Session", AnalyticsHelper.singletonMap(CHANNEL, channel));
    }

    public void trackComposeAction(String type) {
        trackEventField("Compose Action", "Type", type);
    }

    public void trackVipEntrance(String position) {
        trackEventWithParams("VIP Entrance", AnalyticsHelper.singletonMap("Position", position));
    }

    public void trackVipSubscriptionStart(String position) {
        trackEventWithParams("VIP Subscription Start", AnalyticsHelper.singletonMap("Position", position));
    }

    public void trackEvent(String eventName) {
        if (isBlockedEvent(eventName)) return;
        // The action runs on an io thread, the empty subscriber only starts the work, and BUFFER
        // mode queues anything the action emits.
        Observable.create(new TrackEventAction(this, eventName), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());
    }

    /** A feed card click: the card's type and where on it (Avatar, Button, More...). */
    public void trackClick(String cardType, String target) {
        HashMap<String, String> params = new HashMap<>();
        params.put(CARD_TYPE, cardType);
        params.put("Target", target);
        trackEventWithParams("Feed_Activity Click: Card", params);
    }

    public void trackEvent(String eventName, String fieldName, Object fieldValue) {
        trackEventField(eventName, fieldName, fieldValue);
    }

    public void trackEventField(String eventName, String fieldName, Object fieldValue) {
        // A missing field name or value drops the whole event rather than sending it without the
        // field.
        if (fieldValue == null || fieldName == null) return;
        if (isBlockedEvent(eventName)) return;
        Observable.create(new TrackEventWithValueAction(this , eventName, fieldName, fieldValue), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());
    }

    /** One event with a single property (name and value). */
    public void trackEventWithProperty(String eventName, String propertyName, Object propertyValue) {
        trackEventField(eventName, propertyName, propertyValue);
    }

    public void trackEventWithParams(String eventName, HashMap<String, String> dictionary) {
        if (isBlockedEvent(eventName)) return;
        Observable.create(new TrackEventWithMapAction(this, dictionary, eventName), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .subscribe(Subscribers.empty());
    }

    // Events starting with "ob" are skipped while the session state is set
    public boolean isBlockedEvent(String eventName) {
        // For example, "ob_step" is dropped whenever getState() returns anything other than -1,
        // while "Start_Session" or a null name always passes.
        return (eventName != null && eventName.startsWith("ob") && UserSession.getInstance().getState() != -1);
    }

    public enum TrackerType{
        Flurry, ALL
    }

    public static String replaceColonWithDash(MelvodexTracker tracker, String str) {
        // Null becomes an empty string; for example, "Forum Home: Trending Click" becomes "Forum
        // Home- Trending Click".
        return (str == null) ? "" : str.replace(":", "-");
    }

    public String normalizeEventName(String str) {
        // Colons, hyphens and runs of whitespace all become underscores, so "Feed_Activity View:
        // Card" becomes "Feed_Activity_View__Card", because the colon and the space after it each
        // yield one underscore; null yields "".
        return (str == null) ? "" : str.replaceAll(":", "_")
                .replaceAll("-", "_")
                .replaceAll("\\s+", "_");
    }
}
