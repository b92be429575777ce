/*
 * Carries the summary of one reply (author, short text and time) as public fields with partial
 * accessors. Nothing here parses or checks the values, so whoever fills the bean decides their
 * formats.
 */
package com.melvodex.postlib.model;

import java.io.Serializable;

/** The latest reply of a topic as feed cards show it. */
public class TopicReplyInfoBean implements Serializable {
    /**
     * Java serialization checks this value, so changing it breaks reading beans serialized before
     * the change.
     */
    public static final long serialVersionUID = 8620174016423509741L;

    /**
     * auId has no setter, and postId and replyTime have no getter, so code that needs those goes
     * through the public fields.
     */
    public String postId;
    public String userId;
    public int auId;
    public String userName;
    public String userIconUrl;
    public String shortContent;
    public long replyTime;

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAuId() {
        return auId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public String getShortContent() {
        return shortContent;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }
}
