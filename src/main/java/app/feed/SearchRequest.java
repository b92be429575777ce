/*
 * Fetches search suggestions for a query as an Rx Observable. Each subscription runs a
 * SuggestAction, which builds a GET to a public suggestion endpoint with the device language and
 * the encoded query, then executes it with syncExecute. SuggestCallback parses the returned array
 * and emits one ForumGroup. maxCount and excludeSelf are read by that callback, so set them before
 * subscribing.
 */
package app.feed;

import android.content.Context;
import android.net.Uri;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import app.model.link.ForumGroup;
import app.core.StringUtils;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;
import app.network.request.MelvodexHttpUtils;
import account.request.GetArrayCallback;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class SearchRequest {
    public Context appContext;
    /**
     * Upper bound on how many suggestions are kept; the default means no limit. SuggestCallback
     * may raise it while filtering.
     */
    public int maxCount = Integer.MAX_VALUE;
    /**
     * When true, a suggestion equal to the query, ignoring case, is left out.
     */
    public boolean excludeSelf = false;

    public SearchRequest(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public Observable<ForumGroup<String>> fetchSuggestions(final String query) {
        // BUFFER holds emitted values until the subscriber requests them.
        return Observable.create(new SuggestAction(this, query), Emitter.BackpressureMode.BUFFER);
    }

    static class SuggestAction implements Action1 {
        final SearchRequest request;
        final String query;

        SuggestAction(SearchRequest request, String query) {
            this.request = request;
            this.query = query;
        }

        @Override
        public void call(Object object) {
            Emitter emitter = (Emitter) object;
            Context context = request.appContext;
            OkTkAjaxAction ajaxAction = new OkTkAjaxAction(context);
            Context appContext = request.appContext;
            String url;
            // A missing context or an empty query still issues a request, with an empty URL.
            if (appContext != null && !StringUtils.isEmpty(query)) {
                // Uri.encode escapes the query, so spaces and reserved characters arrive as a
                // single q value.
                url = ForumUtils.appendParams("https://suggestqueries.google.com/complete/search", "output=firefox",
                        AnalyticsHelper.newBuilder("hl=").append(ForumUtils.getLanguage(appContext)).toString(),
                        AnalyticsHelper.newBuilder("q=").append(Uri.encode(query)).toString(), "&oe=utf-8");
            } else {
                url = "";
            }
            SuggestCallback callback = new SuggestCallback(this, emitter);
            RequestCall call = new GetBuilder().url(url).build();
            // Zero or negative timeouts leave the client defaults in place.
            if (ajaxAction.timeout > 0) {
                call.writeTimeOut(ajaxAction.timeout);
                call.readTimeOut(ajaxAction.timeout);
            }
            call.syncExecute(MelvodexHttpUtils.getInstance(ajaxAction.context), new GetArrayCallback(ajaxAction, callback, url));
        }
    }
}
