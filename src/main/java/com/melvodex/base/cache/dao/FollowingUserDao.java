/*
 * Caches follow relations in a key-less SQLite table and answers follow questions from it. Writes
 * go through the save methods: for each user they delete any row with the same forum, owner, user
 * id and relation, then insert a fresh one, all inside one transaction. Reads build greenDAO
 * queries that always filter on RELATION, and readEntity turns each row back into a UserBean,
 * marking it as followed when the row holds a following relation. Forum queries are scoped by FID
 * and OWNER_UID, while the queries for FID 0 apply no owner filter.
 */
package com.melvodex.base.cache.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.melvodex.base.model.UserBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Arrays;
import java.util.List;

/**
 * DAO for table "FOLLOWING_USER": follow relations cached on the device. Each row links an owner
 * (a forum user id, or a Melvodex id when FID is 0) to another user, as FOLLOWING (the owner follows
 * the user) or FOLLOWER (the user follows the owner). Entities are UserBeans; rows have no key.
 */
public class FollowingUserDao extends AbstractDao<UserBean, Void> {

    /**
     * Also used by the raw delete and insert calls below, so rows written there land in the same
     * table that the greenDAO queries read.
     */
    public static final String TABLENAME = "FOLLOWING_USER";

    /**
     * Stored in RELATION. Every query and delete below filters on one of these two values, so a
     * row whose RELATION is NULL or any other number is never returned or removed by them.
     */
    public static final int RELATION_FOLLOWING = 0;
    public static final int RELATION_FOLLOWER = 1;

    /**
     * Each ordinal is the column's place in createTable and the cursor offset that readEntity uses
     * for it, so adding or reordering a column means changing all three together.
     */
    public static class Properties {
        public final static Property Fid = new Property(0, Integer.class, "fid", false, "FID");
        public final static Property Fuid = new Property(1, Integer.class, "fuid", false, "FUID");
        public final static Property Auid = new Property(2, Integer.class, "auid", false, "AUID");
        public final static Property ForumUsername = new Property(3, String.class, "forumUsername", false, "FORUM_USERNAME");
        public final static Property ForumUserDisplayName = new Property(4, String.class, "forumUserDisplayName", false, "FORUM_USER_DISPLAY_NAME");
        public final static Property ForumAvatarUrl = new Property(5, String.class, "forumAvatarUrl", false, "FORUM_AVATAR_URL");
        public final static Property TapaUsername = new Property(6, String.class, "tapaUsername", false, "TAPA_USERNAME");
        public final static Property TapaAvatarUrl = new Property(7, String.class, "tapaAvatarUrl", false, "TAPA_AVATAR_URL");
        public final static Property OwnerUid = new Property(8, Integer.class, "ownerUid", false, "OWNER_UID");
        public final static Property Relation = new Property(9, Integer.class, "relation", false, "RELATION");
    }

    public FollowingUserDao(DaoConfig config) {
        super(config);
    }

