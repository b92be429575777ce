/*
 * Runs as a task that reads one forum's cached sytaria rows, decides from their age whether to
 * fetch them again, and posts the cached list as an event or analytics call before calling the
 * server. run fills subforums from the cache, after first refreshing forumStatus when asked to.
 * The engine listener set up in the constructor then replaces subforums and parsedSubforums with
 * the server's answer and rewrites the cache. Freshness is tracked by a per-forum timestamp in the
 * default shared preferences, written by the listener and read by isNeedCallSubscribed under the
 * same key. categoryMode and excludeLinks must be set before run, since they choose which cached
 * rows are read.
 */
package app.forum.home.sytaria;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.core.ForumEvent;
import app.core.ForumRequest;
import app.endless.Analytics;
import app.network.request.BaseResponseListener;
import app.sync.tasks.BaseTask;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Loads the sytaria list of one forum. Cached rows are read first, and "get_forum" is called only
 * when the cache is empty or at least a day old; the listener built in the constructor then
 * rewrites the cache.
 */
public class DialogRequest extends BaseTask {

    public Context context;
    public MelvodexEngine engine;
    /**
     * Holds the cached rows after run and the server's list after the listener; both write this
     * field, and getSubforums re-creates it if it is null.
     */
    public ArrayList<Sytaria> subforums = new ArrayList<>();
    /**
     * Filled by the listener: for PBS or JSON answers it holds every parsed top-level entry, and
     * for a plain list in category mode only its categories.
     */
    public ArrayList<Sytaria> parsedSubforums = new ArrayList<>();
    /**
     * Posted unchanged as the isparseeor value of the get_forum event.
     */
    public boolean isParseError = false;
    public ForumStatus forumStatus;
    public boolean refreshStatus = false;
    /**
     * Cleared by the refresh callback's load error; when it is false, run stops before reading the
     * cache.
     */
    public boolean canLoad = true;
    /**
     * When true, run reads only category rows, and the listener caches the full list but leaves
     * only parsedSubforums in subforums.
     */
    public boolean categoryMode = false;
    /**
     * Outside category mode, selects the second of the two non-category cache queries.
     */
    public boolean excludeLinks = false;
    /**
     * When true and cached rows exist, run reports analytics instead of posting the get_forum
     * event; the server call still follows.
     */
    public boolean localOnly;
    public String errorMessage;
    /**
     * Holds the last server result, with errorMessage holding its text; before any response they
     * are true and null, which is what a localOnly run reports.
     */
    public boolean success = true;
    public static final String TAG = DialogRequest.class.getSimpleName();

