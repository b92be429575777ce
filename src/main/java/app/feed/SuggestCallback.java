/*
 * Parses a suggestion reply and emits one ForumGroup labelled with the query, then completes; a
 * transport error emits null instead. Suggestions are kept only when the echoed query matches the
 * one asked. The list is capped by the request's maxCount and can optionally skip the query
 * itself.
 */
package app.feed;

import app.model.link.ForumGroup;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;

import rx.Emitter;

import account.request.HttpClient;

public class SuggestCallback extends HttpClient.ResponseCallback {
    public final Emitter emitter;
    public final SearchRequest.SuggestAction suggestAction;

    public SuggestCallback(SearchRequest.SuggestAction action, Emitter emitter) {
        this.suggestAction = action;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object object) {
        ForumGroup<String> group = new ForumGroup<>();
        group.label = suggestAction.query;
        ArrayList<String> suggestions = group.getItems();
        SearchRequest request = suggestAction.request;
        String query = suggestAction.query;
        ArrayList<String> parsed = new ArrayList<>();
        // response layout: [query, [suggestion, ...]]
        try {
            JSONArray array = (JSONArray) object;
            String echoedQuery = array.optString(0);
            JSONArray items = array.optJSONArray(1);
            // A reply that echoes a different query yields an empty group instead of unrelated
            // items.
            if (echoedQuery.equalsIgnoreCase(query)) {
                // The bound is recomputed on each pass, so raising maxCount inside the loop admits
                // one more item. For example, with maxCount 3 and the query at index 0, items 1 to
                // 3 are kept.
                for (int i = 0; i < Math.min(items.length(), request.maxCount); i++) {
                    if (request.excludeSelf && items.optString(i).equalsIgnoreCase(query)) {
                        // the query itself is skipped, so one more item is allowed
                        if (request.maxCount < Integer.MAX_VALUE) {
                            // maxCount belongs to the SearchRequest, so this increase carries over
                            // into later requests made through it.
                            request.maxCount++;
                        }
                    } else {
                        parsed.add(items.optString(i));
                    }
                }
            }
        } catch (Exception ignored) {}
        // Items parsed before an exception are still added, because parsed fills up as the loop
        // runs.
        suggestions.addAll(parsed);
        emitter.onNext(group);
        emitter.onCompleted();
    }

    @Override
    public void onError(Call call, Exception e) {
        emitter.onNext(null);
        emitter.onCompleted();
    }
}
