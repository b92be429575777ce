/*
 * Runs one synchronous keyword search on a forum through the engine plugin call "search_topic",
 * asking for page 1 with 10 topics per page. The engine reports to a SearchResponseHandler that
 * holds this action and the emitter; the handler reads params to tag the results and emits the
 * topic list. The forum status decides whether the keyword is sent as text or as UTF-8 bytes.
 */
package app.feed.forum;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;

import rx.Emitter;
import rx.functions.Action1;

public class SearchTopicAction implements Action1 {

    public final SearchTopicRequest params;
    public final ForumStatus status;

    public SearchTopicAction(SearchTopicRequest request, ForumStatus status) {
        params = request;
        this.status = status;
    }

    @Override
    public void call(Object o) {
        @SuppressWarnings("unchecked") Emitter emitter = (Emitter) o;
        MelvodexEngine engine = new MelvodexEngine(
                new SearchResponseHandler(this, emitter),
                status, params.context, null
        );
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        byte[] searchWord;
        try {
            // Charset.forName can throw for an unsupported charset, and the fallback then encodes
            // with the platform default.
            searchWord = params.keyword.getBytes(Charset.forName("UTF-8"));
        } catch (Exception e) {
            searchWord = params.keyword.getBytes();
        }
        // Forums with JSON support get the keyword as a String; the others get the encoded byte
        // array.
        if (status.isJsonSupport(params.context)) {
            map.put("keywords", params.keyword);
        } else {
            map.put("keywords", searchWord);
        }
        map.put("page", 1);
        map.put("perPage", 10);
        engine.connectTimeout = 10;
        engine.readTimeout = 10;
        // Cancellation is checked after the engine and map are built but before the call, so a
        // cancelled request fails with a null error and nothing is sent.
        if (params.cancelled) {
            emitter.onError(null);
        } else {
            engine.callSyncWithPlugin("search_topic", map, null, MelvodexEngine.PluginType.JSON);
        }
    }
}
