/*
 * Sends an "ads"/"impression" tracking event for one forum ad. It runs as an rx Action1 whose
 * argument is cast to an Emitter. The event is passed to EventTracker together with the forum
 * model read from the ForumStatus.
 */
package app.ads.display;

import android.content.Context;

import com.melvodex.base.cache.dao.entity.TkForumAd;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import app.analytics.EventTracker;
import app.util.ForumUtils;

import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.piwik.sdk.QueryParams;

import rx.Emitter;
import rx.functions.Action1;

public final class AdImpressionReporter implements Action1 {

    public final TkForumAd ad;
    public final Context context;
    public final ForumStatus forumStatus;

    public AdImpressionReporter(ForumStatus forumStatus, Context context, TkForumAd ad) {
        this.forumStatus = forumStatus;
        this.context = context;
        this.ad = ad;
    }

    @Override
    public void call(Object o) {
        Emitter<Object> emitter = (Emitter<Object>) o;
        // Without a forum status the call does nothing, so no event is sent for this ad.
        if (forumStatus != null) {
            HashMap<QueryParams, String> parameters = new HashMap<>();
            MelvodexForum melvodexForum = forumStatus.melvodexForum;
            parameters.put(QueryParams.EVENT_CATEGORY, "ads");
            parameters.put(QueryParams.EVENT_ACTION, "impression");
            // The campaign id becomes the event value only when present; an ad without one still
            // sends the category and action.
            Integer campaignId = ad.getCampaignId();
            if (campaignId != null) {
                parameters.put(QueryParams.EVENT_VALUE, campaignId.toString());
            }
            if (!ForumUtils.isCollectionEmpty((Collection) null)) {
                parameters.put(QueryParams.VISIT_SCOPE_CUSTOM_VARIABLES, new JSONArray((Collection) null).toString());
            }
            // melvodexForum may be null here if the status carries none; it is passed on as it is.
            EventTracker.getInstance().sendTrackingRequest(context, melvodexForum, parameters);
        }
    }
}
