/*
 * Stores TkForumAd rows in the TK_FORUM_AD table and clears them by place. The generated part maps
 * ten columns in one shared order across Properties, the CREATE TABLE text, the bind positions
 * (ordinal plus one) and the cursor offsets. The numeric ID key is filled from the SQLite row id
 * on insert. Each of the three delete methods runs one SQL DELETE filtered on the PLACE column,
 * and one of them also on FORUM_ID, without loading any rows. The PLACE values they match are
 * constants on TkForumAd.
 */
package com.melvodex.base.cache.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.melvodex.base.cache.dao.entity.TkForumAd;


import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TK_FORUM_AD".
 */
public class TkForumAdDao extends AbstractDao<TkForumAd, Long> {

    public static final String TABLENAME = "TK_FORUM_AD";

    /**
     * Properties of entity TkForumAd.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * FORUM_ID is a Long and CAMPAIGN_ID an Integer in Java, though both are INTEGER columns;
         * readEntity uses getLong and getInt to match.
         */
        public final static Property ForumId = new Property(1, Long.class, "forumId", false, "FORUM_ID");
        public final static Property CampaignId = new Property(2, Integer.class, "campaignId", false, "CAMPAIGN_ID");
        public final static Property Place = new Property(3, String.class, "place", false, "PLACE");
        public final static Property Location = new Property(4, String.class, "location", false, "LOCATION");
        public final static Property Body = new Property(5, String.class, "body", false, "BODY");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Size = new Property(7, String.class, "size", false, "SIZE");
        public final static Property StartPos = new Property(8, Integer.class, "startPos", false, "START_POS");
        public final static Property Frequency = new Property(9, Integer.class, "frequency", false, "FREQUENCY");
    }

    public TkForumAdDao(DaoConfig config) {
        super(config);
    }

    public TkForumAdDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID INTEGER PRIMARY KEY is SQLite's row id, so a row inserted with a null id gets a fresh
        // one. All other columns allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TK_FORUM_AD\" (" + //
                "\"ID\" INTEGER PRIMARY KEY," + // 0: id
                "\"FORUM_ID\" INTEGER," + // 1: forumId
                "\"CAMPAIGN_ID\" INTEGER," + // 2: campaignId
                "\"PLACE\" TEXT," + // 3: place
                "\"LOCATION\" TEXT," + // 4: location
                "\"BODY\" TEXT," + // 5: body
                "\"TYPE\" TEXT," + // 6: type
                "\"SIZE\" TEXT," + // 7: size
                "\"START_POS\" INTEGER," + // 8: startPos
                "\"FREQUENCY\" INTEGER);"); // 9: frequency
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TK_FORUM_AD\"");
    }

    @Override
    public void bindValues(SQLiteStatement stmt, TkForumAd entity) {
        // The statement is reused, so clearing it first makes every null field below go in as NULL
        // instead of a value left over from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long forumId = entity.getForumId();
        if (forumId != null) {
            stmt.bindLong(2, forumId);
        }

        Integer campaignId = entity.getCampaignId();
        if (campaignId != null) {
            stmt.bindLong(3, campaignId);
        }

        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(4, place);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(5, location);
        }

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(6, body);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }

        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(8, size);
        }

        Integer startPos = entity.getStartPos();
        if (startPos != null) {
            stmt.bindLong(9, startPos);
        }

        Integer frequency = entity.getFrequency();
        if (frequency != null) {
            stmt.bindLong(10, frequency);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL ID gives a null key, as it does for an entity that has not been inserted yet.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TkForumAd readEntity(Cursor cursor, int offset) {
        TkForumAd entity = new TkForumAd();
        // Delegates to the three-argument readEntity so that both paths fill the fields the same
        // way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TkForumAd entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setForumId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // getInt is used for the Integer fields and getLong for FORUM_ID, matching the Java types.
        // A NULL gives null, not 0.
        entity.setCampaignId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPlace(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBody(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSize(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStartPos(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setFrequency(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
    }

    @Override
    public Long updateKeyAfterInsert(TkForumAd entity, long rowId) {
        // After insert, the row id SQLite picked is copied into the entity; for example, an ad
        // saved with a null id comes back with id 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TkForumAd entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }


    /** Removes the custom-place ads of one forum. */
    public void deleteForumCustomAds(int forumId) {
        // Both conditions must hold, so rows of other places, or of other forums, stay. The delete
        // runs in SQL without loading rows. If the session keeps an identity scope, objects for
        // the deleted rows are not detached from it.
        queryBuilder().where(Properties.ForumId.eq(forumId), Properties.Place.eq(TkForumAd.PLACE_FORUM_CUSTOM))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /** Removes the topic-list ads of every forum. */
    public void deleteTopicListAds() {
        // One DELETE statement filtered on PLACE alone, with FORUM_ID not checked. As with the
        // other deletes, cached entity objects are not detached.
        queryBuilder().where(Properties.Place.eq(TkForumAd.PLACE_TOPIC_LIST))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /** Removes the topic-detail ads of every forum. */
    public void deleteTopicDetailAds() {
        // Follows the same pattern as the topic-list delete but for PLACE_TOPIC_DETAIL, again with
        // no FORUM_ID filter.
        queryBuilder().where(Properties.Place.eq(TkForumAd.PLACE_TOPIC_DETAIL))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

}
