/*
 * Runs a synchronous "search_user" call through the engine's JSON plugin with keywords, page and
 * page size when subscribed with an RxJava Emitter. SearchUserCallback converts the reply through
 * MentionSuggestionCallback.toFetchResult.
 */
package app.forum.conversation;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.LinkedHashMap;

import rx.Emitter;
import rx.functions.Action1;

public class SearchUserAction implements Action1 {
  public final MentionSuggestionCallback owner;
  public final String keywords;
  public final int page;
  public final int pageSize;

  public SearchUserAction(MentionSuggestionCallback owner,
                          String query, int page, int perPage) {
    this.owner = owner;
    this.keywords = query;
    this.page = page;
    this.pageSize = perPage;
  }

  @Override public void call(final Object o) {
    Emitter emitter = (Emitter) o;
    MelvodexEngine engine = new MelvodexEngine(new SearchUserCallback(this, emitter),
        owner.forumStatus, owner.appContext, null);

    // The keywords are stored on the shared owner before the call; a later search on the same
    // owner overwrites them.
    owner.query = keywords;

    // LinkedHashMap keeps insertion order, so the parameters go as keywords, page, perPage.
    LinkedHashMap params = new LinkedHashMap();
    params.put("keywords", keywords.getBytes());
    params.put("page", page);
    params.put("perPage", pageSize);

    engine.callSyncWithPlugin("search_user", params, null, MelvodexEngine.PluginType.JSON);
  }
}
