/*
 * Rx Action1 that requests the home feed for one forum and hands the response to HomeFeedCallback,
 * which emits the section list.
 */
package app.feed.query;

import account.request.ApiClient;

import app.util2.AnalyticsHelper;

import java.util.HashMap;

import rx.Emitter;
import rx.functions.Action1;

public class SytariaListFetcher implements Action1 {
    public final ForumSytariaSource galleryInfo;
    public final String forumId;

    public SytariaListFetcher(ForumSytariaSource galleryInfo, String forumId) {
        this.galleryInfo = galleryInfo;
        this.forumId = forumId;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;

        ApiClient api = new ApiClient(galleryInfo.appContext);
        // The base parameter map comes from AnalyticsHelper.loadConfigMap, and the forum id is
        // added to it under "fid".
        HashMap<String, Object> map = AnalyticsHelper.loadConfigMap(galleryInfo.appContext, true, true);
        map.put("fid", forumId);
        api.setTimeout(10L);
        // postSync blocks the calling thread, so the emitter receives its events before call
        // returns.
        api.postSync("https://home.example/api/home_feed", map,
                new HomeFeedCallback(this, emitter));
    }
}
