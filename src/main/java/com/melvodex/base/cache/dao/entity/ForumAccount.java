/*
 * Holds one forum's account row and smooths over unset columns: most getters turn a null number or
 * flag into 0 or false, while setters store whatever they are given. The fields are public, so
 * code reading them directly still sees the nulls that the getters hide. Serializable lets the
 * account travel inside ForumStatus.
 */
package com.melvodex.base.cache.dao.entity;

import java.io.Serializable;

/**
 * The user's account on one forum: one FORUM_ACCOUNT row per TK_FORUM row, keyed by the forum id.
 * A user id of 0 means no forum login (guest).
 */
public class ForumAccount implements Serializable {
    /**
     * A fixed id keeps serialized copies readable across builds as long as the fields stay
     * compatible.
     */
    public static final long serialVersionUID = 2317940418373922046L;

    public Long forumId;
    public Integer userId;
    public String userName;
    public String displayName;
    public String password;
    public String userIconUrl;
    public Integer postCount;
    public Long listOrder;
    public Integer ssoStatus;
    public Boolean useAuEmail;

    public ForumAccount() {
    }

    public ForumAccount(Long forumId) {
        this.forumId = forumId;
    }

    /** A row read from a LEFT JOIN without account columns has a null forum id; it reads as 0. */
    public Long getForumId() {
        return forumId == null ? 0L : forumId;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    /**
     * A null id reads as 0, the guest value, so callers can test for a login without a null check.
     */
    public Integer getUserId() {
        return userId == null ? 0 : userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    /**
     * An unset post count reads as 0.
     */
    public Integer getPostCount() {
        return postCount == null ? 0 : postCount;
    }

    public void setPostCount(Integer postCount) {
        this.postCount = postCount;
    }

    /**
     * An unset list order reads as 0, so such rows sort together with those stored as 0.
     */
    public Long getListOrder() {
        return listOrder == null ? 0L : listOrder;
    }

    public void setListOrder(Long listOrder) {
        this.listOrder = listOrder;
    }

    /**
     * Unlike the other numeric getters, this returns null when the status was never set.
     */
    public Integer getSsoStatus() {
        return ssoStatus;
    }

    public void setSsoStatus(Integer ssoStatus) {
        this.ssoStatus = ssoStatus;
    }

    public Boolean getUseAuEmail() {
        // Null reads as false, so the option is off unless it was stored as true.
        return useAuEmail == null ? Boolean.FALSE : useAuEmail;
    }

    public void setUseAuEmail(Boolean useAuEmail) {
        this.useAuEmail = useAuEmail;
    }
}
