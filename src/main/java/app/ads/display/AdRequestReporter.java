/*
 * An RxJava Action1 meant to run with an Emitter: it sends an analytics event with category ads
 * and action request for the forum in forumStatus, adding the ad's campaign id as the event value
 * when one is set, then emits true and completes. When forumStatus is null no event is sent, but
 * the emitter still receives true and completion, so subscribers always get exactly one value.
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

public final class AdRequestReporter implements Action1 {
  public final ForumStatus forumStatus;
  public final Context context;
  public final TkForumAd ad;

  public AdRequestReporter(ForumStatus forumStatus, Context context, TkForumAd ad) {
    this.forumStatus = forumStatus;
    this.context = context;
    this.ad = ad;
  }

  @Override public void call(Object param) {
    Emitter emitter = (Emitter) param;

    if (forumStatus != null) {
      HashMap<QueryParams, String> dimensions = new HashMap<>();
      MelvodexForum melvodexForum = forumStatus.melvodexForum;
      dimensions.put(QueryParams.EVENT_CATEGORY, "ads");
      dimensions.put(QueryParams.EVENT_ACTION, "request");

      // ad is dereferenced here, so it must not be null whenever forumStatus is set.
      Integer campaignId = ad.getCampaignId();
      if (campaignId != null) {
        dimensions.put(QueryParams.EVENT_VALUE, campaignId.toString());
      }

      Collection customVariables = null;

      // attach visit-scope custom variables when there are any
      if (!ForumUtils.isCollectionEmpty(customVariables)) {
        dimensions.put(QueryParams.VISIT_SCOPE_CUSTOM_VARIABLES, new JSONArray(customVariables).toString());
      }

      EventTracker.getInstance()
          .sendTrackingRequest(context, melvodexForum, dimensions);
    }

    emitter.onNext(true);
    emitter.onCompleted();
  }
}
