/*
 * Runs as the body of an Observable.create call. It records one smart-banner install event, with
 * value 1, the user agent and the locale, on the tracker for trackerId, then emits an empty string
 * and completes.
 */
package app.analytics;

import android.content.Context;

import org.piwik.sdk.QueryParams;

import org.piwik.sdk.TrackMe;
import org.piwik.sdk.Tracker;

import rx.Emitter;
import rx.functions.Action1;

public class SmartBannerInstallAction implements Action1<Emitter<String>> {

    public final EventTracker manager;
    public final Context context;
    public final int trackerId;

    public SmartBannerInstallAction(EventTracker manager, Context context, int trackerId) {
        this.manager = manager;
        this.context = context;
        this.trackerId = trackerId;
    }

    @Override
    public void call(Emitter<String> emitter) {
        // Without a context, no request is built and the emitter completes with no item.
        if (context == null) {
            emitter.onCompleted();
            return;
        }

        // The tracker comes from the manager's shared cache and is created on first use for this
        // id.
        Tracker tracker = manager.getTracker(context, trackerId);
        TrackMe request = new TrackMe();
        request.set(QueryParams.EVENT_CATEGORY, "smartbanner");
        request.set(QueryParams.EVENT_ACTION, "install");
        request.set(QueryParams.EVENT_VALUE, 1);
        request.set(QueryParams.USER_AGENT, manager.getUserAgent(context));
        request.set("melvodex_locale",  manager.getLocale(context));

        tracker.track(request);
        emitter.onNext("");
        emitter.onCompleted();
    }
}
