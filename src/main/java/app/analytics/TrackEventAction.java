/*
 * Logs one named event to the Facebook app events logger and to Firebase Analytics, then emits an
 * empty string and completes.
 */
package app.analytics;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvodex.base.analytics.MelvodexTracker;

import app.BaseApplication;

import rx.Emitter;
import rx.functions.Action1;

public class TrackEventAction implements Action1<Emitter<String>> {
    public final MelvodexTracker tracker;
    public final String eventName;

    public TrackEventAction(MelvodexTracker tracker, String eventName) {
        this.tracker = tracker;
        this.eventName = eventName;
    }

    @Override
    public void call(Emitter<String> emitter) {
        String event = MelvodexTracker.replaceColonWithDash(tracker, eventName);

        // Each logger call has its own catch-all, so a failure in one still lets the other run,
        // and the emitter always completes.
        try {
            AppEventsLogger.newLogger(null).logEvent(event);
        } catch (Exception e){}

        try {
            // The Firebase name is normalized from the original eventName, not from the converted
            // one.
            event = tracker.normalizeEventName(eventName);
            FirebaseAnalytics.getInstance(BaseApplication.instance.getApplicationContext()).logEvent(event, null);
        } catch (Exception e){}

        emitter.onNext("");
        emitter.onCompleted();
    }
}