    public DialogRequest(Context context, ForumStatus forumStatus, boolean refreshStatus, boolean localOnly) {
        // Uses the application context when there is one and falls back to the given context
        // otherwise.
        if ((this.context = context.getApplicationContext()) == null)
            this.context = context;
        this.forumStatus = forumStatus;
        this.refreshStatus = refreshStatus;
        engine = new MelvodexEngine(new BaseResponseListener() {
            @Override
            public void onResult(EngineResponse engineResponse) {

                // A null response leaves the lists, the cache and the timestamp untouched.
                if(engineResponse != null){
                    // Both lists are emptied first, so rows from an earlier response are not mixed
                    // with the new ones.
                    parsedSubforums.clear();
                    subforums.clear();

                    // PBS forums and JSON responses arrive as an array of maps, each parsed into
                    // one Sytaria; subforums is passed to the parser too.
                    if (engineResponse.isSuccess() && (DialogRequest.this.forumStatus.isPBS() || engineResponse.getPluginType() == MelvodexEngine.PluginType.JSON))
                    {
                        Object[] sytariaMaps = (Object[]) engineResponse.getResponse(true);
                        Sytaria tmpSytaria;
                        for (int i = 0; i < sytariaMaps.length; i++) {
                            tmpSytaria = ForumUtils.parseSytariaMap((HashMap<String, Object>) sytariaMaps[i],
                                    DialogRequest.this.forumStatus, 0, "", subforums);
                            parsedSubforums.add(tmpSytaria);
                        }
                    }

                    // The timestamp is written before the success check, so a failed response
                    // still records a time; the key adds the user id when logged in and must match
                    // the key isNeedCallSubscribed reads.
                    SharedPreferences settingsPref = PreferenceManager.getDefaultSharedPreferences(DialogRequest.this.context);
                    if (DialogRequest.this.forumStatus.isLogin()) {
                        SharedPreferences.Editor editor = settingsPref.edit();
                        AnalyticsHelper.putCurrentTime(editor,
                                AnalyticsHelper.newBuilderStr("cache_subforumlist_time").append(DialogRequest.this.forumStatus.getForumId()).
                                        append(DialogRequest.this.forumStatus.getUserId()).toString());
                    } else {
                        SharedPreferences.Editor editor = settingsPref.edit();
                        AnalyticsHelper.putCurrentTime(editor,
                                AnalyticsHelper.newBuilderStr("cache_subforumlist_time").append(DialogRequest.this.forumStatus.getForumId()).toString());

                    }

                    boolean isResultSuccess = engineResponse.isSuccess();
                    // Other successful responses already hold a Sytaria list; in category mode
                    // only its categories are copied into parsedSubforums.
                    if (isResultSuccess && !DialogRequest.this.forumStatus.isPBS() && engineResponse.getPluginType() != MelvodexEngine.PluginType.JSON)
                    {
                        subforums = (ArrayList<Sytaria>) engineResponse.getResponse(true);
                        if(categoryMode) {
                            for (Sytaria sytaria : subforums) {
                                if (sytaria.isCategory())
                                    parsedSubforums.add(sytaria);
                            }
                        }
                    }
                    success = engineResponse.isSuccess();
                    errorMessage = engineResponse.getErrorMessage();

                    // For a failed non-PBS response the cached rows are deleted, so the next run
                    // finds an empty cache and reloads despite the new timestamp; the error event
                    // carries the server's reason code, text and URL.
                    if (!engineResponse.isSuccess()  && !DialogRequest.this.forumStatus.isPBS()) {
                        TkForumDaoCore.getSytariaDao().deleteDataWithFid(DialogRequest.this.forumStatus.getForumId());
                        String melvodex_forumid = DialogRequest.this.forumStatus.getForumId();
                        Integer permission_error_code = engineResponse.getResultReason();
                        String permission_error_txt = engineResponse.getErrorMessage();
                        String permission_error_url = engineResponse.getResultUrl();

                        ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|get_category_sytaria_error");
                        event.getData().put("melvodex_forumid", melvodex_forumid);
                        event.getData().put("permission_error_code", permission_error_code);
                        event.getData().put("permission_error_txt", permission_error_txt);
                        event.getData().put("permission_error_url", permission_error_url);

                        ForumUtils.postEvent(event);

                        return;

                    }

                    // Subscribed rows are read before the cache is deleted below; sub-only ones
                    // that equal a new row pass their subscribed flag to it, since the rewrite
                    // would otherwise drop that flag.
                    List<Sytaria> subscribedSubforums = TkForumDaoCore.getSytariaDao().fetchSubscribeSubforums(DialogRequest.this.forumStatus.getForumId());
                    for (Sytaria oldsub : subscribedSubforums) {
                        if (oldsub.isSubOnly()) {
                            for (Sytaria newsub : getSubforums()) {
                                if(oldsub.equals(newsub))
                                    newsub.setSubscribe(true);
                            }
                        }
                    }

                    // The full list replaces every cached row of this forum before category mode
                    // narrows subforums.
                    TkForumDaoCore.getSytariaDao().deleteDataWithFid(DialogRequest.this.forumStatus.getForumId());
                    TkForumDaoCore.getSytariaDao().insertOrReplaceInTx(getSubforums());

                    // From here on, callers in category mode see parsedSubforums through
                    // subforums.
                    if(categoryMode){
                        subforums.clear();
                        subforums.addAll(parsedSubforums);
                    }
                }
            }
        }, forumStatus, this.context,null);
        engine.connectTimeout = 100;
        engine.readTimeout = 100;

        this.localOnly = localOnly;
    }

    /**
     * Never returns null: a null field is replaced with a new empty list.
     */
    public ArrayList<Sytaria> getSubforums() {
        if (subforums == null)
            subforums = new ArrayList<Sytaria>();
        return subforums;
    }

