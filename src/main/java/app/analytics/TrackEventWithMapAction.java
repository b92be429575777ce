/*
 * Logs a named event with parameters to the Facebook app events logger and to Firebase Analytics.
 * The given map is copied into a Bundle as strings, then the action emits an empty string and
 * completes.
 */
package app.analytics;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvodex.base.analytics.MelvodexTracker;

import app.BaseApplication;

import java.util.HashMap;

import rx.Emitter;
import rx.functions.Action1;

public class TrackEventWithMapAction implements Action1<Emitter<String>> {
    public final MelvodexTracker tracker;
    public final HashMap map;
    public final String eventName;

    public TrackEventWithMapAction(MelvodexTracker tracker, HashMap map, String newVal) {
        this.tracker = tracker;
        this.map = map;
        this.eventName = newVal;
    }

    @Override
    public void call(Emitter<String> emitter) {
        HashMap<String, String> firebaseMap = new HashMap();
        Bundle bundle = new Bundle();
        // Entries with a null value are dropped. Keys and values are stored through toString, so
        // key 5 with value true becomes "5" → "true".
        for (Object key : map.keySet()) {
            if (map.get(key) != null) {
                firebaseMap.put(key.toString(), map.get(key).toString());
                bundle.putString(key.toString(), map.get(key).toString());
            }
        }
        String event = MelvodexTracker.replaceColonWithDash(tracker, eventName);
        // Each logger is guarded on its own, so one failing doesn't block the other or the
        // completion below.
        try {
            AppEventsLogger.newLogger(null).logEvent(event, bundle);
        } catch (Exception ex) {
        }
        try {
            // Firebase gets the same Bundle, under a name normalized from the original eventName.
            event = tracker.normalizeEventName(eventName);
            FirebaseAnalytics.getInstance(BaseApplication.instance.getApplicationContext()).logEvent(event, bundle);
        } catch (Exception ex) {
        }

        emitter.onNext("");
        emitter.onCompleted();
    }
}
