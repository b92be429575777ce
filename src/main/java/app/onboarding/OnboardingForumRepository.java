/*
 * Fetches onboarding forum lists as RxJava Observables backed by blocking HTTP calls.
 * fetchForumsByCategory sends a GET for the given category ids and page, and
 * CategoryForumsCallback feeds the reply back through formatCategoryForums. searchForums posts
 * search parameters, and SearchForumsCallback turns the reply into a ForumSearchResult via
 * parseForums. Both run their request only when subscribed, on the subscribing thread, and buffer
 * emissions.
 */
package app.onboarding;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import account.request.PostObjectCallback;
import app.core.JsonFieldReader;
import app.core.StringUtils;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;
import app.network.request.ApiResponse;
import app.network.request.MelvodexHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class OnboardingForumRepository {
    /**
     * Holds the application context derived from the constructor argument. ExploreModelMapper and
     * PreloadExploreAction reuse it for the cache and preferences.
     */
    public Context appContext;

    /**
     * The value emitted by searchForums. success mirrors the reply's flag, and forums is null when
     * the reply listed none.
     */
    public static class ForumSearchResult {
        public boolean success;
        public List<MelvodexForum> forums;
    }

    public OnboardingForumRepository(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Emits one map from category id to its forums, or null when the reply is missing,
     * unsuccessful or has no forums.
     */
    public Observable<LinkedHashMap<String, ArrayList>> fetchForumsByCategory(
            final ArrayList<String> categoryIds, final int page) {

        return Observable.create(new Action1<Emitter<LinkedHashMap<String, ArrayList>>>() {
            @Override
            public void call(Emitter<LinkedHashMap<String, ArrayList>> emitter) {
                String cidStr = getCategoryIdString(categoryIds);

                String url = "https://apis.forumhub.example/api/onboarding/forumsByCategory?" +
                        "cid=" + cidStr + "&page=" + page;

                url = ForumUtils.appendAuthUrl(appContext, url);

                // syncGetObject blocks the subscribing thread while the callback emits into this
                // emitter. BUFFER keeps the value if the subscriber has not requested it yet.
                new OkTkAjaxAction(appContext).syncGetObject(
                        url, new CategoryForumsCallback(OnboardingForumRepository.this, categoryIds, emitter));
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Posts a forum search with ten results per page and emits whatever SearchForumsCallback
     * builds from the reply.
     */
    public Observable<ForumSearchResult> searchForums(final String key,
            final int onboarding, final int tagSearch, final String cid,
            final String type, final int page) {

        return Observable.create(new Action1<Emitter<ForumSearchResult>>() {
            @Override
            public void call(Emitter<ForumSearchResult> emitter) {
                HashMap<String, Object> params = AnalyticsHelper.loadConfigMap(
                        appContext, true, true);
                params.put("compact", 1);
                params.put("per_page", 10);
                params.put("onboarding", onboarding);
                // -1 means no tag_search field is sent; any other value, including 0, is sent.
                if (tagSearch != -1) {
                    params.put("tag_search", tagSearch);
                }

                if (!StringUtils.isEmpty(key)) {
                    // The key is URL-encoded before it goes into the parameters, whereas cid and
                    // type are sent as given.
                    params.put("key", StringUtils.urlEncode(key));
                }
                if (!StringUtils.isEmpty(cid)) {
                    params.put("cid", cid);
                }

                // Page 0 omits the page field altogether.
                if (page != 0) {
                    params.put("page", page);
                }

                if (!StringUtils.isEmpty(type)) {
                    params.put("type", type);
                }

                OkTkAjaxAction action = new OkTkAjaxAction(appContext);
                SearchForumsCallback callback = new SearchForumsCallback(
                        OnboardingForumRepository.this, emitter);

                // values are sent as strings; entries that cannot be converted are skipped
                HashMap stringParams = new HashMap<>();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    try {
                        stringParams.put(entry.getKey(), entry.getValue().toString());
                    } catch (Exception e) {}
                }

                RequestCall call = AnalyticsHelper.buildPostRequest(
                        "https://apis.forumhub.example/search_forum_v2", stringParams);
                // A non-positive timeout on the action leaves the request's default write and read
                // timeouts in place.
                long timeOut = action.timeout;
                if (timeOut > 0L) {
                    call.writeTimeOut(timeOut);
                    call.readTimeOut(action.timeout);
                }
                // PostObjectCallback gets the action, the URL and the string parameters, and
                // routes the result to SearchForumsCallback, which emits into this emitter.
                call.syncExecute(MelvodexHttpUtils.getClient(action.context),
                        new PostObjectCallback(action, callback,
                                "https://apis.forumhub.example/search_forum_v2", stringParams));
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Joins the ids in list order, URL-encoding each one and skipping the comma before the first.
     * For example, ["12","34"] gives "12,34". A null or empty list gives an empty string, so the
     * URL ends up with a bare cid=.
     */
    private String getCategoryIdString(ArrayList<String> categoryIds) {
        if (categoryIds == null || categoryIds.size() == 0)
            return "";

        boolean first = true;
        StringBuilder cidBuilder =  new StringBuilder("");

        for (String id: categoryIds) {
            if (first) {
                first = false;
            } else {
                cidBuilder.append(",");
            }
            cidBuilder.append(StringUtils.urlEncode(id));
        }
        return cidBuilder.toString();
    }

    LinkedHashMap<String, ArrayList> formatCategoryForums(JSONObject jsonObject,
            ArrayList<String> categoryIds) {
        // Expands the requested ids into plain ids. A hyphenated id contributes both halves,
        // duplicates are dropped, and first-seen order is kept. For example, ["5","7-9","5"]
        // becomes [5, 7, 9].
        ArrayList<String> allCategoryIds = new ArrayList<String>();
        for (String cId : categoryIds) {
            if (!cId.contains("-")) {
                if (!allCategoryIds.contains(cId)) {
                    allCategoryIds.add(cId);
                }
            } else {
                // Only the parts before and after the first hyphen are used, so "1-2-3" adds 1 and
                // 2.
                String firstPart = cId.split("-")[0];
                if (!allCategoryIds.contains(firstPart)) {
                    allCategoryIds.add(firstPart);
                }
                String secondPart = cId.split("-")[1];
                if (!allCategoryIds.contains(secondPart)) {
                    allCategoryIds.add(secondPart);
                }
            }
        }

        LinkedHashMap<String, ArrayList> forums = null;

        ApiResponse apiResponse = ApiResponse.parse(jsonObject);
        // The map stays null unless the reply parses, succeeds, has data, and has a non-empty
        // forums array. An array in which no entry matches yields an empty map.
        if (apiResponse != null && apiResponse.success && null != apiResponse.data) {
            JSONArray data = apiResponse.data.optJSONArray("forums");
            if (!JsonFieldReader.isEmptyArray(data)) {
                forums = new LinkedHashMap<String, ArrayList>();
                for (int i = 0; i < data.length(); i++) {
                    try {
                        JSONObject categoryObject = data.getJSONObject(i);
                        ArrayList<MelvodexForum> categoryForums = null;
                        String categoryId = null;
                        // Each array element is an object keyed by a category id. The first id in
                        // expanded order that the element contains is used, and any other keys are
                        // ignored.
                        for (String cId : allCategoryIds) {
                            if (categoryObject.has(cId)) {
                                categoryId = cId;
                                categoryForums = parseForums(categoryObject.getJSONArray(cId));
                                break;
                            }
                        }

                        // Elements with no matching id or an empty forum list are skipped. A later
                        // element with the same id replaces the earlier list but keeps its
                        // original position in the LinkedHashMap.
                        if (!ForumUtils.isCollectionEmpty(categoryForums)) {
                            forums.put(categoryId, categoryForums);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return forums;
    }

    /**
     * Returns null, not an empty list, for a null or empty array. Elements that are not objects
     * are left out, so the list can be shorter than the array.
     */
    public final ArrayList<MelvodexForum> parseForums(JSONArray responseForums) {
        if (null == responseForums || responseForums.length() == 0) {
            return null;
        }

        ArrayList<MelvodexForum> list = new ArrayList<MelvodexForum>();
        for (int i = 0; i < responseForums.length(); i++) {
            try {
                JSONObject forumObject =  responseForums.getJSONObject(i);
                list.add(ForumUtils.parseForum(forumObject));
            } catch (JSONException e) {
            }
        }

        return list;
    }
}
