/*
 * Sends an "ads"/"removal" tracking event with event value 1 for a forum. It runs as an rx Action1
 * whose argument is cast to an Emitter. It builds the same parameter map as the impression
 * reporter, but it takes the forum model directly. A null forum is the only case that skips
 * sending.
 */
package app.ads.display;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;

import app.analytics.EventTracker;
import app.util.ForumUtils;

import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.piwik.sdk.QueryParams;

import rx.Emitter;
import rx.functions.Action1;

public final class ForumAdFetcher implements Action1 {

    public final MelvodexForum forum;
    public final Context context;

    public ForumAdFetcher(MelvodexForum forum, Context context) {
        this.forum = forum;
        this.context = context;
    }

    @Override
    public void call(Object o) {
        Emitter<Object> emitter = (Emitter<Object>) o;
        // With a null forum nothing is sent.
        if (forum != null) {
            HashMap<QueryParams, String> parameters = new HashMap<>();
            parameters.put(QueryParams.EVENT_CATEGORY, "ads");
            parameters.put(QueryParams.EVENT_ACTION, "removal");
            // The value is fixed at 1, so a sent event always carries an event value.
            Integer value = 1;
            if (value != null) {
                parameters.put(QueryParams.EVENT_VALUE, value.toString());
            }
            if (!ForumUtils.isCollectionEmpty((Collection) null)) {
                String variables = new JSONArray((Collection) null).toString();
                parameters.put(QueryParams.VISIT_SCOPE_CUSTOM_VARIABLES, variables);
            }
            EventTracker.getInstance().sendTrackingRequest(context, forum, parameters);
        }
    }
}
