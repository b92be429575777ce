/*
 * Turns a forum-list response into a single emission for ForumFetcher.loadForum: the first entry
 * of data.forums is parsed, cached under "forum_cache_<id>" and emitted, then the stream
 * completes. A missing response, missing data or empty forums array ends the stream with a
 * TkRxException instead.
 */
package account.request;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.util.TkRxException;

import app.util.ForumUtils;
import app.network.request.ApiResponse;
import app.core.JsonFieldReader;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Emitter;
import rx.Observer;

public class ForumInfoResponseHandler extends ApiClient.AjaxCallback {

    public final ForumFetcher owner;

    public final Emitter emitter;

    public ForumInfoResponseHandler(ForumFetcher owner, Emitter emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(Object object) {
        Observer emitter = this.emitter;
        ApiResponse resp = ApiResponse.parse(object);
        if (resp != null) {
            JSONObject data = resp.data;
            if (data != null) {
                JSONArray forums = data.optJSONArray("forums");
                if (JsonFieldReader.isEmpty(forums)) {
                    emitter.onError(new TkRxException("Get Forum Info Failed"));
                    return;
                }
                // Only the first forum is used; further entries are ignored.
                MelvodexForum forum = ForumUtils.parseForum(forums.optJSONObject(0));
                owner.cache.put("forum_cache_" + forum.getId(), forum, -1);
                emitter.onNext(forum);
                emitter.onCompleted();
                return;
            }
        }
        // Reached when the parsed response or its data is null.
        emitter.onError(new TkRxException("Get Forum Info Failed"));
    }
}
