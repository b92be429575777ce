/*
 * Plain holder for one FOLLOW_USER row, with public fields mirrored by getters and setters and no
 * logic of its own.
 */
package com.melvodex.base.cache.dao.entity;

/**
 * A Melvodex user that the signed-in user follows (table FOLLOW_USER).
 */
public class FollowUser {

    public Long id;
    /**
     * auid, fid and fuid are boxed, so a column that was never set reads as null, not 0; unlike
     * ForumAccount, these getters give no default.
     */
    public Integer auid;
    public Integer fid;
    public Integer fuid;
    public String userName;
    public String avatarUrl;

    public FollowUser() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAuid() {
        return auid;
    }

    public void setAuid(Integer auid) {
        this.auid = auid;
    }

    public Integer getFid() {
        return fid;
    }

    public void setFid(Integer fid) {
        this.fid = fid;
    }

    public Integer getFuid() {
        return fuid;
    }

    public void setFuid(Integer fuid) {
        this.fuid = fuid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
