/*
 * Carries the unread count for one thread, identified by the same tid, fid and fuid strings that
 * Message uses, as plain nullable fields with matching getters and setters.
 */
package com.melvodex.base.cache.dao.entity;

public class MessageStatus {

    public Long id;
    public String tid;
    public String fid;
    public String fuid;
    public Integer unread_count;

    public MessageStatus() {
    }

    public MessageStatus(Long id) {
        this.id = id;
    }

    /**
     * Positional constructor. getUnread_count returns null as stored, so callers must check it
     * before unboxing, unlike the defaulting getters on Message.
     */
    public MessageStatus(Long id, String tid, String fid, String fuid, Integer unread_count) {
        this.id = id;
        this.tid = tid;
        this.fid = fid;
        this.fuid = fuid;
        this.unread_count = unread_count;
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

    public String getFuid() {
        return fuid;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public Integer getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(Integer unread_count) {
        this.unread_count = unread_count;
    }

}
