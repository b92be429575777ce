/*
 * Rx map step that casts each emitted item to a raw HashMap and returns what
 * SearchRequest.parseSearchResult makes of it for the held client.
 */
package app.search;

import java.util.HashMap;

import rx.functions.Func1;

public class SearchMapFunc implements Func1 {

    public final SearchRequest client;

    public SearchMapFunc(SearchRequest client) {
        this.client = client;
    }

    @Override
    public Object call(Object o) {
        HashMap raw = (HashMap) o;

        return SearchRequest.parseSearchResult(client, raw);
    }


}
