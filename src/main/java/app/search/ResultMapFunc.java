/*
 * Turns a raw search_post response map into a TopicListPage by passing it, with the held request,
 * to SearchRequest.parseSearchResult.
 */
package app.search;

import java.util.HashMap;

import app.forum.data.TopicListPage;
import rx.functions.Func1;

public class ResultMapFunc implements Func1<HashMap,TopicListPage> {
  public final SearchRequest engine;

  public ResultMapFunc(SearchRequest engine) {
    this.engine = engine;
  }

  @Override
  public TopicListPage call(HashMap map) {
    return SearchRequest.parseSearchResult(engine, map);
  }
}
