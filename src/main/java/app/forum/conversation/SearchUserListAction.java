/*
 * Makes the same JSON-plugin "search_user" call as SearchUserAction, but first sets the engine's
 * timeouts from the owner. Its reply goes to SearchUserListCallback, which parses a user list.
 */
package app.forum.conversation;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.LinkedHashMap;

import rx.Emitter;
import rx.functions.Action1;

public class SearchUserListAction implements Action1 {
  public final MentionSuggestionCallback owner;
  public final String keywords;
  public final int page;
  public final int pageSize;

  public SearchUserListAction(MentionSuggestionCallback owner,
                              String query, int page, int perPage) {
    this.owner = owner;
    this.keywords = query;
    this.page = page;
    this.pageSize = perPage;
  }

  @Override public void call(final Object o) {
    Emitter emitter = (Emitter) o;
    MelvodexEngine engine = new MelvodexEngine(new SearchUserListCallback(this, emitter),
        owner.forumStatus, owner.appContext, null);

    // connectTimeout is taken from owner.retryCount and readTimeout from owner.mentionCount, both
    // set before the call so they apply to it.
    engine.connectTimeout = owner.retryCount;
    engine.readTimeout = owner.mentionCount;

    // This overwrites the query stored on the shared owner, as SearchUserAction also does.
    owner.query = keywords;

    LinkedHashMap params = new LinkedHashMap();
    params.put("keywords", keywords.getBytes());
    params.put("page", page);
    params.put("perPage", pageSize);

    engine.callSyncWithPlugin("search_user", params, null, MelvodexEngine.PluginType.JSON);
  }
}
