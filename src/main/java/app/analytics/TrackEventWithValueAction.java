/*
 * Logs a named event carrying one string parameter to the Facebook app events logger and to
 * Firebase Analytics. The parameter is paramsName set to value.toString(); the action then emits
 * an empty string and completes.
 */
package app.analytics;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvodex.base.analytics.MelvodexTracker;

import app.BaseApplication;

import rx.Emitter;
import rx.functions.Action1;

public class TrackEventWithValueAction implements Action1<Emitter<String>> {
    public final MelvodexTracker tracker;
    public final String eventName;
    public final String paramsName;
    public final Object value;

    public TrackEventWithValueAction(MelvodexTracker tracker, String eventName, String paramsName, Object value) {
        this.tracker = tracker;
        this.eventName = eventName;
        this.paramsName = paramsName;
        this.value = value;
    }

    @Override
    public void call(Emitter<String> emitter) {
        String event = MelvodexTracker.replaceColonWithDash(tracker, eventName);
        Bundle bundle = new Bundle();
        // The value is sent as its toString form, so the Integer 3 is sent as "3".
        bundle.putString(paramsName, value.toString());

        // Failures of either logger are swallowed, so the emitter always gets its item and its
        // completion.
        try {
            AppEventsLogger.newLogger(null).logEvent(event, bundle);
        } catch (Exception ex) {
        }
        try {
            event = tracker.normalizeEventName(eventName);
            FirebaseAnalytics.getInstance(BaseApplication.instance.getApplicationContext()).logEvent(event, bundle);
        } catch (Exception ex) {
        }

        emitter.onNext("");
        emitter.onCompleted();
    }
}
