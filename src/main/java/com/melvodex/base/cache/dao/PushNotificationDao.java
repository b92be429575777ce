/*
 * Persists PushNotification objects in the PUSH_NOTIFICATION table and adds three queries over
 * them. The generated part maps 21 columns. Properties, the CREATE TABLE text, the bind positions
 * in bindValues (ordinal plus one) and the cursor offsets in readEntity all follow one order and
 * must be changed together. The numeric ID is the key and comes from the SQLite row id after
 * insert. The added methods build greenDAO QueryBuilder queries over the TYPE and TIMESTAMP
 * columns: one lists notifications of chosen types newest first, and two delete rows, either by
 * key or by type.
 */
package com.melvodex.base.cache.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.melvodex.base.cache.dao.entity.PushNotification;


import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PUSH_NOTIFICATION".
 */
public class PushNotificationDao extends AbstractDao<PushNotification, Long> {

    public static final String TABLENAME = "PUSH_NOTIFICATION";

    /**
     * Properties of entity PushNotification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is its column's cursor offset from the start of the row. The
         * name in the last argument must match the column name in the CREATE TABLE text.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Forum_chat_id = new Property(2, String.class, "forum_chat_id", false, "FORUM_CHAT_ID");
        /**
         * Timestamp is a Date in Java but an INTEGER column holding milliseconds since the epoch,
         * so sorting on the column sorts by time.
         */
        public final static Property Timestamp = new Property(3, java.util.Date.class, "timestamp", false, "TIMESTAMP");
        public final static Property Did = new Property(4, String.class, "did", false, "DID");
        /**
         * The PID column is filled from, and read back into, the entity's pushId field; see bind
         * position 6 and cursor offset 5.
         */
        public final static Property Pid = new Property(5, String.class, "pid", false, "PID");
        public final static Property Author = new Property(6, String.class, "author", false, "AUTHOR");
        public final static Property Uid = new Property(7, String.class, "uid", false, "UID");
        public final static Property Author_avatar = new Property(8, String.class, "author_avatar", false, "AUTHOR_AVATAR");
        public final static Property Title = new Property(9, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(10, String.class, "content", false, "CONTENT");
        public final static Property Room_type = new Property(11, String.class, "room_type", false, "ROOM_TYPE");
        public final static Property Sub_type = new Property(12, String.class, "sub_type", false, "SUB_TYPE");
        public final static Property Subfid = new Property(13, String.class, "subfid", false, "SUBFID");
        public final static Property Room_name = new Property(14, String.class, "room_name", false, "ROOM_NAME");
        public final static Property Location = new Property(15, String.class, "location", false, "LOCATION");
        public final static Property Event = new Property(16, String.class, "event", false, "EVENT");
        public final static Property Alert = new Property(17, String.class, "alert", false, "ALERT");
        public final static Property FeedId = new Property(18, String.class, "feedId", false, "FEED_ID");
        public final static Property Topic_image = new Property(19, String.class, "topic_image", false, "TOPIC_IMAGE");
        public final static Property Msg = new Property(20, String.class, "msg", false, "MSG");
    }

    public PushNotificationDao(DaoConfig config) {
        super(config);
    }