    public FollowingUserDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table, so it can run on
        // every open without losing cached rows.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FOLLOWING_USER\" (" + //
                "\"FID\" INTEGER," + // 0: fid
                "\"FUID\" INTEGER," + // 1: fuid
                "\"AUID\" INTEGER," + // 2: auid
                "\"FORUM_USERNAME\" TEXT," + // 3: forumUsername
                "\"FORUM_USER_DISPLAY_NAME\" TEXT," + // 4: forumUserDisplayName
                "\"FORUM_AVATAR_URL\" TEXT," + // 5: forumAvatarUrl
                "\"TAPA_USERNAME\" TEXT," + // 6: tapaUsername
                "\"TAPA_AVATAR_URL\" TEXT," + // 7: tapaAvatarUrl
                "\"OWNER_UID\" INTEGER," + // 8: ownerUid
                "\"RELATION\" INTEGER);"); // 9: relation
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOLLOWING_USER\"");
    }

    /** Binds the user columns only; the relation columns are written by the save methods below. */
    @Override
    public void bindValues(SQLiteStatement stmt, UserBean entity) {
        // A compiled statement may be reused between inserts, so clearing first keeps one entity's
        // strings out of the next entity's null columns. Positions 9 and 10 are never bound here,
        // so only rows written by insertRelation carry an owner and relation and can match the
        // queries below.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getFid());
        stmt.bindLong(2, entity.getFuid());
        stmt.bindLong(3, entity.getAuid());
        // Null strings are skipped, so their columns stay NULL after clearBindings and readEntity
        // turns them back into null.
        if (entity.forumUsername != null) {
            stmt.bindString(4, entity.forumUsername);
        }
        if (entity.forumUserDisplayName != null) {
            stmt.bindString(5, entity.forumUserDisplayName);
        }
        if (entity.forumAvatarUrl != null) {
            stmt.bindString(6, entity.forumAvatarUrl);
        }
        if (entity.tapaUsername != null) {
            stmt.bindString(7, entity.tapaUsername);
        }
        if (entity.tapaAvatarUrl != null) {
            stmt.bindString(8, entity.tapaAvatarUrl);
        }
    }

    /**
     * The table has no key column, so key reads, key lookups and post-insert key updates all give
     * null, and rows are found only through the column queries below.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public UserBean readEntity(Cursor cursor, int offset) {
        UserBean entity = new UserBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserBean entity, int offset) {
        // A NULL id reads as 0, the same FID value the FID 0 queries select. OWNER_UID at offset +
        // 8 is not copied into the bean.
        entity.setFid(cursor.isNull(offset) ? 0 : cursor.getInt(offset));
        entity.setFuid(cursor.isNull(offset + 1) ? 0 : cursor.getInt(offset + 1));
        entity.setAuid(cursor.isNull(offset + 2) ? 0 : cursor.getInt(offset + 2));
        entity.setForumUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setForumUserDisplayName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setForumAvatarUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTapaUsername(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTapaAvatarUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // a stored following relation means the owner follows this user
        if (!cursor.isNull(offset + 9) && cursor.getInt(offset + 9) == RELATION_FOLLOWING) {
            // The flag is only set, never cleared, so when a bean is refilled from a follower row
            // it keeps the flag it already had.
            entity.setIsFollowing(true);
        }
    }

    @Override
    public Void updateKeyAfterInsert(UserBean entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(UserBean entity) {
        return null;
    }

    @Override
    public boolean isEntityUpdateable() {
        // False because there is no key for the base class to locate a row again by.
        return false;
    }

    /**
     * No ordering is applied, so the list comes back in whatever order SQLite returns the matching
     * rows; no match gives an empty list.
     */
    public List<UserBean> getFollowingInForum(int forumId, int userId) {
        return queryBuilder().where(Properties.Fid.eq(forumId), Properties.OwnerUid.eq(userId),
                Properties.Relation.eq(RELATION_FOLLOWING)).list();
    }

    public List<UserBean> getFollowersInForum(int forumId, int userId) {
        return queryBuilder().where(Properties.Fid.eq(forumId), Properties.OwnerUid.eq(userId),
                Properties.Relation.eq(RELATION_FOLLOWER)).list();
    }

    /** Melvodex-wide relations are the rows with FID 0. */
    public List<UserBean> getFollowingInMelvodex() {
        // FID 0 is the only condition besides RELATION, so following rows from every owner are
        // returned together.
        return queryBuilder().where(Properties.Fid.eq(0), Properties.Relation.eq(RELATION_FOLLOWING)).list();
    }

    public List<UserBean> getFollowersInMelvodex() {
        return queryBuilder().where(Properties.Fid.eq(0), Properties.Relation.eq(RELATION_FOLLOWER)).list();
    }

    public boolean isMelvodexFollowing(int auid) {
        // Counts rather than loading rows. True when any FID 0 following row has this AUID,
        // whichever owner stored it.
        return queryBuilder().where(Properties.Fid.eq(0), Properties.Auid.eq(auid),
                Properties.Relation.eq(RELATION_FOLLOWING)).buildCount().count() > 0;
    }

    public boolean isForumFollowing(int forumId, int userId, int fuid) {
        // Matches the followed user by FUID within one forum and owner; AUID plays no part here.
        return queryBuilder().where(Properties.Fid.eq(forumId), Properties.OwnerUid.eq(userId),
                Properties.Fuid.eq(fuid), Properties.Relation.eq(RELATION_FOLLOWING)).buildCount().count() > 0;
    }

    public void saveFollowingInForum(int forumId, int userId, UserBean[] users) {
        // Arrays.asList gives a list view over the array, which the list overload only iterates.
        saveFollowingInForum(forumId, userId, Arrays.asList(users));
    }

    /** Stores each user as followed by userId in the forum, replacing an earlier row for the user. */
    public void saveFollowingInForum(int forumId, int userId, List<UserBean> users) {
        // A null list stores nothing. An empty list opens and commits a transaction with no
        // changes.
        if (users == null) {
            return;
        }
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            // Delete then insert per user, so a user appearing twice ends up with one row: the
            // second delete removes the first insert. For example, saving users with FUID 7 and 7
            // for forum 3 and owner 5 leaves a single (3, 5, 7, FOLLOWING) row holding the second
            // bean's names.
            for (UserBean user : users) {
                deleteRelation(db, forumId, userId, user.getFuid(), RELATION_FOLLOWING);
                insertRelation(db, forumId, userId, user, RELATION_FOLLOWING);
            }
            // Only reached when every delete and insert returned. If one throws, endTransaction
            // runs without this mark and the whole batch is rolled back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores each user as a follower of userId, in the forum the user bean names. */
    public void saveFollowerInForum(int userId, List<UserBean> users) {
        if (users == null) {
            return;
        }
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (UserBean user : users) {
                // The forum comes from each bean, not from a parameter, so one call can store
                // followers across forums; a bean with FID 12 and FUID 7 for owner 5 replaces the
                // (12, 5, 7, FOLLOWER) row.
                deleteRelation(db, user.getFid(), userId, user.getFuid(), RELATION_FOLLOWER);
                insertRelation(db, user.getFid(), userId, user, RELATION_FOLLOWER);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteFollowingInForum(int forumId, int userId, int fuid) {
        // Runs as a single statement outside any transaction and removes every matching row,
        // duplicates included.
        deleteRelation(getDatabase(), forumId, userId, fuid, RELATION_FOLLOWING);
    }

    public void clearFollowingInForum(int forumId, int userId) {
        clearRelation(forumId, userId, RELATION_FOLLOWING);
    }

    public void clearFollowerInForum(int forumId, int userId) {
        clearRelation(forumId, userId, RELATION_FOLLOWER);
    }

    private void clearRelation(int forumId, int userId, int relation) {
        // The ids are passed as strings. SQLite applies numeric affinity to a parameter compared
        // with an INTEGER column, so "5" matches a stored 5.
        getDatabase().delete(TABLENAME, "FID = ? AND OWNER_UID = ? AND RELATION = ?",
                new String[]{String.valueOf(forumId), String.valueOf(userId), String.valueOf(relation)});
    }

    private static void deleteRelation(SQLiteDatabase db, int forumId, int userId, int fuid, int relation) {
        // Matches all four columns, so a following row and a follower row for the same user are
        // removed independently.
        db.delete(TABLENAME, "FID = ? AND OWNER_UID = ? AND FUID = ? AND RELATION = ?",
                new String[]{String.valueOf(forumId), String.valueOf(userId), String.valueOf(fuid),
                        String.valueOf(relation)});
    }

    private static void insertRelation(SQLiteDatabase db, int forumId, int userId, UserBean user, int relation) {
        // Writes all ten columns, including OWNER_UID and RELATION that bindValues leaves out. A
        // null string is put as NULL.
        ContentValues values = new ContentValues();
        values.put("FID", forumId);
        values.put("FUID", user.getFuid());
        values.put("AUID", user.getAuid());
        values.put("FORUM_USERNAME", user.forumUsername);
        values.put("FORUM_USER_DISPLAY_NAME", user.forumUserDisplayName);
        values.put("FORUM_AVATAR_URL", user.forumAvatarUrl);
        values.put("TAPA_USERNAME", user.tapaUsername);
        values.put("TAPA_AVATAR_URL", user.tapaAvatarUrl);
        values.put("OWNER_UID", userId);
        values.put("RELATION", relation);
        db.insert(TABLENAME, null, values);
    }
}
