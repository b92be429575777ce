/*
 * Maps FollowUser entities to the FOLLOW_USER table for greenDAO and adds lookups by user. Column
 * order must agree across Properties, createTable, bindValues and readEntity. Property ordinals 0
 * to 5 equal cursor offsets 0 to 5 and binding indexes 1 to 6. followUsers updates or inserts one
 * row per user after looking for an existing row with find. isFollowing uses the same find, so
 * both match users by the same rule.
 */
package com.melvodex.base.cache.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.melvodex.base.cache.dao.entity.FollowUser;


import com.melvodex.base.model.UserBean;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FOLLOW_USER".
 */
public class FollowUserDao extends AbstractDao<FollowUser, Long> {

    public static final String TABLENAME = "FOLLOW_USER";

    /**
     * Properties of entity FollowUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the primary key, and its ordinal 0 is the cursor offset that readKey reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Auid = new Property(1, Integer.class, "auid", false, "AUID");
        public final static Property Fid = new Property(2, Integer.class, "fid", false, "FID");
        public final static Property Fuid = new Property(3, Integer.class, "fuid", false, "FUID");
        public final static Property UserName = new Property(4, String.class, "userName", false, "USER_NAME");
        public final static Property AvatarUrl = new Property(5, String.class, "avatarUrl", false, "AVATAR_URL");
    }

    public FollowUserDao(DaoConfig config) {
        super(config);
    }

    public FollowUserDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "FOLLOW_USER"
        // (...), so running it when the table exists does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FOLLOW_USER\" (" + //
                "\"ID\" INTEGER PRIMARY KEY," + // 0: id
                "\"AUID\" INTEGER," + // 1: auid
                "\"FID\" INTEGER," + // 2: fid
                "\"FUID\" INTEGER," + // 3: fuid
                "\"USER_NAME\" TEXT," + // 4: userName
                "\"AVATAR_URL\" TEXT);"); // 5: avatarUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOLLOW_USER\"");
    }

    @Override
    public void bindValues(SQLiteStatement stmt, FollowUser entity) {
        // A null field is simply not bound. Without this clear, a reused statement would keep the
        // previous entity's value in that slot; with it, the column gets NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // SQLite binding indexes start at 1, so the id at ordinal 0 binds at index 1 and every
            // later column is shifted by one.
            stmt.bindLong(1, id);
        }

        Integer auid = entity.getAuid();
        if (auid != null) {
            stmt.bindLong(2, auid);
        }

        Integer fid = entity.getFid();
        if (fid != null) {
            stmt.bindLong(3, fid);
        }

        Integer fuid = entity.getFuid();
        if (fuid != null) {
            stmt.bindLong(4, fuid);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(5, userName);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(6, avatarUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. A NULL id comes back as
        // null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FollowUser readEntity(Cursor cursor, int offset) {
        FollowUser entity = new FollowUser();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FollowUser entity, int offset) {
        // The isNull checks keep NULL columns as null, where getLong or getInt alone would give 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAuid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setFuid(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUserName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatarUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    public Long updateKeyAfterInsert(FollowUser entity, long rowId) {
        // The SQLite row id becomes the entity's id, so an entity inserted without one gets it
        // here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FollowUser entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }


    /** Stores the users as followed by the signed-in user, one row per user. */
    public void followUsers(List<UserBean> users) {
        // A null list does nothing; a null element in the list throws in find.
        if (users == null) {
            return;
        }
        for (UserBean user : users) {
            // Reusing the found row keeps its id, so insertOrReplace overwrites that row instead
            // of adding a second one for the same user. A new row has a null id and gets one when
            // it is inserted.
            FollowUser row = find(user);
            if (row == null) {
                row = new FollowUser();
            }
            row.setAuid(user.getAuid());
            row.setFid(user.getFid());
            row.setFuid(user.getFuid());
            // Every field is rewritten from the user on each call, so a changed name or avatar
            // replaces the stored one.
            row.setUserName(user.getForumUsernameOrTapaUserName());
            row.setAvatarUrl(user.getTapaAvatarUrl());
            insertOrReplace(row);
        }
    }

    public boolean isFollowing(UserBean user) {
        // A null user counts as not followed and never reaches find.
        return user != null && find(user) != null;
    }

    /** Matches by Melvodex id when the user has one, else by forum and forum user id. */
    private FollowUser find(UserBean user) {
        List<FollowUser> rows;
        // Example: auid 57 matches rows with AUID = 57 only. An auid of 0 or less matches on FID
        // and FUID together instead.
        if (user.getAuid() > 0) {
            rows = queryBuilder().where(Properties.Auid.eq(user.getAuid())).limit(1).list();
        } else {
            rows = queryBuilder().where(Properties.Fid.eq(user.getFid()), Properties.Fuid.eq(user.getFuid())).limit(1).list();
        }
        // limit(1) returns at most one row even if several match, and an empty result becomes
        // null.
        return rows.isEmpty() ? null : rows.get(0);
    }

}
