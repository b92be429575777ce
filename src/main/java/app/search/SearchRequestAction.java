/*
 * Runs a search_post call with the given parameters through MelvodexEngine and forwards the
 * response to the Emitter it receives as its argument, by way of SearchResponseCallback.
 */
package app.search;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.LinkedHashMap;

import rx.Emitter;
import rx.functions.Action1;

public class SearchRequestAction implements Action1 {
  public final SearchRequest engine;
  public final LinkedHashMap params;

  public SearchRequestAction(SearchRequest engine, LinkedHashMap params) {
    this.engine = engine;
    this.params = params;
  }

  @Override
  public void call(Object o) {
    Emitter emitter = (Emitter) o;
    // A new engine and callback are built on every call. The callback is bound to this emitter,
    // and the JSON plugin type is used.
    new MelvodexEngine(new SearchResponseCallback(this, emitter), engine.forumStatus,
        engine.appContext, null).callSyncWithPlugin("search_post", params,
        null, MelvodexEngine.PluginType.JSON
    );
  }
}
