/*
 * Stores and loads forums as a forum row, its account row and its ad rows, using the three DAOs
 * that TkForumDaoCore hands out. Writes put the forum and account first and then swap the forum's
 * ads, deleting its old ad rows before inserting the new ones. Removals go the other way: ads and
 * account go before the forum row. Reads either look a forum up by id and load its account and ads
 * with separate queries, or let QueryBuilder build SQL on BASE_QUERY that runQuery maps row by row
 * without ads. The two visit methods post their DAO update to the main looper.
 */
package com.melvodex.base.cache.dao;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.melvodex.base.cache.dao.entity.ForumAccount;
import com.melvodex.base.cache.dao.entity.TkForum;
import com.melvodex.base.cache.dao.entity.TkForumAd;
import com.melvodex.base.model.MelvodexForum;

import app.async.handler.weak.WeakTaskHandler;
import app.util.ForumUtils;
import app.core.ErrorLogger;
import app.core.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Static helpers over the forum, account and ad DAOs. A MelvodexForum is assembled from one
 * TK_FORUM row, the FORUM_ACCOUNT row whose FORUM_ID matches it, and the TK_FORUM_AD rows for that
 * forum.
 */
public class TkForumDaoHelper {

    /**
     * LEFT JOIN keeps forums that have no account row. Their account columns come back null, which
     * getMelvodexForumFromCursor patches by copying in the forum id.
     */
    public static String BASE_QUERY = "SELECT * FROM TK_FORUM LEFT JOIN FORUM_ACCOUNT ON TK_FORUM.ID = FORUM_ACCOUNT.FORUM_ID";

    public static TkForumDao forumDao() {
        return TkForumDaoCore.getTkForumDao();
    }

    public static ForumAccountDao accountDao() {
        return TkForumDaoCore.getForumAccountDao();
    }

    public static TkForumAdDao adDao() {
        return TkForumDaoCore.getTkForumAdDao();
    }

    /**
     * Looks the forum up by primary key after calling TkForumDaoCore.clear(). It returns null when
     * no row has this id; otherwise getMelvodexForum adds the account and the ads with two more
     * queries.
     */
    public static MelvodexForum fetch(int forumId){
        TkForumDaoCore.clear();
        TkForum tkForum = forumDao().queryBuilder().where(TkForumDao.Properties.Id.eq(forumId)).unique();
        return tkForum == null ? null : getMelvodexForum(tkForum);
    }

    /**
     * Returns favourite forums only, with QueryBuilder's default list-order sorting and no limit.
     * The results carry no ad list because they come from runQuery.
     */
    public static ArrayList<MelvodexForum> fetchAll(){
        return new QueryBuilder().favorite(true).list();
    }
    public static List<TkForumAd> fetchAdList(int tkForumID){
        return adDao().queryBuilder().where(TkForumAdDao.Properties.ForumId.eq(tkForumID)).list();
    }


    /**
     * Forum and account are both insert-or-replace, so this works for new and existing forums. Ads
     * are swapped only when the list is non-empty. An empty list leaves the stored ads as they
     * are. A non-empty list first deletes every ad row of this forum, so ads dropped from the list
     * do not linger.
     */
    public static void save(MelvodexForum melvodexForum){
        forumDao().insertOrReplace(melvodexForum.getTkForum());
        accountDao().insertOrReplace(melvodexForum.getForumAccount());
        if (melvodexForum.getForumAdList().size() > 0) {
            removeAd(melvodexForum.getId());
            adDao().insertOrReplaceInTx(melvodexForum.getForumAdList());
        }
    }

    /**
     * Batch form of save, with one transaction per table. Unlike the single save, the ads of every
     * listed forum are deleted even when its own ad list is empty, so such a forum ends up with no
     * ads.
     */
    public static void save(List<MelvodexForum> srcList){
        ArrayList<TkForum> forumList = new ArrayList<>();
        ArrayList<ForumAccount> accountList = new ArrayList<>();
        ArrayList<TkForumAd> tkForumAdList = new ArrayList<>();
        ArrayList<Long> forumIds = new ArrayList<>();
        for (MelvodexForum forum : srcList){
            forumList.add(forum.getTkForum());
            accountList.add(forum.getForumAccount());
            tkForumAdList.addAll(forum.getForumAdList());
            forumIds.add(forum.getId().longValue());
        }

        forumDao().insertOrReplaceInTx(forumList);
        accountDao().insertOrReplaceInTx(accountList);
        removeAd(forumIds);
        adDao().insertOrReplaceInTx(tkForumAdList);
    }