    @Override
    public void run() {
        // When asked to, forumStatus is reloaded first and replaced with the callback's result.
        if (refreshStatus) {
            ForumRequest forumRequest = new ForumRequest(context, forumStatus.melvodexForum, MelvodexEngine.CallMethod.SNC);
            forumRequest.connectTimeout = 10;
            forumRequest.readTimeout = 10;
            forumRequest.load(false, new ForumRequest.ForumLoadCallback() {
                @Override
                public void onForumLoaded(ForumStatus forumStatus) {
                    DialogRequest.this.forumStatus = forumStatus;
                }

                @Override
                public void onLoadError(int errorResId, String errorMsg) {
                    canLoad = false;
                }
            });
        }

        // canLoad is checked as soon as load returns, so only an error reported by then stops the
        // run.
        if (!canLoad)
            return;

        // Picks one of three cache queries for this forum, deciding by categoryMode first and by
        // excludeLinks second.
        if (!categoryMode) {
            if (!excludeLinks) {
                subforums = TkForumDaoCore.getSytariaDao().fetchUnSubscribedAndNotSubonlyData(forumStatus.getForumId());
            } else
                subforums = TkForumDaoCore.getSytariaDao().fetchNotSubonlyAndNotLinkData(forumStatus.getForumId());
        } else
            subforums = TkForumDaoCore.getSytariaDao().fetchCategoryData(forumStatus.getForumId());


        boolean needCallSubscribed = isNeedCallSubscribed(forumStatus);

        // A fresh, non-empty cache ends the run here with only the cached rows in subforums, and
        // nothing is posted.
        if (!needCallSubscribed)
            return;


        // When the user is not logged in and isGuestOkay is false, no event is posted and the
        // server is not called.
        if (!forumStatus.isLogin() && !forumStatus.isGuestOkay())
            return;

        // Stale but non-empty cached rows are posted before the server call; an empty cache posts
        // nothing.
        if (!ForumUtils.isEmpty(subforums)) {
            if (!localOnly) {
                if (categoryMode) {
                    Analytics.postCategorySubforums(subforums, forumStatus.getForumId(), true);

                } else {
                    int melvodex_forumid = forumStatus.getId();
                    // data_list is the subforums list object itself, not a copy.
                    ArrayList<Sytaria> data_list = subforums;
                    Boolean isparseeor = isParseError;

                    ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|get_forum");
                    event.getData().put("data_list", data_list);
                    event.getData().put("isparseeor", isparseeor);
                    event.getData().put("melvodex_forumid", melvodex_forumid);

                    ForumUtils.postEvent(event);


                }
            } else {
                Analytics.postForumThreadSuccess(forumStatus.getId(), success, errorMessage);
            }
        }

        LinkedHashMap<String, Object> parameters = new LinkedHashMap<String, Object>();
        // returnHtml is sent only when getForum() is true.
        if (forumStatus.getForum()) {
            parameters.put("returnHtml", true);
        }

        // The listener built in the constructor handles the answer, and requesting the JSON plugin
        // type sends it down the map-array parsing branch.
        engine.callSyncWithPlugin("get_forum", parameters, null, MelvodexEngine.PluginType.JSON);

    }

    // A reload is needed when nothing is cached or the cached list is at least a day old.
    private boolean isNeedCallSubscribed(ForumStatus forumStatus) {
        // Example: a stamp at 0 ms and a current time of 90,000,000 ms give 90,000,000 ≥
        // 86,400,000 (one day), so the list reloads; at 80,000,000 ms it does not.
        boolean needCallSubscribed = false;
        if (ForumUtils.isEmpty(subforums))
            needCallSubscribed = true;

        if (!needCallSubscribed) {
            long lastCacheTime = 0;

            SharedPreferences settingsPref = PreferenceManager.getDefaultSharedPreferences(context);
            // A missing key or a null forumStatus leaves lastCacheTime at 0, which counts as
            // stale.
            if (forumStatus != null) {
                if (forumStatus.isLogin()) {
                    lastCacheTime = settingsPref.getLong(AnalyticsHelper.newBuilderStr("cache_subforumlist_time").append(forumStatus.getForumId())
                            .append(forumStatus.getUserId()).toString(), 0);
                } else {
                    lastCacheTime = settingsPref.getLong(AnalyticsHelper.newBuilderStr("cache_subforumlist_time").append(forumStatus.getForumId()).toString(), 0);
                }
            }

            long currentTime = System.currentTimeMillis();
            if (currentTime - lastCacheTime >= 1000 * 60 * 60 * 24)
                needCallSubscribed = true;
        }
        return needCallSubscribed;
    }

}
