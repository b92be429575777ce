/*
 * Carries the id and title of a topic item together with its author's id, name and avatar, as
 * public fields with matching getters and setters. It does no parsing or checking of its own. The
 * fixed serialVersionUID keeps serialized instances readable as long as the fields stay the same.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A topic (or blog) item that a notification points at.
 */
public class SytariaDisplayItemBean implements Serializable {
    public static final long serialVersionUID = -4123390715862114510L;

    public String topicId;
    public String topicTitle;
    public String authorId;
    public String authorName;
    public String authorAvatar;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }
}
