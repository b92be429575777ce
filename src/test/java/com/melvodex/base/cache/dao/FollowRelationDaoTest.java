/*
 * Runs FollowingUserDao and FollowUserDao against an in-memory SQLite database that is created for
 * each test and closed after it. The tables are created before the DAOs are built. One test checks
 * that following and follower rows are kept per forum id and owner id, that saving again adds no
 * duplicates, and that deletes touch only what they name. The other checks that followed users
 * match either by au id or by forum id together with forum user id.
 */
package com.melvodex.base.cache.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.melvodex.base.model.UserBean;

import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Follow relations cached per forum and owner. */
@RunWith(RobolectricTestRunner.class)
public class FollowRelationDaoTest {

    private SQLiteDatabase db;
    private FollowingUserDao relations;
    private FollowUserDao follows;

    @Before
    public void setUp() {
        // A null path gives an in-memory database, which disappears on close.
        db = SQLiteDatabase.create(null);
        FollowingUserDao.createTable(db, false);
        FollowUserDao.createTable(db, false);
        DaoConfig config = new DaoConfig(db, FollowingUserDao.class);
        // Only the relations DAO gets a session identity scope; the follows DAO uses the config as
        // created.
        config.initIdentityScope(IdentityScopeType.Session);
        relations = new FollowingUserDao(config);
        follows = new FollowUserDao(new DaoConfig(db, FollowUserDao.class));
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * The UserBean constructor takes the au id first, unlike this helper's parameter order; the
     * forum username is built from the forum user id.
     */
    private static UserBean user(int fid, int fuid, int auid) {
        UserBean u = new UserBean(auid, fid, fuid);
        u.setForumUsername("u" + fuid);
        return u;
    }

    @Test
    public void followingIsKeptPerForumAndOwner() {
        relations.saveFollowingInForum(3, 10, Arrays.asList(user(3, 20, 0), user(3, 21, 0)));
        // Saving an array that holds user 20 again leaves two rows: user 20 is not duplicated and
        // user 21 is not dropped.
        relations.saveFollowingInForum(3, 10, new UserBean[]{user(3, 20, 0)});
        // Only the owner id is passed here, and the follower row still turns up under forum 3, so
        // the forum id comes from the bean.
        relations.saveFollowerInForum(10, Collections.singletonList(user(3, 30, 0)));

        assertEquals(2, relations.getFollowingInForum(3, 10).size());
        assertTrue(relations.getFollowingInForum(3, 10).get(0).isFollowing());
        assertEquals(1, relations.getFollowersInForum(3, 10).size());
        assertTrue(relations.isForumFollowing(3, 10, 21));
        // Owner 11 has no rows, so the same forum and user id do not match.
        assertFalse(relations.isForumFollowing(3, 11, 21));
        // User 30 is stored only as a follower, so it does not count as followed.
        assertFalse(relations.isForumFollowing(3, 10, 30));

        relations.deleteFollowingInForum(3, 10, 21);
        assertFalse(relations.isForumFollowing(3, 10, 21));
        // Clearing followers leaves user 20's following row in place.
        relations.clearFollowerInForum(3, 10);
        assertEquals(0, relations.getFollowersInForum(3, 10).size());
        assertEquals(1, relations.getFollowingInForum(3, 10).size());
    }

    @Test
    public void followedUsersMatchByMelvodexIdOrForumUser() {
        follows.followUsers(Arrays.asList(user(3, 20, 500), user(4, 40, 0)));
        // Another user with au id 500 keeps the count at 2, so au id 500 is stored only once.
        follows.followUsers(Collections.singletonList(user(9, 99, 500)));

        assertEquals(2, follows.count());
        // The au id 500 alone makes the match, even though forum and forum user id differ.
        assertTrue(follows.isFollowing(user(1, 1, 500)));
        assertTrue(follows.isFollowing(user(4, 40, 0)));
        // With au id 0, a match needs the same forum and forum user id, and user 41 was never
        // stored.
        assertFalse(follows.isFollowing(user(4, 41, 0)));
    }
}
