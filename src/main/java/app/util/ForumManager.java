/*
 * Keeps the followed forums in a thread-safe map keyed by the forum id as a decimal string, backed
 * by the database reached through TkForumDaoHelper. Reads use the map whenever it holds any entry
 * and query the database only while it is empty. getAllForums and putForum are what fill the map
 * from the database, so once it is filled, a forum missing from it reads as not followed. Writes
 * go through putForum to keep the map current; saveForum does its work on an io thread, and
 * removeForum also clears the forum's preferences, cookies and sign-in data.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvodex.base.cache.dao.TkForumDaoHelper;
import com.melvodex.base.model.MelvodexForum;

import app.cache.ForumCookieStore;
import app.core.LogUtils;
import app.endless.Analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ForumManager {
    /**
     * Keys are "" + id, so id 42 is stored under "42"; every lookup must build its key the same
     * way or it misses.
     */
    public final ConcurrentHashMap<String, MelvodexForum> forumCache = new ConcurrentHashMap<>();

    private ForumManager() {
    }

    /**
     * These read the object from ForumManager.instance, which makes sure that field is set before
     * any name here is used. instance and manager read INSTANCE, so they must stay declared after
     * it.
     */
    public static class ForumFollowConfig{
        public static final ForumManager INSTANCE = ForumManager.instance;
        public static final ForumManager instance = INSTANCE;
        public static final ForumManager manager = INSTANCE;

        /** The follow tip is offered for a forum that is not followed yet. */
        public static boolean isFollowTipEnabled(Integer forumId) {
            // Unboxing forumId means a null argument throws NullPointerException; otherwise this
            // is true only when isFollowed finds no forum.
            return !INSTANCE.isFollowed(forumId);
        }
    }

    // Other names of the shared instance.
    public static class Holder {
        public static final ForumManager INSTANCE = ForumFollowConfig.INSTANCE;
    }

    public static class InstanceHolder {
        public static final ForumManager INSTANCE = ForumFollowConfig.INSTANCE;
    }

    public static final ForumManager instance = new ForumManager();

    public static ForumManager getInstance() {
        return ForumFollowConfig.INSTANCE;
    }

    /** The forum this build opens: the first followed forum. */
    public MelvodexForum getCurrentForum(Context context) {
        return getTopForum(context);
    }

    public MelvodexForum getForum(int forumId) {
        return getForumByIdValue(forumId);
    }

    public ArrayList<MelvodexForum> getForums(Context context) {
        return getAllForums(context);
    }

    /** The followed forums, for pickers. */
    public ArrayList<MelvodexForum> getFavoriteForums(Context context) {
        return getAllForums(context);
    }

    public ArrayList<MelvodexForum> getFollowedForums(Context context) {
        return getAllForums(context);
    }

    public MelvodexForum findForumById(String melvodexForumId) {
        return getForumById(melvodexForumId);
    }

    /** A forum is followed when it is in the followed-forum store. */
    public boolean isFollowed(int forumId) {
        return isCached(forumId);
    }

    public boolean isFollowing(int forumId) {
        return isFollowed(forumId);
    }

    public boolean contains(int forumId) {
        return isFollowed(forumId);
    }

    public MelvodexForum findForum(int forumId) {
        return getForumByIdValue(forumId);
    }

    public boolean canFollow(int forumId) {
        return !isFollowed(forumId);
    }

    /**
     * Clears what is stored for the forum: the session log time key (for id 42,
     * "42forum_new_session_log_time_"), its map entry, sign-in keys, its numbered cookie
     * directory, the two-factor preference, its "42" entry in connect_tid_prefs, its analytics
     * signature and its database row. The login status is posted last, after all of the removal.
     */
    public void removeForum(Context context, final MelvodexForum melvodexForum) {
        int forumId = melvodexForum.getId();
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.remove(forumId + "forum_new_session_log_time_");
        editor.apply();

        // Passing true only drops the map entry; the map is not refilled on this path.
        putForum(melvodexForum, true);
        ForumUtils.clearSignInKeys(context, melvodexForum);
        ForumCookieStore.deleteRecursive(ForumCookieStore.getNumberedDir(context, melvodexForum.getId()));
        ForumUtils.removeTwoFactorPref(forumId);
        int tidForumId = melvodexForum.getId();
        context.getSharedPreferences("connect_tid_prefs", Context.MODE_PRIVATE).edit().remove(String.valueOf(tidForumId)).apply();
        Analytics.removeSignature(context, melvodexForum.getId());
        TkForumDaoHelper.remove(forumId);
        ForumUtils.postForumLoginStatus(melvodexForum);
    }

    /**
     * With a filled map, forums are ordered by listOrder from highest to lowest and cut to limit,
     * and the saved order preference is used only on the database path. Example: listOrder values
     * 3, 7, 5 with limit 2 give 7, 5; a limit of 0 gives an empty list.
     */
    public ArrayList<MelvodexForum> getTopForums(Context context, final int limit) {
        ArrayList<MelvodexForum> resList;
        if(!ForumUtils.isMapEmpty(forumCache)) {
            ArrayList<MelvodexForum> SortedList= getSortedForums();
            Collections.sort(SortedList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    MelvodexForum melvodexForumLhs = (MelvodexForum) lhs;
                    MelvodexForum melvodexForumRhs = (MelvodexForum) rhs;
                    return melvodexForumRhs.getListOrder() > melvodexForumLhs.getListOrder() ? 1
                            : melvodexForumRhs.getListOrder() < melvodexForumLhs.getListOrder() ? -1 : 0;
                }
            });
            // Caps the count at the list size, so a limit above the number of forums returns all
            // of them.
            int size = SortedList.size() < limit ? SortedList.size() : limit;
            resList = new ArrayList<>(SortedList.subList(0,size));
        } else {
            // This path leaves the map empty, so the next call queries the database again.
            TkForumDaoHelper.QueryBuilder qb = new TkForumDaoHelper.QueryBuilder()
                    .orderBy(ForumOrderPrefs.getOrderBy(context)).limit(limit);
            ArrayList<MelvodexForum> list = qb.list();
            resList = new ArrayList<>();
            resList.addAll(list);
            LogUtils.writeLog("track_order",
                    "getAllAccountWithLimit : " + resList.size(), 'd');
        }
        return resList;
    }

    /**
     * Any string Integer.valueOf rejects, such as "12a" or null, gives null instead of an
     * exception; "12" looks up id 12.
     */
    public MelvodexForum getForumById(String melvodexForumId) {
        int forumId;
        try {
            forumId = Integer.valueOf(melvodexForumId);
        } catch (NumberFormatException e) {
            return null;
        }
        return getForumByIdValue(forumId);
    }

    public MelvodexForum getForumByIdValue(int forumId) {
        // Once the map holds any forum, an id absent from it returns null without checking the
        // database.
        if(!ForumUtils.isMapEmpty(forumCache)) {
            if(forumCache.containsKey("" + forumId))
                return forumCache.get("" + forumId);
            else return null;
        } else {
            return TkForumDaoHelper.fetch(forumId);
        }
    }

    public boolean isNotCached(final int forumId) {
        MelvodexForum forum = getForumByIdValue(forumId);
        return forum == null;
    }

    public boolean isCached(final int forumId) {
        MelvodexForum forum = getForumByIdValue(forumId);
        return forum != null;
    }

     /**
      * Copies the map values into a new list on each call, so callers may sort or cut it. Forums
      * with equal listOrder keep the map's iteration order, which is not defined.
      */
     public ArrayList<MelvodexForum> getSortedForums() {
        ArrayList<MelvodexForum> list = new ArrayList<>();
        for (Map.Entry<String, MelvodexForum> entry : forumCache.entrySet()) {
            list.add(entry.getValue());
        }
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                MelvodexForum melvodexForumLhs = (MelvodexForum) lhs;
                MelvodexForum melvodexForumRhs = (MelvodexForum) rhs;
                // Returns 1 when rhs has the larger listOrder, which places it first, so the list
                // runs from highest to lowest.
                return melvodexForumRhs.getListOrder() > melvodexForumLhs.getListOrder() ? 1
                        : melvodexForumRhs.getListOrder() < melvodexForumLhs.getListOrder() ? -1 : 0;
            }
        });
        return list;
    }

    public ArrayList<MelvodexForum> getLoggedInForums(Context context) {
        ArrayList<MelvodexForum> forumList;
        if(!ForumUtils.isMapEmpty(forumCache)) {
            ArrayList<MelvodexForum> sortedForums = getSortedForums();
            forumList = new ArrayList<>();
            for ( MelvodexForum eachForum : sortedForums) {
                // Only forums whose account has a user id above 0 count as logged in.
                if(eachForum.getForumAccount().getUserId() >0)
                    forumList.add(eachForum);
            }
            Collections.sort(forumList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    MelvodexForum melvodexForumLhs = (MelvodexForum) lhs;
                    MelvodexForum melvodexForumRhs = (MelvodexForum) rhs;
                    return melvodexForumRhs.getListOrder() > melvodexForumLhs.getListOrder() ? 1
                            : melvodexForumRhs.getListOrder() < melvodexForumLhs.getListOrder() ? -1 : 0;
                }
            });
        } else {
            // The database path filters on login through the query builder and, like getTopForums,
            // leaves the map unfilled.
            TkForumDaoHelper.QueryBuilder qb = new TkForumDaoHelper.QueryBuilder().logined(true)
                    .orderBy(ForumOrderPrefs.getOrderBy(context));
            ArrayList<MelvodexForum> logInForums = qb.list();
            forumList = new ArrayList<>();
            forumList.addAll(logInForums);
        }
        return forumList;
    }

    public ArrayList<MelvodexForum> getAllForums(Context context) {
        ArrayList<MelvodexForum> resList;
        if(!ForumUtils.isMapEmpty(forumCache)) {
            resList = getSortedForums();
        } else {
            // Loading here fills the map, so later reads are served from memory. If the database
            // returns no forums, the map stays empty and each call queries again.
            TkForumDaoHelper.QueryBuilder qb = new TkForumDaoHelper.QueryBuilder()
                    .orderBy(ForumOrderPrefs.getOrderBy(context));
            ArrayList<MelvodexForum> list = qb.list();
            resList = new ArrayList<>(list);
            //set map
            cacheAll(list);
            LogUtils.writeLog("track_order",
                    "getAllAccount : " + resList.size(), 'd');
        }
        return resList;
    }

    /**
     * Ids are returned as decimal strings in the order getAllForums gives; with no forums the list
     * is empty.
     */
    public ArrayList<String> getForumIds(Context context) {
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<MelvodexForum> allForums = getAllForums(context);
        if (allForums == null)
            return ids;

        for (MelvodexForum forum : allForums)
            ids.add(String.valueOf(forum.getId()));
        return ids;
    }

    public MelvodexForum getTopForum(Context context) {
        // Returns null when there are no forums.
        ArrayList<MelvodexForum> list = getTopForums(context, 1);
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Adds or overwrites entries by id but removes none, so forums absent from forumList stay
     * cached; a later duplicate id in the list wins.
     */
    public final synchronized void cacheAll(ArrayList<MelvodexForum> forumList) {
        for (MelvodexForum eachForum : forumList) {
            forumCache.put("" + eachForum.getId(), eachForum);
        }
    }

    // Drops the cached entry; unless removing, refills an empty cache from the database and stores the forum
    public synchronized void putForum(MelvodexForum forum, boolean remove) {
        if(forumCache.containsKey("" + forum.getId()))
            forumCache.remove("" + forum.getId());

        if(!remove) {
            // The refill keeps the map from holding only this one forum. Reads stop consulting the
            // database once the map is non-empty, so every other forum would then read as not
            // followed.
            if(forumCache.size() == 0) {
                ArrayList fetchAll = TkForumDaoHelper.fetchAll();
                cacheAll(fetchAll);
            }
            // Put after the refill so this copy replaces any older one just loaded from the
            // database.
            forumCache.put("" + forum.getId(), forum);
        }
    }

    /**
     * Returns at once. The map update, database save and status post run in that order on an io
     * thread, and the emitted true is ignored on the main thread. An exception there reaches the
     * empty onError and is not passed back to the caller.
     */
    public void saveForum(final MelvodexForum melvodexForum) {
        Observable<Boolean> observable = Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> emitter) {
                putForum(melvodexForum, false);
                TkForumDaoHelper.save(melvodexForum);
                ForumUtils.postForumLoginStatus(melvodexForum);
                emitter.onNext(true);
            }
        }, Emitter.BackpressureMode.BUFFER);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                    }
                });
    }

    public void refreshForum(final MelvodexForum forum) {
        // Does nothing for a forum that getForumByIdValue does not find, so this never adds a new
        // forum.
        if(isCached(forum.getId())) {
            TkForumDaoHelper.update(forum);
            putForum(forum, false);
            ForumUtils.postForumLoginStatus(forum);
        }
    }

    /**
     * Unlike refreshForum, the map always gets the forum, but the database row is updated only
     * when the forum was already known, and no login status is posted.
     */
    public void updateForum(final MelvodexForum forum) {
        if (isCached (forum.getId())) {
            TkForumDaoHelper.update(forum);
        }
        putForum(forum, false);
    }
}