    /**
     * Unlike save, the forum row is written with a plain update by key rather than
     * insert-or-replace, while the account is still inserted or replaced. Ads are handled as in
     * save, so an empty list keeps the stored ads.
     */
    public static void update(MelvodexForum melvodexForum){
        forumDao().update(melvodexForum.getTkForum());
        accountDao().insertOrReplace(melvodexForum.getForumAccount());
        if (melvodexForum.getForumAdList().size() > 0) {
            removeAd(melvodexForum.getId());
            adDao().insertOrReplaceInTx(melvodexForum.getForumAdList());
        }
    }

    /**
     * Deletes the dependent ad and account rows before the forum row itself. An id with no rows
     * leaves each step with nothing to delete.
     */
    public static void remove(int tkforumID){
        removeAd(tkforumID);
        removeForumAccount(tkforumID);
        forumDao().deleteByKey((long)tkforumID);
    }
    /**
     * Same order as remove(int), for many ids; the forum rows are deleted in one transaction.
     */
    public static void remove(Collection<Long> ids){
        removeAd(ids);
        removeForumAccount(ids);
        forumDao().deleteByKeyInTx(ids);
    }
    /**
     * Runs the delete as one SQL statement; ad entities already loaded are not removed from the
     * DAO's identity scope.
     */
    public static void removeAd(int tkforumID){
        adDao().queryBuilder().where(TkForumAdDao.Properties.ForumId.eq(tkforumID)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void removeAd(Collection<Long> forumIds){
        adDao().queryBuilder().where(TkForumAdDao.Properties.ForumId.in(forumIds)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * unique() allows at most one account per forum id and throws if more than one matches. When
     * none exists, nothing is deleted.
     */
    public static void removeForumAccount(int tkforumID){
        ForumAccount forumAccount = accountDao().queryBuilder().where(ForumAccountDao.Properties.ForumId.eq(tkforumID)).unique();
        if (forumAccount != null){
            accountDao().delete(forumAccount);
        }
    }
    /**
     * Loads the matching accounts first and deletes them as entities in one transaction, so their
     * cached copies leave the identity scope too.
     */
    public static void removeForumAccount(Iterable<Long> forumIds) {
        List<ForumAccount> accounts = accountDao().queryBuilder().where(ForumAccountDao.Properties.ForumId.in(forumIds)).list();
        accountDao().deleteInTx(accounts);
    }

    public static void clear(){

    }

    /**
     * Runs raw SQL inside a database transaction and maps each row through
     * getMelvodexForumFromCursor, skipping rows it cannot map. An exception while reading is
     * printed and the forums mapped so far are returned, so a failure shows up as a shorter or
     * empty list rather than as an error.
     */
    public static ArrayList<MelvodexForum> runQuery(String sql){
        ErrorLogger.log(2, "Query Forum List", "begin");
        ArrayList<MelvodexForum> forums = new ArrayList<>();
        TkForumDaoCore.getDaoMaster().getDatabase().beginTransaction();
        Cursor cursor = null;
        try{
            cursor = TkForumDaoCore.getDaoMaster().getDatabase().rawQuery(sql, null);
            // On an empty result the cursor already reports isAfterLast, so the loop body never
            // runs.
            cursor.moveToFirst();
            while(!cursor.isAfterLast())
            {
                MelvodexForum melvodexForum = getMelvodexForumFromCursor(cursor);
                if (melvodexForum != null){
                    forums.add(melvodexForum);
                }
                cursor.moveToNext();
            }
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                cursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }
            // The transaction is marked successful in finally, so endTransaction below commits
            // even when reading threw.
            TkForumDaoCore.getDaoMaster().getDatabase().setTransactionSuccessful();
        }
        TkForumDaoCore.getDaoMaster().getDatabase().endTransaction();
        ErrorLogger.log(2, "Query Forum List", "end");
        return forums;
    }

    /**
     * Maps the current cursor row without moving the cursor. It returns null for a null or empty
     * cursor, for a cursor already past its last row, or when reading throws.
     */
    public static MelvodexForum getMelvodexForumFromCursor(Cursor cursor){
        try {
            if (null != cursor
                    && cursor.getCount() > 0 && !cursor.isAfterLast()) {
                TkForum tkForum = forumDao().readEntity(cursor, 0);
                // The account entity is read from a later fixed column offset in the same joined
                // row as the forum.
                ForumAccount account = accountDao().readEntity(cursor, 60);
                // Example: forum 12 with no account row gives an account whose forum id reads 0,
                // and it is set to 12.
                if (account.getForumId() == 0){
                    account.setForumId(tkForum.getId());
                }
                // The ad list is passed as null here. Only getMelvodexForum loads ads.
                return new MelvodexForum(tkForum, account, null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Needs a forum with a non-null id. The account is null when no row matches, and the ad list
     * is empty when the forum has no ads.
     */
    public static MelvodexForum getMelvodexForum(TkForum tkForum){
        int tkForumID = tkForum.getId().intValue();
        ForumAccount forumAccount = accountDao().queryBuilder().where(ForumAccountDao.Properties.ForumId.eq(tkForumID)).unique();
        List<TkForumAd> forumAds = adDao().queryBuilder().where(TkForumAdDao.Properties.ForumId.eq(tkForumID)).list();
        return new MelvodexForum(tkForum, forumAccount, forumAds);
    }

    /**
     * Collects filters, ordering and a limit through chained setters, and list() turns them into
     * SQL added to BASE_QUERY. By default it keeps favourites only, with no login or recency
     * filter, list-order sorting and no limit.
     */
    public static class QueryBuilder {
        public boolean onlyFavorite = true;
        public boolean onlyLogined = false;
        public long recentTimestamp = 0; //recently comming
        public String orderType = "";
        public int limit = 0;

        /**
         * Records that a WHERE clause has been written, so addWhere joins later conditions with
         * AND.
         */
        public boolean hasWhere = false;

        private StringBuilder addWhere(StringBuilder sb, String condition){
            sb.append(hasWhere ? "AND ": "WHERE ").append(condition).append(" ");
            hasWhere = true;
            return sb;
        }

        public QueryBuilder favorite (boolean favorite){
            onlyFavorite = favorite;
            return this;
        }

        public QueryBuilder logined(boolean logined){
            onlyLogined = logined;
            return this;
        }

        public QueryBuilder orderBy(String type){
            orderType = type;
            return this;
        }

        public QueryBuilder limit(int count){
            limit = count;
            return this;
        }

        /**
         * Example: favorite(true).logined(true).orderBy("name").limit(10) gives BASE_QUERY, then
         * WHERE TK_FORUM.IS_FAVORITE_FORUM = 1 AND FORUM_ACCOUNT.USER_ID > 0, then ORDER BY
         * TK_FORUM.NAME COLLATE NOCASE ASC, then LIMIT 10.
         */
        public ArrayList<MelvodexForum> list(){
            StringBuilder sb = new StringBuilder();
            sb.append(BASE_QUERY).append(" ");
            if (onlyFavorite) addWhere(sb, "TK_FORUM.IS_FAVORITE_FORUM = 1");
            // Filtering on an account column drops forums with no account row, because the LEFT
            // JOIN leaves USER_ID null for them and NULL > 0 is not true.
            if (onlyLogined) addWhere(sb, "FORUM_ACCOUNT.USER_ID > 0");
            // Only this timestamp number is joined into the SQL; the other conditions are fixed
            // text.
            if (recentTimestamp > 0) addWhere(sb, "TK_FORUM.LAST_VISIT_TIMESTAMP > " + recentTimestamp);

            String orderBy;
            // Unknown order types, and the default empty one, fall through to list order.
            switch (orderType){
                case "name":
                    orderBy = "TK_FORUM.NAME COLLATE NOCASE ASC";
                    break;
                case "visited":
                    orderBy = "TK_FORUM.VISIT_COUNTS DESC";
                    break;
                case "recent":
                    orderBy = "TK_FORUM.LAST_VISIT_TIMESTAMP DESC";
                    break;
                case "list_order":
                default:
                    orderBy = "FORUM_ACCOUNT.LIST_ORDER DESC";
                    break;
            }
            if (!StringUtils.isEmpty(orderBy)) sb.append(" ORDER BY ").append(orderBy);
            // A limit of zero or below adds no LIMIT clause.
            if (limit > 0) sb.append(" LIMIT ").append(limit);
            return runQuery(sb.toString());

        }
    }

    /**
     * Records a visit by posting a task to the main looper. The task stamps the forum's last-visit
     * time with the current time and adds one to its visit count. Failures while posting, and
     * failures of the update itself, are printed rather than thrown.
     */
    public static void trackForumOpen(final int forumId) {
        try{
            Looper mainLooper = Looper.getMainLooper();
            // A new lock and head node are made on each call, so the chain built here holds only
            // this one task.
            ReentrantLock lock = new ReentrantLock();
            WeakTaskHandler.TaskNode head = new WeakTaskHandler.TaskNode(lock, null);
            Handler handler = new WeakTaskHandler.LooperHandler(mainLooper);
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    TkForum tkForum = forumDao().queryBuilder().where(TkForumDao.Properties.Id.eq(forumId)).unique();
                    // A forum id with no row is ignored.
                    if (tkForum == null) return;
                    tkForum.setLastVisitTimestamp(System.currentTimeMillis());
                    // Example: a forum visited 4 times is saved with 5.
                    tkForum.setVisitCounts(tkForum.getVisitCounts()+1);
                    try{
                        forumDao().update(tkForum);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            WeakTaskHandler.TaskNode node = new WeakTaskHandler.TaskNode(lock, task);
            // link the task behind the head of the chain, then post it on the main looper
            head.lock.lock();
            try {
                if (head.next != null) {
                    head.next.prev = node;
                }
                node.next = head.next;
                head.next = node;
                node.prev = head;
            } finally {
                head.lock.unlock();
            }
            // The node's wrapper is queued on the main looper, so nothing is written before this
            // method returns.
            handler.post(node.wrapper);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Puts a forum at the top of visit-count order. On the main looper, it sets the forum's visit
     * count to one more than the highest count among favourite forums and stamps the last-visit
     * time.
     */
    public static void pinForum(final int forumId) {
        try{
            Looper mainLooper = Looper.getMainLooper();
            ReentrantLock lock = new ReentrantLock();
            WeakTaskHandler.TaskNode head = new WeakTaskHandler.TaskNode(lock, null);
            Handler handler = new WeakTaskHandler.LooperHandler(mainLooper);
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    TkForum tkForum = forumDao().queryBuilder().where(TkForumDao.Properties.Id.eq(forumId)).unique();
                    if (tkForum == null) return;
                    // Counts come from fetchAll, so only favourite forums are compared. Example:
                    // counts 3, 7 and 2 give the pinned forum 8; with no favourites it gets 1.
                    ArrayList<MelvodexForum> melvodexForumArrayList = fetchAll();
                    int maxVisited = 0;
                    if (!ForumUtils.isCollectionEmpty(melvodexForumArrayList)){
                        for (MelvodexForum melvodexForum : melvodexForumArrayList){
                            if (melvodexForum.getVisitCounts() > maxVisited){
                                maxVisited = melvodexForum.getVisitCounts();
                            }
                        }
                    }
                    tkForum.setLastVisitTimestamp(System.currentTimeMillis());
                    tkForum.setVisitCounts(maxVisited+1);
                    try{
                        forumDao().update(tkForum);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            WeakTaskHandler.TaskNode node = new WeakTaskHandler.TaskNode(lock, task);
            // link the task behind the head of the chain, then post it on the main looper
            head.lock.lock();
            try {
                if (head.next != null) {
                    head.next.prev = node;
                }
                node.next = head.next;
                head.next = node;
                node.prev = head;
            } finally {
                head.lock.unlock();
            }
            // As in trackForumOpen, the update happens after this method returns.
            handler.post(node.wrapper);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
