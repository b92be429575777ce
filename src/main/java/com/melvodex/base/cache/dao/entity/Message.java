/*
 * Holds one cached message row, which may be a private message or a conversation, as public
 * nullable fields with getters and setters. Several getters replace null with a default (empty
 * string, 0, false, the epoch date, or type 1), so their callers never see null, while the plain
 * getters still pass null through. The participant map and the author list are built lazily.
 * getUserInfos reads the PM sender fields, or for conversations calls getParticipants, which
 * deserializes conv_participants on first use. Both results are cached in public fields until
 * someone resets them to null. Display fields such as the avatar, the unread flag and the Spanned
 * content are set by callers, not by the constructors.
 */
package com.melvodex.base.cache.dao.entity;

import android.text.Spanned;

import com.melvodex.base.model.UserInfo;

import app.core.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Message {

    /**
     * Integer codes stored in msg_type. getUserInfos builds authors only for PM and CONVERSATION,
     * so a message of type 2 or 3 gets an empty author list.
     */
    public static class Type {
        public static final int CONVERSATION = 0;
        public static final int PM = 1;
        @Deprecated
        public static final int CHAT = 2;
        public static final int PM_SEND = 3;
    }
    
    /**
     * Fields use nullable wrapper types throughout. Getters without a default pass null through,
     * so unboxing results such as getConv_reply_count or getConv_can_invite needs a null check
     * first.
     */
    public Long id;
    public String tid;
    public String fid;
    public String fuid;
    public String msg_id;
    public Integer msg_type;
    public String title;
    public String content;
    public Integer pm_state;
    public Date timeStamp;
    @Deprecated
    public String pm_inbox_id;
    public String pm_from_user_name;
    public String pm_from_display_name;
    public String pm_from_uid;
    public String pm_sender_avatar;
    public Integer conv_reply_count;
    public Integer conv_participant_count;
    public String conv_last_uid;
    public Integer conv_unread_count;
    public Boolean conv_new_post;
    /**
     * A Java-serialized HashMap keyed by user id, decoded by getParticipants. getUserInfos reads
     * each value as a map holding a byte[] under "username" and a String under "icon_url".
     */
    public byte[] conv_participants;
    public Boolean conv_can_invite;
    public Boolean conv_can_upload;
    public Boolean conv_can_close;
    public Boolean conv_is_close;
    public Boolean conv_is_deleted;
    public String forum_name;

    public String chat_room_logo;
    public String chat_room_name;
    public Boolean is_chat_unread;
    public Boolean is_chat_room_deleted;
    public Integer chat_room_visible_status;
    
    /**
     * These three arrays are only stored and returned here, and nothing in this class decodes
     * them.
     */
    public byte[] pm_recipent_usernames;
    public byte[] pm_recipent_displaynames;
    public byte[] pm_recipent_uids;
    public String shortContent;

    public Message() {
    }

    /**
     * Leaves every other field null, so the defaulting getters supply their fallbacks for this
     * instance.
     */
    public Message(Long id) {
        this.id = id;
    }

    /**
     * All parameters are positional and many share a type, so arguments passed in the wrong order
     * still compile but fill the wrong fields. The display fields, userInfos, participants and
     * contentSpanned are left at their defaults.
     */
    public Message(Long id, String tid, String fid, String fuid,
                   String msg_id, Integer msg_type, String title, String content,
                   Integer pm_state, Date timeStamp, String pm_inbox_id,String pm_from_user_name,String pm_from_display_name,String pm_from_uid,String pm_sender_avatar,
            Integer conv_reply_count, Integer conv_participant_count, String conv_last_uid, Integer conv_unread_count, Boolean conv_new_post, byte[] conv_participants, Boolean conv_can_invite,Boolean conv_can_upload, Boolean conv_can_close, Boolean conv_is_close, Boolean conv_is_deleted,String forum_name,
            String chat_room_logo,String chat_room_name,Boolean is_chat_unread,Boolean is_chat_room_deleted,Integer chat_room_visible_status,
            byte[] pm_recipent_usernames, byte[] pm_recipent_displaynames, byte[] pm_recipent_uids,String shortContent) {
        this.id = id;
        this.tid = tid;
        this.fid = fid;
        this.fuid = fuid;
        this.msg_id = msg_id;
        this.msg_type = msg_type;
        this.title = title;
        this.content = content;
        this.pm_state = pm_state;
        this.timeStamp = timeStamp;
        this.pm_inbox_id = pm_inbox_id;
        this.pm_from_user_name = pm_from_user_name;
        this.pm_from_display_name = pm_from_display_name;
        this.pm_from_uid = pm_from_uid;
        this.pm_sender_avatar = pm_sender_avatar;
        this.conv_reply_count = conv_reply_count;
        this.conv_participant_count = conv_participant_count;
        this.conv_last_uid = conv_last_uid;
        this.conv_unread_count = conv_unread_count;
        this.conv_new_post = conv_new_post;
        this.conv_participants = conv_participants;
        this.conv_can_invite = conv_can_invite;
        this.conv_can_upload = conv_can_upload;
        this.conv_can_close = conv_can_close;
        this.conv_is_close = conv_is_close;
        this.conv_is_deleted = conv_is_deleted;
        this.forum_name = forum_name;

        this.chat_room_logo = chat_room_logo;
        this.chat_room_name = chat_room_name;
        this.is_chat_unread = is_chat_unread;
        this.is_chat_room_deleted = is_chat_room_deleted;
        this.chat_room_visible_status = chat_room_visible_status;
       
        this.pm_recipent_usernames = pm_recipent_usernames;
        this.pm_recipent_displaynames = pm_recipent_displaynames;
        this.pm_recipent_uids = pm_recipent_uids;
        this.shortContent = shortContent;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text. So
     * fid "12" gives 12, while null, "" or "abc" all give 0, and a real 0 cannot be told apart
     * from a missing value.
     */
    public int getIntFid() {
        int intFid = 0;
        try {
            intFid = Integer.parseInt(getFid());
        } catch (NumberFormatException e) {
            // not a number, keep 0
        }
        return intFid;
    }

    public String getFuid() {
        return fuid;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public String getMsg_id() {
        // Never returns null: a missing id becomes the empty string.
        return msg_id == null? "" : msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public Integer getMsg_type() {
        // A null type defaults to 1, which is Type.PM, so an untyped message takes the PM branch
        // in getUserInfos.
        return msg_type == null? 1 : msg_type;
    }

    public void setMsg_type(Integer msg_type) {
        this.msg_type = msg_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        // Never returns null: missing content becomes the empty string.
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getPm_state() {
        // A null state reads as 0.
        return pm_state == null ? 0 : pm_state;
    }

    public void setPm_state(Integer pm_state) {
        this.pm_state = pm_state;
    }

    public Date getTimeStamp() {
        // A missing time becomes new Date(0), the epoch, so it sorts as the oldest message instead
        // of causing a null comparison.
        return timeStamp == null? new Date(0) : timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Deprecated
    public String getPm_inbox_id() {
        return pm_inbox_id;
    }

    @Deprecated
    public void setPm_inbox_id(String pm_inbox_id) {
        this.pm_inbox_id = pm_inbox_id;
    }

    public String getPm_from_user_name() {
        return pm_from_user_name;
    }

    public void setPm_from_user_name(String pm_from_user_name) {
        this.pm_from_user_name = pm_from_user_name;
    }

    public String getPm_from_display_name() {
        return pm_from_display_name;
    }

    public void setPm_from_display_name(String pm_from_display_name) {
        this.pm_from_display_name = pm_from_display_name;
    }

    public String getPm_from_uid() {
        return pm_from_uid;
    }

    public void setPm_from_uid(String pm_from_uid) {
        this.pm_from_uid = pm_from_uid;
    }

    public String getPm_sender_avatar() {
        return pm_sender_avatar;
    }

    public void setPm_sender_avatar(String pm_sender_avatar) {
        this.pm_sender_avatar = pm_sender_avatar;
    }

    public Integer getConv_reply_count() {
        return conv_reply_count;
    }

    public void setConv_reply_count(Integer conv_reply_count) {
        this.conv_reply_count = conv_reply_count;
    }

    public Integer getConv_participant_count() {
        return conv_participant_count;
    }

    public void setConv_participant_count(Integer conv_participant_count) {
        this.conv_participant_count = conv_participant_count;
    }

    public String getConv_last_uid() {
        return conv_last_uid;
    }

    public void setConv_last_uid(String conv_last_uid) {
        this.conv_last_uid = conv_last_uid;
    }

    public Integer getConv_unread_count() {
        return conv_unread_count;
    }

    public void setConv_unread_count(Integer conv_unread_count) {
        this.conv_unread_count = conv_unread_count;
    }

    public Boolean getConv_new_post() {
        // A null flag reads as false, so the result can be unboxed directly.
        return conv_new_post == null? false : conv_new_post;
    }

    public void setConv_new_post(Boolean conv_new_post) {
        this.conv_new_post = conv_new_post;
    }

    public byte[] getConv_participants() {
        return conv_participants;
    }

    public void setConv_participants(byte[] conv_participants) {
        this.conv_participants = conv_participants;
    }

    public Boolean getConv_can_invite() {
        return conv_can_invite;
    }

    public void setConv_can_invite(Boolean conv_can_invite) {
        this.conv_can_invite = conv_can_invite;
    }

    public Boolean getConv_can_upload() {
        return conv_can_upload;
    }

    public void setConv_can_upload(Boolean conv_can_upload) {
        this.conv_can_upload = conv_can_upload;
    }

    public Boolean getConv_can_close() {
        return conv_can_close;
    }

    public void setConv_can_close(Boolean conv_can_close) {
        this.conv_can_close = conv_can_close;
    }

    public Boolean getConv_is_close() {
        return conv_is_close;
    }

    public void setConv_is_close(Boolean conv_is_close) {
        this.conv_is_close = conv_is_close;
    }

    public Boolean getConv_is_deleted() {
        return conv_is_deleted;
    }

    public void setConv_is_deleted(Boolean conv_is_deleted) {
        this.conv_is_deleted = conv_is_deleted;
    }

    public String getForum_name() {
        return forum_name;
    }

    public void setForum_name(String forum_name) {
        this.forum_name = forum_name;
    }

    public String getChat_room_logo() {
        return chat_room_logo;
    }

    public void setChat_room_logo(String chat_room_logo) {
        this.chat_room_logo = chat_room_logo;
    }

    public String getChat_room_name() {
        return chat_room_name;
    }

    public void setChat_room_name(String chat_room_name) {
        this.chat_room_name = chat_room_name;
    }

    public Boolean getIs_chat_unread() {
        // A null flag reads as false, unlike getIs_chat_room_deleted, which returns null as
        // stored.
        return is_chat_unread == null ? false : is_chat_unread;
    }

    public void setIs_chat_unread(Boolean is_chat_unread) {
        this.is_chat_unread = is_chat_unread;
    }

    public Boolean getIs_chat_room_deleted() {
        return is_chat_room_deleted;
    }

    public void setIs_chat_room_deleted(Boolean is_chat_room_deleted) {
        this.is_chat_room_deleted = is_chat_room_deleted;
    }

    public Integer getChat_room_visible_status() {
        // A null status reads as 0.
        return chat_room_visible_status == null ? 0 : chat_room_visible_status;
    }

    public void setChat_room_visible_status(Integer chat_room_visible_status) {
        this.chat_room_visible_status = chat_room_visible_status;
    }

    public byte[] getPm_recipent_usernames() {
        return pm_recipent_usernames;
    }

    public void setPm_recipent_usernames(byte[] pm_recipent_usernames) {
        this.pm_recipent_usernames = pm_recipent_usernames;
    }

    public byte[] getPm_recipent_displaynames() {
        return pm_recipent_displaynames;
    }

    public void setPm_recipent_displaynames(byte[] pm_recipent_displaynames) {
        this.pm_recipent_displaynames = pm_recipent_displaynames;
    }

    public byte[] getPm_recipent_uids() {
        return pm_recipent_uids;
    }

    public void setPm_recipent_uids(byte[] pm_recipent_uids) {
        this.pm_recipent_uids = pm_recipent_uids;
    }

    public String getShortContent() {
        // Returns the empty string rather than null, matching getContent.
        return shortContent == null ? "" : shortContent;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }
    
    /**
     * Fields from here down are not set by either constructor. They are filled through their
     * setters or by direct assignment.
     */
    public String displayedUserNameStr;
    public String displayedAvatarUri;
    public int avatarPlaceHolderUri;

    public String newChatMsgId;
    
    public boolean isUnread;
    
    @Deprecated
    public boolean isChatRoomMuted;
    
    public String getDisplayedUserNameStr() {
        return displayedUserNameStr;
    }

    public void setDisplayedUserNameStr(String displayedUserNameStr) {
        this.displayedUserNameStr = displayedUserNameStr;
    }

    public String getDisplayedAvatarUri() {
        return displayedAvatarUri;
    }

    public void setDisplayedAvatarUri(String displayedAvatarUri) {
        this.displayedAvatarUri = displayedAvatarUri;
    }
    
    public int getAvatarPlaceHolderUri() {
        return avatarPlaceHolderUri;
    }
    
    public void setAvatarPlaceHolderUri(int avatarPlaceHolderUri) {
        this.avatarPlaceHolderUri = avatarPlaceHolderUri;
    }
    
    /**
     * Builds the author list on first call. That list holds at most one entry, so the count is 0
     * or 1 unless userInfos is replaced from outside.
     */
    public int getAuthorCount() {
        return getUserInfos().size();
    }

    public boolean isUnread() {
        return isUnread;
    }
    
    public void setUnread(boolean isUnread) {
        this.isUnread = isUnread;
    }
    
    public String getNewChatMsgId() {
        return newChatMsgId;
    }

    public void setNewChatMsgId(String newChatMsgId) {
        this.newChatMsgId = newChatMsgId;
    }

    /**
     * Returns only what a caller stored; nothing in this class derives it from content.
     */
    public Spanned getContentSpanned() {
        return contentSpanned;
    }

    public void setContentSpanned(Spanned contentSpanned) {
        this.contentSpanned = contentSpanned;
    }
    
    /**
     * Cache for getUserInfos, where null means not built yet. Setting it back to null forces a
     * rebuild from the current fields.
     */
    public ArrayList<UserInfo> userInfos;
    public Spanned contentSpanned;

    // lazily deserializes the participants map from conv_participants
    public HashMap<String, HashMap> getParticipants() {
        // Only a null cache triggers decoding. When decoding fails, participants stays null, so
        // every later call tries again and returns null again.
        if (null == participants) {
            ByteArrayInputStream bis = null;
            ObjectInputStream objInput = null;
            try{
                // A null conv_participants makes the ByteArrayInputStream constructor throw, and
                // the catch below turns that into a null result.
                bis = new ByteArrayInputStream(getConv_participants());
                objInput = new ObjectInputStream(bis);

                // The raw cast is unchecked: whatever map was serialized is stored, and a wrong
                // value type only shows later, when getUserInfos casts the entries.
                setParticipants((HashMap)objInput.readObject());
            } catch (Exception e) {
                // Any failure here, whether bad bytes, a missing class or a wrong cast, is printed
                // and swallowed rather than passed to the caller.
                e.printStackTrace();
            } finally {
                // Each close sits in its own try, so an exception from one does not skip the
                // other.
                try {
                    if (objInput != null) { objInput.close(); }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                try {
                    if (bis != null) { bis.close(); }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return participants;
    }

    /**
     * A map set here bypasses decoding, so getParticipants no longer reads conv_participants while
     * this field is non-null.
     */
    public void setParticipants (HashMap<String, HashMap> participants) {
        this.participants = participants;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<UserInfo> getUserInfos() {
        // Built once and cached. Later changes to the type or sender fields do not update the list
        // until userInfos is reset to null.
        if (null == userInfos) {
            userInfos = new ArrayList<UserInfo>();

            // getMsg_type maps null to PM, so the unboxed comparison in the next branch only runs
            // when msg_type is non-null.
            if(getMsg_type() == Type.PM){
                UserInfo userInfo = new UserInfo();
                // The display name wins when present. For example, display name "Ann" with user
                // name "ann42" gives username "Ann"; with an empty display name it gives "ann42".
                if(!StringUtils.isEmpty(getPm_from_display_name())){
                    userInfo.setUsername(getPm_from_display_name());
                }
                else{
                    userInfo.setUsername(getPm_from_user_name());
                }

                userInfo.setUserid(getPm_from_uid());
                userInfo.setUserAvatarUrl(getPm_sender_avatar());
                userInfos.add(userInfo);
            } else if(msg_type == Type.CONVERSATION){
                if (null != getParticipants()){
                // If conv_last_uid has no entry in the map, user is null and the first get below
                // throws inside the try, leaving the list empty instead of failing the call.
                HashMap user = getParticipants().get( getConv_last_uid() );
                try {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUserid( getConv_last_uid() );
                    // Usernames are stored as bytes and decoded with the platform default charset
                    // by the String constructor.
                    userInfo.setUsername(new String((byte[])user.get("username")));
                    userInfo.setUserAvatarUrl( (String)user.get("icon_url") );
                    userInfos.add( userInfo );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                }
            }
        }

        return userInfos;
    }

    /**
     * Cache for getParticipants, which can also be set directly through setParticipants or the
     * public field.
     */
    public HashMap<String, HashMap> participants;
    
 }