    public PushNotificationDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is an INTEGER PRIMARY KEY, an alias of the SQLite row id, so inserting with a null id
        // gives the row a fresh id. No other column has a constraint, so every other field may be
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_NOTIFICATION\" (" + //
                "\"ID\" INTEGER PRIMARY KEY," + // 0: id
                "\"TYPE\" TEXT," + // 1: type
                "\"FORUM_CHAT_ID\" TEXT," + // 2: forum_chat_id
                "\"TIMESTAMP\" INTEGER," + // 3: timestamp
                "\"DID\" TEXT," + // 4: did
                "\"PID\" TEXT," + // 5: pid
                "\"AUTHOR\" TEXT," + // 6: author
                "\"UID\" TEXT," + // 7: uid
                "\"AUTHOR_AVATAR\" TEXT," + // 8: author_avatar
                "\"TITLE\" TEXT," + // 9: title
                "\"CONTENT\" TEXT," + // 10: content
                "\"ROOM_TYPE\" TEXT," + // 11: room_type
                "\"SUB_TYPE\" TEXT," + // 12: sub_type
                "\"SUBFID\" TEXT," + // 13: subfid
                "\"ROOM_NAME\" TEXT," + // 14: room_name
                "\"LOCATION\" TEXT," + // 15: location
                "\"EVENT\" TEXT," + // 16: event
                "\"ALERT\" TEXT," + // 17: alert
                "\"FEED_ID\" TEXT," + // 18: feedId
                "\"TOPIC_IMAGE\" TEXT," + // 19: topic_image
                "\"MSG\" TEXT);"); // 20: msg
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_NOTIFICATION\"");
    }

    @Override
    public void bindValues(SQLiteStatement stmt, PushNotification entity) {
        // The statement is reused between entities. Clearing it first makes every field skipped
        // below go in as NULL rather than keep an older value.
        stmt.clearBindings();

        // id is bound only when it is set. Left null, it is written as NULL and SQLite assigns the
        // row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String forumChatId = entity.getForum_chat_id();
        if (forumChatId != null) {
            stmt.bindString(3, forumChatId);
        }

        java.util.Date timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // A Date is stored as its getTime() milliseconds; for example, a Date 5 seconds after
            // the epoch becomes 5000.
            stmt.bindLong(4, timestamp.getTime());
        }

        String did = entity.getDid();
        if (did != null) {
            stmt.bindString(5, did);
        }

        String pushId = entity.getPushId();
        // pushId goes to position 6, which is the PID column.
        if (pushId != null) {
            stmt.bindString(6, pushId);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(7, author);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(8, uid);
        }

        String authorAvatar = entity.getAuthor_avatar();
        if (authorAvatar != null) {
            stmt.bindString(9, authorAvatar);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(10, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }

        String roomType = entity.getRoom_type();
        if (roomType != null) {
            stmt.bindString(12, roomType);
        }

        String subType = entity.getSub_type();
        if (subType != null) {
            stmt.bindString(13, subType);
        }

        String subfid = entity.getSubfid();
        if (subfid != null) {
            stmt.bindString(14, subfid);
        }

        String roomName = entity.getRoom_name();
        if (roomName != null) {
            stmt.bindString(15, roomName);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(16, location);
        }

        String event = entity.getEvent();
        if (event != null) {
            stmt.bindString(17, event);
        }

        String alert = entity.getAlert();
        if (alert != null) {
            stmt.bindString(18, alert);
        }

        String feedId = entity.getFeedId();
        if (feedId != null) {
            stmt.bindString(19, feedId);
        }

        String topicImage = entity.getTopic_image();
        if (topicImage != null) {
            stmt.bindString(20, topicImage);
        }

        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(21, msg);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset 0 from the start of the row holds ID, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PushNotification readEntity(Cursor cursor, int offset) {
        PushNotification entity = new PushNotification();
        // Delegates to the three-argument readEntity so that both paths fill the fields in the
        // same way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PushNotification entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setForum_chat_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // A NULL stays a null Date. A stored number is turned back into a Date at that many
        // milliseconds.
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setDid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Offset 5 is PID, read back into pushId to match how bindValues wrote it.
        entity.setPushId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAuthor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAuthor_avatar(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRoom_type(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSub_type(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSubfid(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRoom_name(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLocation(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setEvent(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAlert(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFeedId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTopic_image(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setMsg(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
    }

    @Override
    public Long updateKeyAfterInsert(PushNotification entity, long rowId) {
        // Writes the row id SQLite chose back into the entity. After inserting an entity with a
        // null id it holds, for example, 7, so later updates or deletes by key find the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PushNotification entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }


    /** Stored notifications of the given types, newest first. */
    public List<PushNotification> getSubPushDataByTypes(List<String> types) {
        // Runs a query equivalent to TYPE IN (types) ORDER BY TIMESTAMP DESC. SQLite sorts NULL
        // below every number, so rows without a timestamp come last. For example, timestamps 100,
        // 300 and null come back in the order 300, 100, null. Rows whose TYPE is NULL never match.
        return queryBuilder().where(Properties.Type.in(types)).orderDesc(Properties.Timestamp).list();
    }

    public void delSubPushDataById(Long id) {
        // A null id is skipped instead of being passed to deleteByKey. An id with no matching row
        // deletes nothing.
        if (id != null) {
            deleteByKey(id);
        }
    }

    /** Removes the stored private-message and conversation notifications. */
    public void delAllInboxPushData() {
        // Deletes straight in SQL by TYPE without loading the rows. If the session keeps an
        // identity scope, objects for the deleted rows are not detached from it, so a later load
        // by key may still return one of them.
        queryBuilder().where(Properties.Type.in("pm", "conv"))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

}
