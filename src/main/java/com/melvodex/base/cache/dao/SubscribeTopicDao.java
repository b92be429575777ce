/*
 * Keeps per-forum topic subscription rows in SUBSCRIBE_TOPIC and tracks which topics the user
 * dropped. The generated part maps entities to rows in one shared column order and stores the four
 * Boolean flags as INTEGER 1 or 0. On top of it, fetchTopic finds the row for a forum and topic id
 * pair. checkIfEverUnsubscribed and markUnsubscribed read and set the ONCE_UNFOLLOW and
 * IS_UNSUBSCRIBED flags through fetchTopic. saveFromServer rewrites a forum's rows from a server
 * list while keeping the rows marked unsubscribed. Rows are matched by forum and topic id; ID only
 * identifies the row that insertOrReplace overwrites.
 */
package com.melvodex.base.cache.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.melvodex.base.cache.dao.entity.SubscribeTopic;


import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SUBSCRIBE_TOPIC".
 */
public class SubscribeTopicDao extends AbstractDao<SubscribeTopic, Long> {

    public static final String TABLENAME = "SUBSCRIBE_TOPIC";

    /**
     * Properties of entity SubscribeTopic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property TopicId = new Property(1, String.class, "topicId", false, "TOPIC_ID");
        public final static Property MelvodexForumId = new Property(2, String.class, "melvodexForumId", false, "MELVODEX_FORUM_ID");
        public final static Property SytariaId = new Property(3, String.class, "sytariaId", false, "SYTARIA_ID");
        public final static Property SytariaName = new Property(4, String.class, "sytariaName", false, "SYTARIA_NAME");
        /**
         * Boolean properties map to INTEGER columns: a null Boolean becomes NULL, true becomes 1
         * and false becomes 0.
         */
        public final static Property MuteStatus = new Property(5, Boolean.class, "muteStatus", false, "MUTE_STATUS");
        public final static Property OnceUnfollow = new Property(6, Boolean.class, "onceUnfollow", false, "ONCE_UNFOLLOW");
        public final static Property IsUnsubscribed = new Property(7, Boolean.class, "isUnsubscribed", false, "IS_UNSUBSCRIBED");
        public final static Property HideBell = new Property(8, Boolean.class, "hideBell", false, "HIDE_BELL");
    }

    public SubscribeTopicDao(DaoConfig config) {
        super(config);
    }

    public SubscribeTopicDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SUBSCRIBE_TOPIC\" (" + //
                "\"ID\" INTEGER PRIMARY KEY," + // 0: id
                "\"TOPIC_ID\" TEXT," + // 1: topicId
                "\"MELVODEX_FORUM_ID\" TEXT," + // 2: melvodexForumId
                "\"SYTARIA_ID\" TEXT," + // 3: sytariaId
                "\"SYTARIA_NAME\" TEXT," + // 4: sytariaName
                "\"MUTE_STATUS\" INTEGER," + // 5: muteStatus
                "\"ONCE_UNFOLLOW\" INTEGER," + // 6: onceUnfollow
                "\"IS_UNSUBSCRIBED\" INTEGER," + // 7: isUnsubscribed
                "\"HIDE_BELL\" INTEGER);"); // 8: hideBell
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUBSCRIBE_TOPIC\"");
    }

    @Override
    public void bindValues(SQLiteStatement stmt, SubscribeTopic entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String topicId = entity.getTopicId();
        if (topicId != null) {
            stmt.bindString(2, topicId);
        }

        String melvodexForumId = entity.getMelvodexForumId();
        if (melvodexForumId != null) {
            stmt.bindString(3, melvodexForumId);
        }

        String sytariaId = entity.getSytariaId();
        if (sytariaId != null) {
            stmt.bindString(4, sytariaId);
        }

        String sytariaName = entity.getSytariaName();
        if (sytariaName != null) {
            stmt.bindString(5, sytariaName);
        }

        Boolean muteStatus = entity.getMuteStatus();
        if (muteStatus != null) {
            // true is stored as 1 and false as 0, and readEntity turns any non-zero value back
            // into true.
            stmt.bindLong(6, muteStatus ? 1L: 0L);
        }

        Boolean onceUnfollow = entity.getOnceUnfollow();
        if (onceUnfollow != null) {
            stmt.bindLong(7, onceUnfollow ? 1L: 0L);
        }

        Boolean isUnsubscribed = entity.getIsUnsubscribed();
        if (isUnsubscribed != null) {
            stmt.bindLong(8, isUnsubscribed ? 1L: 0L);
        }

        Boolean hideBell = entity.getHideBell();
        if (hideBell != null) {
            stmt.bindLong(9, hideBell ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SubscribeTopic readEntity(Cursor cursor, int offset) {
        SubscribeTopic entity = new SubscribeTopic();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SubscribeTopic entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTopicId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMelvodexForumId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSytariaId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSytariaName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Read with getShort and compared with 0, so any non-zero INTEGER gives true and a NULL
        // stays null, which is kept distinct from false.
        entity.setMuteStatus(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setOnceUnfollow(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIsUnsubscribed(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setHideBell(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
    }

    @Override
    public Long updateKeyAfterInsert(SubscribeTopic entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SubscribeTopic entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }


    /** The stored subscription row of one topic, or null. */
    public SubscribeTopic fetchTopic(String melvodexForumId, String topicId) {
        // A null forum or topic id returns null without running a query. limit(1) takes a single
        // row, and with no ORDER BY, which of several rows for the same pair comes back is not
        // fixed.
        if (melvodexForumId == null || topicId == null) {
            return null;
        }
        List<SubscribeTopic> list = queryBuilder().where(Properties.MelvodexForumId.eq(melvodexForumId),
                Properties.TopicId.eq(topicId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** True when the user once unsubscribed from the topic on this device, even if followed again. */
    public boolean checkIfEverUnsubscribed(String melvodexForumId, String topicId) {
        SubscribeTopic topic = fetchTopic(melvodexForumId, topicId);
        // Boolean.TRUE.equals treats a null flag as false, so a row that exists but never had
        // ONCE_UNFOLLOW set gives false.
        return topic != null && Boolean.TRUE.equals(topic.getOnceUnfollow());
    }

    /** Keeps the row but marks it unsubscribed, so the topic is not subscribed again on its own. */
    public void markUnsubscribed(String melvodexForumId, String topicId) {
        SubscribeTopic topic = fetchTopic(melvodexForumId, topicId);
        if (topic == null) {
            // When no row exists for the pair, a new entity is made with a null id.
            // insertOrReplace below then inserts a fresh row and SQLite assigns its ID.
            topic = new SubscribeTopic();
            topic.setMelvodexForumId(melvodexForumId);
            topic.setTopicId(topicId);
        }
        topic.setIsUnsubscribed(true);
        topic.setOnceUnfollow(true);
        // When a row was found, it keeps its ID, so insertOrReplace overwrites it in place instead
        // of adding a duplicate.
        insertOrReplace(topic);
    }

    /** Replaces the forum's subscribed topics by the server's list; unsubscribe marks are kept. */
    public void saveFromServer(String melvodexForumId, List<SubscribeTopic> topics) {
        // Deletes only this forum's rows whose IS_UNSUBSCRIBED is NULL or 0. The where and whereOr
        // conditions are ANDed together, so rows marked unsubscribed survive this step and can
        // still be found in the loop.
        queryBuilder().where(Properties.MelvodexForumId.eq(melvodexForumId))
                .whereOr(Properties.IsUnsubscribed.isNull(), Properties.IsUnsubscribed.eq(false))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        for (SubscribeTopic topic : topics) {
            // Apart from a topic repeated in the list, old can only be a row kept by the delete,
            // that is, one marked unsubscribed. For example, take row A (unsubscribed,
            // onceUnfollow true) and row B (subscribed), with the server list [A, C]. B is
            // deleted. A reuses its old ID, keeps onceUnfollow true and gets isUnsubscribed false.
            // C is inserted as a new row.
            SubscribeTopic old = fetchTopic(melvodexForumId, topic.getTopicId());
            if (old != null) {
                // Reusing the old ID makes insertOrReplace overwrite that row rather than add a
                // second row for the same topic.
                topic.setId(old.getId());
                topic.setOnceUnfollow(old.getOnceUnfollow());
            }
            topic.setMelvodexForumId(melvodexForumId);
            // Every topic in the server list ends up subscribed, including one marked unsubscribed
            // before; only its onceUnfollow history carries over. The objects in topics are
            // changed in place.
            topic.setIsUnsubscribed(false);
            insertOrReplace(topic);
        }
    }

}
