/*
 * Maps Announcement entities to the SQLite table ANNOUNCEMENT for greenDAO, recording which topic
 * ids belong to which fid. Properties fixes each column's ordinal. bindValues uses the same order
 * as 1-based statement parameters, and readKey and both readEntity methods use it as 0-based
 * cursor offsets added to offset. createTable adds a unique index over FID and TOPIC_ID, and save
 * writes with insertOrReplace, so saving an existing pair replaces its row instead of failing.
 * getAnnIdsByFid reads rows back through getAnnByFid and keeps only their topic ids.
 */
package com.melvodex.base.cache.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.melvodex.base.cache.dao.entity.Announcement;

import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "ANNOUNCEMENT".
*/
public class AnnouncementDao extends AbstractDao<Announcement, Long> {

    public static final String TABLENAME = "ANNOUNCEMENT";

    /**
     * Properties of entity Announcement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make "_id" the key that readKey, getKey and
         * updateKeyAfterInsert handle.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Fid = new Property(1, String.class, "fid", false, "FID");
        public final static Property TopicId = new Property(2, String.class, "topicId", false, "TOPIC_ID");
    };


    public AnnouncementDao(DaoConfig config) {
        super(config);
    }
    
    public AnnouncementDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is reused for the index, so with ifNotExists an existing table and index
        // are both left alone instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ANNOUNCEMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FID\" TEXT," + // 1: fid
                "\"TOPIC_ID\" TEXT);"); // 2: topicId

        // The unique pair index is what lets insertOrReplace in save swap out a duplicate pair;
        // SQLite treats NULLs in a unique index as distinct, so pairs with a null fid or topic id
        // are never merged.
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE UNIQUE INDEX ");
        sql = sql.append(constraint)
                .append("IDX_ANNOUNCEMENT_FID_TOPIC_ID ON ANNOUNCEMENT");
        sql.append(" (\"FID\",\"TOPIC_ID\");");
        db.execSQL(sql.toString());
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        StringBuilder sql = AnalyticsHelper.newBuilderStr("DROP TABLE ");
        // In SQLite, dropping the table also drops its index.
        sql.append(ifExists ? "IF EXISTS " : "").append("\"ANNOUNCEMENT\"");
        db.execSQL(sql.toString());
    }

    public static void clear(SQLiteDatabase db) {
        // Removes every row but keeps the table and its index.
        db.execSQL("DELETE FROM '" +TABLENAME + "'");
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, Announcement entity) {
        // The statement is reused between entities, so old bindings are cleared first; a null
        // field is then left unbound and stored as NULL, and a null id lets SQLite assign a new
        // rowid.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(2, fid);
        }
 
        String topicId = entity.getTopicId();
        if (topicId != null) {
            stmt.bindString(3, topicId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Announcement readEntity(Cursor cursor, int offset) {
        // Argument order must follow the column ordinals in Properties.
        Announcement entity = new Announcement( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // topicId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Announcement entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTopicId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(Announcement entity, long rowId) {
        // Copies the rowid SQLite assigned, so an entity saved with a null id gets its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Announcement entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        return true;
    }

    public List<Announcement> getAnnByFid(String fid) {
        return this.queryBuilder().where(Properties.Fid.eq(fid)).list();
    }

    public ArrayList<String> getAnnIdsByFid(String fid) {
        List<Announcement> items = getAnnByFid(fid);
        ArrayList<String> ids = new ArrayList<String>();
        // Returns an empty list, never null, when nothing matches; a row whose TOPIC_ID is NULL
        // adds a null entry.
        if (!ForumUtils.isCollectionEmpty(items)) {
            for (Announcement item : items) {
                ids.add(item.getTopicId());
            }
        }
        return ids;
    }

    public void save(String fid, String topicId) {
        // The new entity has no id, so the row gets a fresh rowid unless it conflicts on the pair
        // index, in which case SQLite deletes the old row and inserts this one.
        Announcement item = new Announcement();
        item.setFid(fid);
        item.setTopicId(topicId);
        this.insertOrReplace(item);
    }
}
