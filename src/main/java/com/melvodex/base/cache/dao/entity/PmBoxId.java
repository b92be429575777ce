/*
 * Stores the inbox id and send-box id known for one fid, together with the time they were last
 * saved. It is a plain holder with no defaults or validation.
 */
package com.melvodex.base.cache.dao.entity;

public class PmBoxId {

    public String fid;
    public java.util.Date lastSavedTime;
    public String inboxId;
    public String sendBoxId;

    public PmBoxId() {
    }

    /**
     * Sets only fid. lastSavedTime and both box ids stay null until they are set, so readers must
     * allow for null.
     */
    public PmBoxId(String fid) {
        this.fid = fid;
    }

    public PmBoxId(String fid, java.util.Date lastSavedTime, String inboxId, String sendBoxId) {
        this.fid = fid;
        this.lastSavedTime = lastSavedTime;
        this.inboxId = inboxId;
        this.sendBoxId = sendBoxId;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public java.util.Date getLastSavedTime() {
        return lastSavedTime;
    }

    public void setLastSavedTime(java.util.Date lastSavedTime) {
        this.lastSavedTime = lastSavedTime;
    }

    public String getInboxId() {
        return inboxId;
    }

    public void setInboxId(String inboxId) {
        this.inboxId = inboxId;
    }

    public String getSendBoxId() {
        return sendBoxId;
    }

    public void setSendBoxId(String sendBoxId) {
        this.sendBoxId = sendBoxId;
    }

}
