/*
 * Maps Message entities to the 36-column MESSAGE table for greenDAO. Each Property ordinal n is
 * the column's place in createTable, statement position n + 1 in bindValues and cursor index
 * offset + n in readEntity, so all four lists must change together when a column is added or
 * moved. Dates are stored as epoch milliseconds, Booleans as 1 or 0, and the byte-array fields as
 * BLOBs whose content this class never inspects. ID is an INTEGER PRIMARY KEY, so SQLite fills it
 * in when it is null and updateKeyAfterInsert copies it back.
 */
package com.melvodex.base.cache.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.melvodex.base.cache.dao.entity.Message;


import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE".
 */
public class MessageDao extends AbstractDao<Message, Long> {

    /**
     * Must match the table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is marked as key. TID, FID, FUID and MSG_ID are plain TEXT columns with no
         * uniqueness rule, so the same message id can be stored in more than one row.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Tid = new Property(1, String.class, "tid", false, "TID");
        public final static Property Fid = new Property(2, String.class, "fid", false, "FID");
        public final static Property Fuid = new Property(3, String.class, "fuid", false, "FUID");
        public final static Property Msg_id = new Property(4, String.class, "msg_id", false, "MSG_ID");
        public final static Property Msg_type = new Property(5, Integer.class, "msg_type", false, "MSG_TYPE");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property Pm_state = new Property(8, Integer.class, "pm_state", false, "PM_STATE");
        /**
         * Declared as Date but kept in an INTEGER column; bindValues and readEntity convert it.
         */
        public final static Property TimeStamp = new Property(9, java.util.Date.class, "timeStamp", false, "TIME_STAMP");
        public final static Property Pm_inbox_id = new Property(10, String.class, "pm_inbox_id", false, "PM_INBOX_ID");
        public final static Property Pm_from_user_name = new Property(11, String.class, "pm_from_user_name", false, "PM_FROM_USER_NAME");
        public final static Property Pm_from_display_name = new Property(12, String.class, "pm_from_display_name", false, "PM_FROM_DISPLAY_NAME");
        public final static Property Pm_from_uid = new Property(13, String.class, "pm_from_uid", false, "PM_FROM_UID");
        public final static Property Pm_sender_avatar = new Property(14, String.class, "pm_sender_avatar", false, "PM_SENDER_AVATAR");
        public final static Property Conv_reply_count = new Property(15, Integer.class, "conv_reply_count", false, "CONV_REPLY_COUNT");
        public final static Property Conv_participant_count = new Property(16, Integer.class, "conv_participant_count", false, "CONV_PARTICIPANT_COUNT");
        public final static Property Conv_last_uid = new Property(17, String.class, "conv_last_uid", false, "CONV_LAST_UID");
        public final static Property Conv_unread_count = new Property(18, Integer.class, "conv_unread_count", false, "CONV_UNREAD_COUNT");
        public final static Property Conv_new_post = new Property(19, Boolean.class, "conv_new_post", false, "CONV_NEW_POST");
        /**
         * byte[] properties map to BLOB columns and are bound and read as raw bytes, with no
         * decoding in this class.
         */
        public final static Property Conv_participants = new Property(20, byte[].class, "conv_participants", false, "CONV_PARTICIPANTS");
        public final static Property Conv_can_invite = new Property(21, Boolean.class, "conv_can_invite", false, "CONV_CAN_INVITE");
        public final static Property Conv_can_upload = new Property(22, Boolean.class, "conv_can_upload", false, "CONV_CAN_UPLOAD");
        public final static Property Conv_can_close = new Property(23, Boolean.class, "conv_can_close", false, "CONV_CAN_CLOSE");
        public final static Property Conv_is_close = new Property(24, Boolean.class, "conv_is_close", false, "CONV_IS_CLOSE");
        public final static Property Conv_is_deleted = new Property(25, Boolean.class, "conv_is_deleted", false, "CONV_IS_DELETED");
        public final static Property Forum_name = new Property(26, String.class, "forum_name", false, "FORUM_NAME");
        public final static Property Chat_room_logo = new Property(27, String.class, "chat_room_logo", false, "CHAT_ROOM_LOGO");
        public final static Property Chat_room_name = new Property(28, String.class, "chat_room_name", false, "CHAT_ROOM_NAME");
        public final static Property Is_chat_unread = new Property(29, Boolean.class, "is_chat_unread", false, "IS_CHAT_UNREAD");
        public final static Property Is_chat_room_deleted = new Property(30, Boolean.class, "is_chat_room_deleted", false, "IS_CHAT_ROOM_DELETED");
        public final static Property Chat_room_visible_status = new Property(31, Integer.class, "chat_room_visible_status", false, "CHAT_ROOM_VISIBLE_STATUS");
        public final static Property Pm_recipent_usernames = new Property(32, byte[].class, "pm_recipent_usernames", false, "PM_RECIPENT_USERNAMES");
        public final static Property Pm_recipent_displaynames = new Property(33, byte[].class, "pm_recipent_displaynames", false, "PM_RECIPENT_DISPLAYNAMES");
        public final static Property Pm_recipent_uids = new Property(34, byte[].class, "pm_recipent_uids", false, "PM_RECIPENT_UIDS");
        /**
         * The last property: ordinal 35, statement position 36, cursor index offset + 35.
         */
        public final static Property ShortContent = new Property(35, String.class, "shortContent", false, "SHORT_CONTENT");
    }

    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // readEntity reads by position, not by column name, so this order must stay the same as
        // the ordinals above.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY," + // 0: id
                "\"TID\" TEXT," + // 1: tid
                "\"FID\" TEXT," + // 2: fid
                "\"FUID\" TEXT," + // 3: fuid
                "\"MSG_ID\" TEXT," + // 4: msg_id
                "\"MSG_TYPE\" INTEGER," + // 5: msg_type
                "\"TITLE\" TEXT," + // 6: title
                "\"CONTENT\" TEXT," + // 7: content
                "\"PM_STATE\" INTEGER," + // 8: pm_state
                "\"TIME_STAMP\" INTEGER," + // 9: timeStamp
                "\"PM_INBOX_ID\" TEXT," + // 10: pm_inbox_id
                "\"PM_FROM_USER_NAME\" TEXT," + // 11: pm_from_user_name
                "\"PM_FROM_DISPLAY_NAME\" TEXT," + // 12: pm_from_display_name
                "\"PM_FROM_UID\" TEXT," + // 13: pm_from_uid
                "\"PM_SENDER_AVATAR\" TEXT," + // 14: pm_sender_avatar
                "\"CONV_REPLY_COUNT\" INTEGER," + // 15: conv_reply_count
                "\"CONV_PARTICIPANT_COUNT\" INTEGER," + // 16: conv_participant_count
                "\"CONV_LAST_UID\" TEXT," + // 17: conv_last_uid
                "\"CONV_UNREAD_COUNT\" INTEGER," + // 18: conv_unread_count
                "\"CONV_NEW_POST\" INTEGER," + // 19: conv_new_post
                "\"CONV_PARTICIPANTS\" BLOB," + // 20: conv_participants
                "\"CONV_CAN_INVITE\" INTEGER," + // 21: conv_can_invite
                "\"CONV_CAN_UPLOAD\" INTEGER," + // 22: conv_can_upload
                "\"CONV_CAN_CLOSE\" INTEGER," + // 23: conv_can_close
                "\"CONV_IS_CLOSE\" INTEGER," + // 24: conv_is_close
                "\"CONV_IS_DELETED\" INTEGER," + // 25: conv_is_deleted
                "\"FORUM_NAME\" TEXT," + // 26: forum_name
                "\"CHAT_ROOM_LOGO\" TEXT," + // 27: chat_room_logo
                "\"CHAT_ROOM_NAME\" TEXT," + // 28: chat_room_name
                "\"IS_CHAT_UNREAD\" INTEGER," + // 29: is_chat_unread
                "\"IS_CHAT_ROOM_DELETED\" INTEGER," + // 30: is_chat_room_deleted
                "\"CHAT_ROOM_VISIBLE_STATUS\" INTEGER," + // 31: chat_room_visible_status
                "\"PM_RECIPENT_USERNAMES\" BLOB," + // 32: pm_recipent_usernames
                "\"PM_RECIPENT_DISPLAYNAMES\" BLOB," + // 33: pm_recipent_displaynames
                "\"PM_RECIPENT_UIDS\" BLOB," + // 34: pm_recipent_uids
                "\"SHORT_CONTENT\" TEXT);"); // 35: shortContent
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"");
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Message entity) {
        // The statement may be reused between inserts, so clearing first stops an earlier
        // message's values from filling columns whose fields are null now; each skipped field
        // below then stays NULL.
        stmt.clearBindings();

        // A null id leaves position 1 NULL, so SQLite assigns the next rowid. A set id is inserted
        // as that key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(2, tid);
        }

        // The ids in this table are strings, kept in TEXT columns, so a query on FID has to
        // compare against text such as "12" and not the number 12.
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(3, fid);
        }

        String fuid = entity.getFuid();
        if (fuid != null) {
            stmt.bindString(4, fuid);
        }

        // The getters keep the entity's underscore names; only the local variables are camel case.
        String msgId = entity.getMsg_id();
        if (msgId != null) {
            stmt.bindString(5, msgId);
        }

        // Integer fields are bound with bindLong, since an int widens to long without loss.
        Integer msgType = entity.getMsg_type();
        if (msgType != null) {
            stmt.bindLong(6, msgType);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }

        Integer pmState = entity.getPm_state();
        if (pmState != null) {
            stmt.bindLong(9, pmState);
        }

        // Stored as milliseconds since the epoch from Date.getTime. A Date 1.5 seconds after the
        // epoch is stored as 1500.
        java.util.Date timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(10, timeStamp.getTime());
        }

        String pmInboxId = entity.getPm_inbox_id();
        if (pmInboxId != null) {
            stmt.bindString(11, pmInboxId);
        }

        String pmFromUserName = entity.getPm_from_user_name();
        if (pmFromUserName != null) {
            stmt.bindString(12, pmFromUserName);
        }

        String pmFromDisplayName = entity.getPm_from_display_name();
        if (pmFromDisplayName != null) {
            stmt.bindString(13, pmFromDisplayName);
        }

        String pmFromUid = entity.getPm_from_uid();
        if (pmFromUid != null) {
            stmt.bindString(14, pmFromUid);
        }

        String pmSenderAvatar = entity.getPm_sender_avatar();
        if (pmSenderAvatar != null) {
            stmt.bindString(15, pmSenderAvatar);
        }

        // Counts are bound as given. Nothing here checks their range, so zero or negative values
        // are stored unchanged.
        Integer convReplyCount = entity.getConv_reply_count();
        if (convReplyCount != null) {
            stmt.bindLong(16, convReplyCount);
        }

        Integer convParticipantCount = entity.getConv_participant_count();
        if (convParticipantCount != null) {
            stmt.bindLong(17, convParticipantCount);
        }

        String convLastUid = entity.getConv_last_uid();
        if (convLastUid != null) {
            stmt.bindString(18, convLastUid);
        }

        Integer convUnreadCount = entity.getConv_unread_count();
        if (convUnreadCount != null) {
            stmt.bindLong(19, convUnreadCount);
        }

        // true and false become 1 and 0. null leaves the column NULL, which readEntity turns back
        // into null rather than false.
        Boolean convNewPost = entity.getConv_new_post();
        if (convNewPost != null) {
            stmt.bindLong(20, convNewPost ? 1L: 0L);
        }

        // The bytes are bound as they are, and readEntity hands them back to the entity in the
        // same form.
        byte[] convParticipants = entity.getConv_participants();
        if (convParticipants != null) {
            stmt.bindBlob(21, convParticipants);
        }

        Boolean convCanInvite = entity.getConv_can_invite();
        if (convCanInvite != null) {
            stmt.bindLong(22, convCanInvite ? 1L: 0L);
        }

        Boolean convCanUpload = entity.getConv_can_upload();
        if (convCanUpload != null) {
            stmt.bindLong(23, convCanUpload ? 1L: 0L);
        }

        Boolean convCanClose = entity.getConv_can_close();
        if (convCanClose != null) {
            stmt.bindLong(24, convCanClose ? 1L: 0L);
        }

        Boolean convIsClose = entity.getConv_is_close();
        if (convIsClose != null) {
            stmt.bindLong(25, convIsClose ? 1L: 0L);
        }

        Boolean convIsDeleted = entity.getConv_is_deleted();
        if (convIsDeleted != null) {
            stmt.bindLong(26, convIsDeleted ? 1L: 0L);
        }

        String forumName = entity.getForum_name();
        if (forumName != null) {
            stmt.bindString(27, forumName);
        }

        String chatRoomLogo = entity.getChat_room_logo();
        if (chatRoomLogo != null) {
            stmt.bindString(28, chatRoomLogo);
        }

        String chatRoomName = entity.getChat_room_name();
        if (chatRoomName != null) {
            stmt.bindString(29, chatRoomName);
        }

        Boolean isChatUnread = entity.getIs_chat_unread();
        if (isChatUnread != null) {
            stmt.bindLong(30, isChatUnread ? 1L: 0L);
        }

        Boolean isChatRoomDeleted = entity.getIs_chat_room_deleted();
        if (isChatRoomDeleted != null) {
            stmt.bindLong(31, isChatRoomDeleted ? 1L: 0L);
        }

        // Bound as a plain number with no range check.
        Integer chatRoomVisibleStatus = entity.getChat_room_visible_status();
        if (chatRoomVisibleStatus != null) {
            stmt.bindLong(32, chatRoomVisibleStatus);
        }

        // The three recipient blobs take positions 33 to 35, matching ordinals 32 to 34 one place
        // higher.
        byte[] pmRecipentUsernames = entity.getPm_recipent_usernames();
        if (pmRecipentUsernames != null) {
            stmt.bindBlob(33, pmRecipentUsernames);
        }

        byte[] pmRecipentDisplaynames = entity.getPm_recipent_displaynames();
        if (pmRecipentDisplaynames != null) {
            stmt.bindBlob(34, pmRecipentDisplaynames);
        }

        byte[] pmRecipentUids = entity.getPm_recipent_uids();
        if (pmRecipentUids != null) {
            stmt.bindBlob(35, pmRecipentUids);
        }

        String shortContent = entity.getShortContent();
        if (shortContent != null) {
            // Position 36 is the last placeholder and matches SHORT_CONTENT, the 36th column.
            stmt.bindString(36, shortContent);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this table's first column in the cursor, so the key sits at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Builds a new entity and fills it through the overload below, so both read paths share
        // one column mapping.
        Message entity = new Message();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Every column is checked for NULL first because the primitive Cursor getters cannot
        // return null, and a missing value must stay distinct from 0 or false.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMsg_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsg_type(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPm_state(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        // Rebuilds the Date from the stored milliseconds, so 1500 becomes a Date 1.5 seconds after
        // the epoch, whatever the device's time zone.
        entity.setTimeStamp(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setPm_inbox_id(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPm_from_user_name(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPm_from_display_name(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPm_from_uid(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPm_sender_avatar(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setConv_reply_count(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setConv_participant_count(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setConv_last_uid(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setConv_unread_count(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        // Read with getShort and compared with 0, so any non-zero stored value gives true.
        entity.setConv_new_post(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        // The stored bytes go to the entity as read. Their format is left to whoever reads the
        // entity.
        entity.setConv_participants(cursor.isNull(offset + 20) ? null : cursor.getBlob(offset + 20));
        entity.setConv_can_invite(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setConv_can_upload(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setConv_can_close(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
        entity.setConv_is_close(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
        entity.setConv_is_deleted(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
        entity.setForum_name(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setChat_room_logo(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setChat_room_name(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setIs_chat_unread(cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0);
        entity.setIs_chat_room_deleted(cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0);
        entity.setChat_room_visible_status(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setPm_recipent_usernames(cursor.isNull(offset + 32) ? null : cursor.getBlob(offset + 32));
        entity.setPm_recipent_displaynames(cursor.isNull(offset + 33) ? null : cursor.getBlob(offset + 33));
        entity.setPm_recipent_uids(cursor.isNull(offset + 34) ? null : cursor.getBlob(offset + 34));
        // offset + 35 is the last column read, matching ordinal 35 and statement position 36.
        entity.setShortContent(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
    }

    @Override
    public Long updateKeyAfterInsert(Message entity, long rowId) {
        // rowId is what SQLite returned for the insert, which for this table equals ID. Inserting
        // a message with a null id into a table whose largest id is 99 normally gives 100, and the
        // entity then holds 100.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Message entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean isEntityUpdateable() {
        // True because every row has an ID, so the base class can find the row again by its key.
        return true;
    }


}
