/*
 * Holds one conversation of a conversation list as public fields with bean accessors; it is
 * Serializable, so it can be passed between screens. Participants are kept in a map from a string
 * key to Participant. The two setNew_post overloads let callers pass either a primitive or a
 * possibly null Boolean.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A conversation (multi-user private message thread) in a conversation list.
 */
public class Conversation implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it breaks the reading of conversations
     * serialized earlier.
     */
    public static final long serialVersionUID = 7788601248105313320L;

    public String conv_id;
    public String conv_subject;
    public String content;
    public String last_conv_time;
    /**
     * A numeric time kept beside the textual last_conv_time; nothing here keeps the two in step.
     */
    public long timestamp;
    public String last_user_id;
    /**
     * Has no initializer, so it stays null until set; check for null before iterating over it.
     */
    public HashMap<String,Participant> partcipated;
    public boolean new_post;
    /**
     * Stored on the item itself and serialized with it, like the other fields.
     */
    public boolean selected;

    public String getConv_id() {
        return conv_id;
    }

    public void setConv_id(String conv_id) {
        this.conv_id = conv_id;
    }

    public String getConv_subject() {
        return conv_subject;
    }

    public void setConv_subject(String conv_subject) {
        this.conv_subject = conv_subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLast_conv_time() {
        return last_conv_time;
    }

    public void setLast_conv_time(String last_conv_time) {
        this.last_conv_time = last_conv_time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLast_user_id() {
        return last_user_id;
    }

    public void setLast_user_id(String last_user_id) {
        this.last_user_id = last_user_id;
    }

    public HashMap<String,Participant> getPartcipated() {
        return partcipated;
    }

    public void setPartcipated(HashMap<String,Participant> partcipated) {
        this.partcipated = partcipated;
    }

    public boolean isNew_post() {
        return new_post;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Java picks this overload for a primitive argument; a Boolean argument goes to the overload
     * below.
     */
    public void setNew_post(boolean newPost) {
        this.new_post = newPost;
    }

    /** A null flag reads as no new post. */
    public void setNew_post(Boolean newPost) {
        // A null Boolean gives false instead of failing on unboxing, and Boolean.TRUE gives true.
        this.new_post = newPost != null && newPost;
    }
}
