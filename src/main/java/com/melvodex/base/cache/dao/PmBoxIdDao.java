/*
 * Stores PmBoxId records in the PM_BOX_ID table, keyed by the text FID rather than by a numeric
 * id. The schema methods, bindValues and the readEntity methods follow one shared column order,
 * from Properties down to the cursor offsets. LAST_SAVED_TIME is kept as an INTEGER count of
 * milliseconds: bindValues writes Date.getTime() and readEntity wraps the stored long in a new
 * Date.
 */
package com.melvodex.base.cache.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.melvodex.base.cache.dao.entity.PmBoxId;


import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PM_BOX_ID".
 */
public class PmBoxIdDao extends AbstractDao<PmBoxId, String> {

    public static final String TABLENAME = "PM_BOX_ID";

    /**
     * Properties of entity PmBoxId.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Fid = new Property(0, String.class, "fid", true, "FID");
        public final static Property LastSavedTime = new Property(1, java.util.Date.class, "lastSavedTime", false, "LAST_SAVED_TIME");
        public final static Property InboxId = new Property(2, String.class, "inboxId", false, "INBOX_ID");
        public final static Property SendBoxId = new Property(3, String.class, "sendBoxId", false, "SEND_BOX_ID");
    }

    public PmBoxIdDao(DaoConfig config) {
        super(config);
    }

    public PmBoxIdDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // FID is declared NOT NULL. An entity whose fid is null leaves position 1 unbound, so it
        // is written as NULL and the insert fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"PM_BOX_ID\" (" + //
                "\"FID\" TEXT PRIMARY KEY NOT NULL," + // 0: fid
                "\"LAST_SAVED_TIME\" INTEGER," + // 1: lastSavedTime
                "\"INBOX_ID\" TEXT," + // 2: inboxId
                "\"SEND_BOX_ID\" TEXT);"); // 3: sendBoxId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PM_BOX_ID\"");
    }

    @Override
    public void bindValues(SQLiteStatement stmt, PmBoxId entity) {
        // Positions left unbound after clearBindings are NULL, which is how null fields reach the
        // table.
        stmt.clearBindings();

        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(1, fid);
        }

        java.util.Date lastSavedTime = entity.getLastSavedTime();
        if (lastSavedTime != null) {
            // Only the millisecond instant is stored. For example, a Date 1000 ms after the epoch
            // becomes the number 1000.
            stmt.bindLong(2, lastSavedTime.getTime());
        }

        String inboxId = entity.getInboxId();
        if (inboxId != null) {
            stmt.bindString(3, inboxId);
        }

        String sendBoxId = entity.getSendBoxId();
        if (sendBoxId != null) {
            stmt.bindString(4, sendBoxId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public PmBoxId readEntity(Cursor cursor, int offset) {
        PmBoxId entity = new PmBoxId();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PmBoxId entity, int offset) {
        entity.setFid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // A NULL stays a null Date. Any stored number, 0 included, becomes a Date that many
        // milliseconds after the epoch.
        entity.setLastSavedTime(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setInboxId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSendBoxId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public String updateKeyAfterInsert(PmBoxId entity, long rowId) {
        // The key is the entity's own fid, so the SQLite row id from the insert is ignored and
        // nothing on the entity changes.
        return entity.getFid();
    }

    @Override
    public String getKey(PmBoxId entity) {
        return entity != null ? entity.getFid() : null;
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }


}
