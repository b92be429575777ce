/*
 * Maps MessageStatus objects to rows of the MESSAGE_STATUS table in SQLite through the greenDAO
 * base class. createTable and dropTable manage the schema. bindValues writes an entity's fields
 * into an insert or update statement, and the readEntity methods copy a cursor row back.
 * Properties, the CREATE TABLE text, the 1-based bind positions and the 0-based cursor offsets all
 * share one column order, so a column that is added or moved must change in all four places. The
 * numeric ID is the key and is filled in from the SQLite row id after insert.
 */
package com.melvodex.base.cache.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.melvodex.base.cache.dao.entity.MessageStatus;


import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_STATUS".
 */
public class MessageStatusDao extends AbstractDao<MessageStatus, Long> {

    public static final String TABLENAME = "MESSAGE_STATUS";

    /**
     * Properties of entity MessageStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's cursor offset from the start of the row, and the bind
         * position used in bindValues is always that ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Tid = new Property(1, String.class, "tid", false, "TID");
        public final static Property Fid = new Property(2, String.class, "fid", false, "FID");
        public final static Property Fuid = new Property(3, String.class, "fuid", false, "FUID");
        public final static Property Unread_count = new Property(4, Integer.class, "unread_count", false, "UNREAD_COUNT");
    }

    public MessageStatusDao(DaoConfig config) {
        super(config);
    }

    public MessageStatusDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is an INTEGER PRIMARY KEY, so SQLite treats it as the row id. An insert that leaves
        // ID unbound stores NULL there, and SQLite then picks a fresh id.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_STATUS\" (" + //
                "\"ID\" INTEGER PRIMARY KEY," + // 0: id
                "\"TID\" TEXT," + // 1: tid
                "\"FID\" TEXT," + // 2: fid
                "\"FUID\" TEXT," + // 3: fuid
                "\"UNREAD_COUNT\" INTEGER);"); // 4: unread_count
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_STATUS\"");
    }

    @Override
    public void bindValues(SQLiteStatement stmt, MessageStatus entity) {
        // The statement is reused from one entity to the next, so clearing it first makes every
        // field skipped below go in as NULL instead of keeping an earlier entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(2, tid);
        }

        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(3, fid);
        }

        String fuid = entity.getFuid();
        if (fuid != null) {
            stmt.bindString(4, fuid);
        }

        Integer unreadCount = entity.getUnread_count();
        if (unreadCount != null) {
            stmt.bindLong(5, unreadCount);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageStatus readEntity(Cursor cursor, int offset) {
        MessageStatus entity = new MessageStatus();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageStatus entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // UNREAD_COUNT is read with getInt, and a NULL stays null rather than turning into 0.
        entity.setUnread_count(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    public Long updateKeyAfterInsert(MessageStatus entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity. An entity inserted with a null
        // id therefore holds, for example, 42 afterwards, and later updates or deletes by key find
        // that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageStatus entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }


}
