/*
 * Rx create callback that sends prepared params as a "search_topic" call through MelvodexEngine
 * with the JSON plugin type. SearchResponseSubscriber forwards the response map to the emitter,
 * and SearchMapFunc parses it further down the stream.
 */
package app.search;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.LinkedHashMap;

import rx.Emitter;
import rx.functions.Action1;

public class SearchTopicAction implements Action1 {

    public final SearchRequest client;
    public final LinkedHashMap params;

    public SearchTopicAction(SearchRequest searchRequestClient, LinkedHashMap params) {

        this.client = searchRequestClient;

        this.params = params;
    }

    @Override
    public void call(Object o) {
        MelvodexEngine engine = new MelvodexEngine(new SearchResponseSubscriber(this, (Emitter) o), client.forumStatus, client.appContext, null);

        engine.callSyncWithPlugin("search_topic", params, null, MelvodexEngine.PluginType.JSON);
    }

}
