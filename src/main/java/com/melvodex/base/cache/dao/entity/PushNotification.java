/*
 * Holds the contents of one push notification as nullable strings plus a timestamp, with a getter
 * and setter for each field and no validation or defaults. It implements Serializable, so whole
 * instances can be written and read back through Java object serialization, which ties the stored
 * form to the field set and serialVersionUID. The full constructor fills every field except
 * feedId, which only its setter or direct assignment sets. The pid field is exposed through
 * getPushId and setPushId.
 */
package com.melvodex.base.cache.dao.entity;

import java.io.Serializable;

public class PushNotification implements Serializable{
	/**
	 * Must stay unchanged for previously serialized instances to deserialize; a different value
	 * makes reading them fail with InvalidClassException.
	 */
	public static final long serialVersionUID = 7262683772510568262L;
	/**
	 * All fields are public, so they can be changed without going through the setters, and the
	 * setters add no checks.
	 */
	public Long id;
    public String type;
	public String forum_chat_id;
    /**
     * java.util.Date is Serializable, so the timestamp is written and restored along with the rest
     * of the object.
     */
    public java.util.Date timestamp;
    public String did;
    public String pid;
    public String author;
    public String uid;
    public String author_avatar;
    public String title;
    public String content;
    public String room_type;
    public String sub_type;
    public String subfid;
    public String room_name;
    public String location;
    public String event;
    public String alert;
    /**
     * Not a constructor parameter, so an instance built by the full constructor has feedId null
     * until setFeedId is called.
     */
    public String feedId;
    public String topic_image;
	public String msg;

    public static final String ForumName = "fname";

    public PushNotification() {
    }

    public PushNotification(Long id) {
        this.id = id;
    }

    // the last parameter is accepted but not stored
    public PushNotification(Long id, String type, String forum_chat_id,
			java.util.Date timestamp, String did, String pid,
			String author, String uid, String author_avatar, String title,
			String content, String room_type, String sub_type, String subfid,
			String room_name, String location, String event, String alert,
			String topic_image, String msg, String reserved) {
        // Assignments follow the parameter order. Since every parameter except id and timestamp is
        // a String, a misplaced argument compiles and lands in the wrong field.
        this.id = id;
        this.type = type;
		this.forum_chat_id = forum_chat_id;
        this.timestamp = timestamp;
        this.did = did;
        this.pid = pid;
        this.author = author;
        this.uid = uid;
        this.author_avatar = author_avatar;
        this.title = title;
        this.content = content;
        this.room_type = room_type;
        this.sub_type = sub_type;
        this.subfid = subfid;
        this.room_name = room_name;
        this.location = location;
        this.event = event;
        this.alert = alert;
        this.topic_image = topic_image;
		this.msg = msg;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

	public String getForum_chat_id() {
		return forum_chat_id;
	}

	public void setForum_chat_id(String forum_chat_id) {
		this.forum_chat_id = forum_chat_id;
	}

    public java.util.Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(java.util.Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    /**
     * Exposes pid under a different name; this pair and the public field read and write the same
     * value.
     */
    public String getPushId() {
        return pid;
    }

    public void setPushId(String pid) {
        this.pid = pid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAuthor_avatar() {
        return author_avatar;
    }

    public void setAuthor_avatar(String author_avatar) {
        this.author_avatar = author_avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public String getSubfid() {
        return subfid;
    }

    public void setSubfid(String subfid) {
        this.subfid = subfid;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getTopic_image() {
        return topic_image;
    }

    public void setTopic_image(String topic_image) {
        this.topic_image = topic_image;
    }

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
