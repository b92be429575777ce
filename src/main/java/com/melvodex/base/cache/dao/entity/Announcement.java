/*
 * Plain holder for one ANNOUNCEMENT row, with public fields, getters and setters over the same
 * three values.
 */
package com.melvodex.base.cache.dao.entity;

/**
 * An announcement topic of a forum that the user has already seen; FID and TOPIC_ID are unique
 * together.
 */
public class Announcement {

    public Long id;
    /**
     * The forum id kept as a string; together with topicId it forms the unique pair, so one
     * announcement is stored once per forum.
     */
    public String fid;
    public String topicId;

    public Announcement() {
    }

    public Announcement(Long id, String fid, String topicId) {
        this.id = id;
        this.fid = fid;
        this.topicId = topicId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
