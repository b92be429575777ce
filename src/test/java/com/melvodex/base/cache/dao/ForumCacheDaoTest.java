/*
 * Each test creates only the tables it needs in a fresh in-memory SQLite database and builds the
 * DAO from a DaoConfig. Subscribed topics are saved per forum from server lists, and unsubscribe
 * marks survive when a list is replaced. Push notifications are read by type, newest first, and
 * deleted by id or as a whole inbox group. PM box ids are replaced per forum id. Forum and account
 * rows are joined on forum id, and the account entity is read from a fixed offset in the joined
 * cursor.
 */
package com.melvodex.base.cache.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.melvodex.base.cache.dao.entity.ForumAccount;
import com.melvodex.base.cache.dao.entity.PmBoxId;
import com.melvodex.base.cache.dao.entity.PushNotification;
import com.melvodex.base.cache.dao.entity.SubscribeTopic;
import com.melvodex.base.cache.dao.entity.TkForum;

import de.greenrobot.dao.internal.DaoConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The forum cache DAOs against a real SQLite database. */
@RunWith(RobolectricTestRunner.class)
public class ForumCacheDaoTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() {
        db = SQLiteDatabase.create(null);
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void subscribedTopicsFromServerKeepUnsubscribeMarks() {
        SubscribeTopicDao.createTable(db, false);
        SubscribeTopicDao dao = new SubscribeTopicDao(new DaoConfig(db, SubscribeTopicDao.class));

        // The mark is written before any server list, to show that later saves do not erase it.
        dao.markUnsubscribed("7", "100");
        SubscribeTopic a = new SubscribeTopic();
        a.setTopicId("200");
        a.setMuteStatus(true);
        dao.saveFromServer("7", Collections.singletonList(a));

        assertTrue(dao.checkIfEverUnsubscribed("7", "100"));
        // A topic that only came from the server list is not marked as unsubscribed.
        assertFalse(dao.checkIfEverUnsubscribed("7", "200"));
        SubscribeTopic stored = dao.fetchTopic("7", "200");
        assertNotNull(stored);
        assertTrue(stored.getMuteStatus());
        // The same topic id under another forum id is not found, because rows are kept per forum.
        assertNull(dao.fetchTopic("8", "200"));

        // a second server list replaces the first one
        SubscribeTopic b = new SubscribeTopic();
        b.setTopicId("300");
        dao.saveFromServer("7", Collections.singletonList(b));
        // The second list drops topic 200 from forum 7, while the unsubscribe mark for 100 is
        // kept.
        assertNull(dao.fetchTopic("7", "200"));
        assertNotNull(dao.fetchTopic("7", "300"));
        assertTrue(dao.checkIfEverUnsubscribed("7", "100"));
    }

    @Test
    public void pushNotificationsByTypeAndInboxDelete() {
        PushNotificationDao.createTable(db, false);
        PushNotificationDao dao = new PushNotificationDao(new DaoConfig(db, PushNotificationDao.class));
        dao.insert(push("sub", 1000));
        dao.insert(push("pm", 2000));
        dao.insert(push("sub", 3000));
        dao.insert(push("conv", 4000));

        List<PushNotification> subs = dao.getSubPushDataByTypes(Arrays.asList("sub"));
        assertEquals(2, subs.size());
        // Of the two "sub" rows (at 1000 and 3000 ms), the newer one comes first.
        assertEquals(3000, subs.get(0).getTimestamp().getTime());

        // The newest row is deleted by the id assigned to it on insert.
        dao.delSubPushDataById(subs.get(0).getId());
        assertEquals(1, dao.getSubPushDataByTypes(Arrays.asList("sub")).size());

        // Removes the "pm" and "conv" rows; the single remaining row is the older "sub" one.
        dao.delAllInboxPushData();
        assertEquals(0, dao.getSubPushDataByTypes(Arrays.asList("pm", "conv")).size());
        assertEquals(1, dao.count());
    }

    @Test
    public void pmBoxIdIsReplacedPerForum() {
        PmBoxIdDao.createTable(db, false);
        PmBoxIdDao dao = new PmBoxIdDao(new DaoConfig(db, PmBoxIdDao.class));
        dao.insertOrReplace(new PmBoxId("5", new Date(10), "in1", "out1"));
        // Both rows use forum id "5", so the second replaces the first and only the later values
        // remain.
        dao.insertOrReplace(new PmBoxId("5", new Date(20), "in2", "out2"));

        List<PmBoxId> ids = dao.queryBuilder().where(PmBoxIdDao.Properties.Fid.eq("5")).list();
        assertEquals(1, ids.size());
        assertEquals("in2", ids.get(0).getInboxId());
        assertEquals(20, ids.get(0).getLastSavedTime().getTime());
    }

    @Test
    public void forumAndAccountRowsJoinOnForumId() {
        TkForumDao.createTable(db, false);
        ForumAccountDao.createTable(db, false);
        TkForumDao forumDao = new TkForumDao(new DaoConfig(db, TkForumDao.class));
        ForumAccountDao accountDao = new ForumAccountDao(new DaoConfig(db, ForumAccountDao.class));

        // The forum row's id and the account's forum id are both 42, which is the column the join
        // below matches on.
        TkForum forum = new TkForum(42L);
        forum.setName("Riders");
        forum.setVisitCounts(3);
        forumDao.insert(forum);
        ForumAccount account = new ForumAccount(42L);
        account.setUserId(9);
        account.setUserName("ann");
        accountDao.insertOrReplace(account);

        // update of the forum row and replace of the account row
        forum.setVisitCounts(4);
        forumDao.update(forum);
        account.setUserName("anna");
        // Replacing the same account object keeps one row and holds the new name.
        accountDao.insertOrReplace(account);

        assertEquals(4, forumDao.load(42L).getVisitCounts().intValue());
        assertEquals(1, accountDao.count());
        assertEquals("anna", accountDao.queryBuilder().where(ForumAccountDao.Properties.ForumId.eq(42)).unique().getUserName());
        // TkForumDaoHelper reads the account columns after the 60 forum columns of a joined row
        android.database.Cursor c = db.rawQuery(
                "SELECT * FROM TK_FORUM LEFT JOIN FORUM_ACCOUNT ON TK_FORUM.ID = FORUM_ACCOUNT.FORUM_ID", null);
        assertTrue(c.moveToFirst());
        assertEquals("Riders", forumDao.readEntity(c, 0).getName());
        // This offset holds only while TK_FORUM has exactly that many columns; adding a forum
        // column shifts where the account columns start.
        assertEquals(9, accountDao.readEntity(c, 60).getUserId().intValue());
        // The cursor is closed before tearDown closes the database.
        c.close();
    }

    /**
     * Only the type and timestamp are set; the id is assigned when the row is inserted.
     */
    private static PushNotification push(String type, long time) {
        PushNotification p = new PushNotification();
        p.setType(type);
        p.setTimestamp(new Date(time));
        return p;
    }
}
