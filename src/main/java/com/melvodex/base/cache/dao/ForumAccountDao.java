/*
 * Maps ForumAccount entities to the FORUM_ACCOUNT table for greenDAO, one row per forum keyed by
 * FORUM_ID. bindValues writes the entity's fields to statement positions 1 to 10 in column order,
 * and readEntity reads them back from the cursor at the same ordinals, turning NULL into null.
 * FORUM_ID is an INTEGER PRIMARY KEY, which SQLite uses as the rowid, so an insert with no forum
 * id is given one and updateKeyAfterInsert copies it back into the entity.
 */
package com.melvodex.base.cache.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.melvodex.base.cache.dao.entity.ForumAccount;


import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FORUM_ACCOUNT".
 */
public class ForumAccountDao extends AbstractDao<ForumAccount, Long> {

    /**
     * Must match the table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "FORUM_ACCOUNT";

    /**
     * Properties of entity ForumAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key. It is the only property that readKey and getKey
         * use.
         */
        public final static Property ForumId = new Property(0, Long.class, "forumId", true, "FORUM_ID");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property DisplayName = new Property(3, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property Password = new Property(4, String.class, "password", false, "PASSWORD");
        public final static Property UserIconUrl = new Property(5, String.class, "userIconUrl", false, "USER_ICON_URL");
        public final static Property PostCount = new Property(6, Integer.class, "postCount", false, "POST_COUNT");
        public final static Property ListOrder = new Property(7, Long.class, "listOrder", false, "LIST_ORDER");
        public final static Property SsoStatus = new Property(8, Integer.class, "ssoStatus", false, "SSO_STATUS");
        public final static Property UseAuEmail = new Property(9, Boolean.class, "useAuEmail", false, "USE_AU_EMAIL");
    }

    public ForumAccountDao(DaoConfig config) {
        super(config);
    }

    public ForumAccountDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FORUM_ACCOUNT\" (" + //
                "\"FORUM_ID\" INTEGER PRIMARY KEY," + // 0: forumId
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"DISPLAY_NAME\" TEXT," + // 3: displayName
                "\"PASSWORD\" TEXT," + // 4: password
                "\"USER_ICON_URL\" TEXT," + // 5: userIconUrl
                "\"POST_COUNT\" INTEGER," + // 6: postCount
                "\"LIST_ORDER\" INTEGER," + // 7: listOrder
                "\"SSO_STATUS\" INTEGER," + // 8: ssoStatus
                "\"USE_AU_EMAIL\" INTEGER);"); // 9: useAuEmail
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FORUM_ACCOUNT\"");
    }

    @Override
    public void bindValues(SQLiteStatement stmt, ForumAccount entity) {
        // The statement may be reused between inserts, so clearing first keeps an earlier entity's
        // values out of columns whose fields are null now.
        stmt.clearBindings();

        // A null forum id leaves position 1 NULL, so SQLite picks the next rowid. A set id is
        // inserted as that key, and a plain insert of an id already present breaks the primary
        // key.
        Long forumId = entity.getForumId();
        if (forumId != null) {
            stmt.bindLong(1, forumId);
        }

        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }

        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(4, displayName);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(5, password);
        }

        String userIconUrl = entity.getUserIconUrl();
        if (userIconUrl != null) {
            stmt.bindString(6, userIconUrl);
        }

        Integer postCount = entity.getPostCount();
        if (postCount != null) {
            stmt.bindLong(7, postCount);
        }

        Long listOrder = entity.getListOrder();
        if (listOrder != null) {
            stmt.bindLong(8, listOrder);
        }

        Integer ssoStatus = entity.getSsoStatus();
        if (ssoStatus != null) {
            stmt.bindLong(9, ssoStatus);
        }

        Boolean useAuEmail = entity.getUseAuEmail();
        if (useAuEmail != null) {
            // true and false become 1 and 0. A null Boolean leaves the column NULL.
            stmt.bindLong(10, useAuEmail ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this table's first column in the cursor, so the key sits at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ForumAccount readEntity(Cursor cursor, int offset) {
        ForumAccount entity = new ForumAccount();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ForumAccount entity, int offset) {
        entity.setForumId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisplayName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPassword(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserIconUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPostCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setListOrder(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setSsoStatus(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        // Read with getShort and compared with 0, so any non-zero stored value gives true, and
        // NULL stays null rather than false.
        entity.setUseAuEmail(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
    }

    @Override
    public Long updateKeyAfterInsert(ForumAccount entity, long rowId) {
        // rowId is what SQLite returned for the insert, which for this table equals FORUM_ID.
        // Inserting with no id into a table whose largest id is 41 normally gives 42, and the
        // entity then holds 42.
        entity.setForumId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ForumAccount entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getForumId() : null;
    }

    @Override
    public boolean isEntityUpdateable() {
        // True because every row has a key, so the base class can find the row again by FORUM_ID.
        return true;
    }


}
