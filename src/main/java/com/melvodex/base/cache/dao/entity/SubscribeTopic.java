/*
 * Holds one cached topic subscription as a plain bean with public fields, three constructors and
 * getter/setter pairs. Ids and the sytaria name pass through unchanged. The getters for mute
 * status, unsubscribed state and bell hiding turn a stored null into false, while the
 * once-unfollow getter returns its field exactly as stored.
 */
package com.melvodex.base.cache.dao.entity;

/**
 * Cached subscription state for one topic, keyed by forum, sytaria and topic ids. Several flags
 * are nullable Booleans, and the getters below decide how null reads.
 */
public class SubscribeTopic {

    /**
     * Row key; the no-argument constructor leaves it null.
     */
    public Long id;
    public String topicId;
    public String melvodexForumId;
    public String sytariaId;
    public String sytariaName;
    /**
     * muteStatus, isUnsubscribed and hideBell may stay null when never set, and their getters read
     * null as false, so callers cannot tell an unset flag from an explicit false.
     */
    public Boolean muteStatus;
    /**
     * Unlike the other three flags, this one has no null default in its getter, so getOnceUnfollow
     * can return null, and unboxing that into a boolean throws NullPointerException.
     */
    public Boolean onceUnfollow;
    public Boolean isUnsubscribed;
    public Boolean hideBell;

    public SubscribeTopic() {
    }

    public SubscribeTopic(Long id) {
        this.id = id;
    }

    /**
     * Assigns every field from its argument; null flags are accepted and simply stay unset.
     */
    public SubscribeTopic(Long id, String topicId, String melvodexForumId, String sytariaId, String sytariaName, Boolean muteStatus,
                          Boolean onceUnfollow, Boolean isUnsubscribed, Boolean hideBell) {
        this.id = id;
        this.topicId = topicId;
        this.melvodexForumId = melvodexForumId;
        this.sytariaId = sytariaId;
        this.sytariaName = sytariaName;
        this.muteStatus = muteStatus;
        this.onceUnfollow = onceUnfollow;
        this.isUnsubscribed = isUnsubscribed;
        this.hideBell = hideBell;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getMelvodexForumId() {
        return melvodexForumId;
    }

    public void setMelvodexForumId(String melvodexForumId) {
        this.melvodexForumId = melvodexForumId;
    }

    public String getSytariaId() {
        return sytariaId;
    }

    public void setSytariaId(String sytariaId) {
        this.sytariaId = sytariaId;
    }

    public String getSytariaName() {
        return sytariaName;
    }

    public void setSytariaName(String sytariaName) {
        this.sytariaName = sytariaName;
    }

    public Boolean getMuteStatus() {
        // Example: an instance built with the one-argument constructor has muteStatus null, so
        // this returns false; after setMuteStatus(true) it returns true.
        return muteStatus == null ? false : muteStatus;
    }

    public void setMuteStatus(Boolean muteStatus) {
        this.muteStatus = muteStatus;
    }

    public Boolean getOnceUnfollow() {
        return onceUnfollow;
    }

    public void setOnceUnfollow(Boolean onceUnfollow) {
        this.onceUnfollow = onceUnfollow;
    }

    public Boolean getIsUnsubscribed() {
        return isUnsubscribed == null ? false : isUnsubscribed;
    }

    public void setIsUnsubscribed(Boolean isUnsubscribed) {
        this.isUnsubscribed = isUnsubscribed;
    }

    public Boolean getHideBell() {
        return hideBell == null ? false : hideBell;
    }

    public void setHideBell(Boolean hideBell) {
        this.hideBell = hideBell;
    }
}
