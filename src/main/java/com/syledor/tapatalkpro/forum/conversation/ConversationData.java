/*
 * Holds one conversation message for display. Only its data fields are serializable state. The two
 * layout fields are transient, so they are dropped when the object is serialized; after it is read
 * back, getPostContent and getAttach return null until the views are built again.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.widget.LinearLayout;

import com.melvodex.postlib.model.Attachment;
import com.syledor.tapatalkpro.bean.Participant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One message of a conversation (get_conversation "list"): its text, author, time and
 * attachments, plus the content views built for it once and reused when the row is bound again.
 */
public class ConversationData implements Serializable {

    public String msgId;
    public String content;
    public String authorId;
    public String post_time;
    public int timestamp;
    public boolean is_online;
    /**
     * Defaults to "normal" until set otherwise.
     */
    public String userIdentity = "normal";
    public Participant participant;
    public List<Attachment> bottomAttachments = new ArrayList<>();
    /**
     * Caches the content view built for this message so a row bound again can reuse it. Being
     * transient, it never crosses serialization.
     */
    public transient LinearLayout postContent;
    public transient LinearLayout attach;

    public String getMsgId() {
        return msgId;
    }

    /** The message's BBCode text, which the content builder parses. */
    public String getPosts() {
        return content;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public String getPost_time() {
        return post_time;
    }

    public Participant getParticipant() {
        return participant;
    }

    public void setParticipant(Participant participant) {
        this.participant = participant;
    }

    public List<Attachment> getBottomAttachments() {
        return bottomAttachments;
    }

    public LinearLayout getPostContent() {
        return postContent;
    }

    public void setPostContent(LinearLayout postContent) {
        this.postContent = postContent;
    }

    public LinearLayout getAttach() {
        return attach;
    }

    /**
     * Setter for the attach field, named differently from its getter getAttach.
     */
    public void setAttachLay(LinearLayout attach) {
        this.attach = attach;
    }

    public boolean isIs_online() {
        return is_online;
    }

    public String getUserIdentity() {
        return userIdentity;
    }
}
