/*
 * Rx create callback that turns an AdvancesearchContrast, a page number and an optional search id
 * into the parameter map of a "search" call. It runs that call through MelvodexEngine with
 * callSync, and SearchParamsSubscriber gets the response together with the emitter passed to call.
 */
package app.search;

import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import rx.Emitter;
import rx.functions.Action1;

import app.core.StringUtils;

public class SearchParamsAction implements Action1 {

    public final SearchRequest client;
    public final int page;
    public final AdvancesearchContrast contrast;
    public final String searchId;


    public SearchParamsAction(SearchRequest client, int page, AdvancesearchContrast contrast, String searchId) {
        this.client = client;
        this.page = page;
        this.contrast = contrast;
        this.searchId = searchId;
    }

    @Override
    public void call(Object o) {

        // A new engine is built on every call, bound to the emitter that Observable.create hands
        // in and to the client's forum status and context.
        MelvodexEngine engine = new MelvodexEngine(new SearchParamsSubscriber(this, (Emitter) o), client.forumStatus, client.appContext, null);
        ArrayList arg = new ArrayList<>();
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("page", page);

        // Page size is fixed at 20 rows per request.
        requestMap.put("perpage", 20);

        // The keyword is sent as its UTF-8 byte form, not as a String.
        requestMap.put("keywords", StringUtils.getUtf8Bytes(contrast.KEYWORD));

        requestMap.put("titleonly", (contrast.TITLEONLY) ? 1 : 0);

        if (!StringUtils.isEmpty(contrast.THREADID)) {
            requestMap.put("threadid", contrast.THREADID);
        }

        // started_by goes out only for topic results; for example, SHOWPOSTS false with STARTBY
        // true sends started_by 1 and showposts 0.
        if (!contrast.SHOWPOSTS) {
            requestMap.put("started_by", (contrast.STARTBY) ? 1 : 0);
        }

        requestMap.put("showposts", (contrast.SHOWPOSTS) ? 1 : 0);

        if (!StringUtils.isEmpty(contrast.USERNAME)) {
            requestMap.put("searchuser", contrast.USERNAME);
        }

        // A forum filter is sent twice: as forumid and as a one-element only_in list.
        if (!StringUtils.isEmpty(contrast.FORUMID)) {
            requestMap.put("forumid", contrast.FORUMID);
            requestMap.put("only_in", Collections.singletonList(contrast.FORUMID));
        }

        // searchid is added only when the id has text; optional keys are otherwise left out of the
        // map.
        if (!StringUtils.isEmpty(searchId) && !"".equals(searchId)) {
            requestMap.put("searchid", searchId);
        }

        if(!StringUtils.isEmpty(contrast.USERID)) {
            requestMap.put("userid", contrast.USERID);
        }

        arg.add(requestMap);
        engine.callSync("search", arg);
    }


}
