/*
 * Exposes trending search as an Observable of SytariaState. Each subscription runs a SearchCall
 * that posts the key, page and timestamp along with the common request map, and
 * TrendingSearchCallback turns the reply into one state.
 */
package app.feed.forum;

import android.content.Context;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import account.request.PostObjectCallback;
import app.network.request.MelvodexHttpUtils;
import app.topic.feed.SytariaState;
import app.util2.AnalyticsHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.functions.Action1;

public class TrendingSearchRepo {
    public Context context;
    public SearchTopicRequest listener;

    public TrendingSearchRepo(Context context) {
        this.context = context.getApplicationContext();
    }

    public rx.Observable<SytariaState> searchTrending(String key, int page, long timestamp){
        // Each subscription runs the SearchCall again and sends a new request; BUFFER holds the
        // emitted state until the subscriber takes it.
        return rx.Observable.create(new SearchCall(this, key, page, timestamp), Emitter.BackpressureMode.BUFFER);
    }

    public static class SearchCall implements Action1<Emitter<SytariaState>>{
        /**
         * These request inputs are fixed at creation, so resubscribing repeats the same query.
         */
        final TrendingSearchRepo repo;
        final String key;
        final int page;
        final long timestamp;

        public SearchCall(TrendingSearchRepo repo, String key, int page, long timestamp) {
            this.repo = repo;
            this.key = key;
            this.page = page;
            this.timestamp = timestamp;
        }

        @Override
        public void call(Emitter<SytariaState> stateEmitter) {
            HashMap<String, Object> data = AnalyticsHelper.loadConfigMap(repo.context, true, true);
            data.put("key", key);
            // page and timestamp are sent as strings through the toString conversion below.
            data.put("page", page);
            data.put("timestamp", timestamp);
            OkTkAjaxAction action = new OkTkAjaxAction(repo.context);
            TrendingSearchCallback callback = new TrendingSearchCallback(this, stateEmitter);
            HashMap<String, String> params = new HashMap<>();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                try {
                    // A null value throws on toString and its entry is dropped, so only non-null
                    // parameters reach the server.
                    params.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                    // entries whose value cannot be converted are skipped
                }
            }
            RequestCall request = AnalyticsHelper.buildPostRequest("https://apis.forumservice.example/search_trending_v2", params);
            long timeout = action.timeout;
            // The action's timeout overrides write and read timeouts only when positive.
            if (timeout > 0L) {
                request.writeTimeOut(timeout);
                request.readTimeOut(action.timeout);
            }
            // PostObjectCallback is given the same URL and string params used to build the
            // request, along with the trending callback.
            request.syncExecute(MelvodexHttpUtils.getClient(action.context),
                    new PostObjectCallback(action, callback, "https://apis.forumservice.example/search_trending_v2", params));
        }
    }
}
