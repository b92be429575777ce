package com.melvodex.base.model;

import app.core.StringUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * Bean for a Melvodex account, a forum user, or both. Identity is decided in equals: auid when
 * both sides have one, else fid plus fuid, else email.
 */
public class UserBean implements Serializable, Comparable<UserBean>, Cloneable {
    public static final long serialVersionUID = -8986654746702150268L;


    public Integer auid = 0;                   // Unique ID of a Melvodex user
    public String email;                       // The email used to register a Melvodex User Account
    public String tapaUsername;                // The username used to register a Melvodex User Account
    public String tapaAvatarUrl;               // The Avatar url of a Melvodex user
    public boolean isFollowing;                // Whether the authorized user follows this Melvodex user or not
    public boolean isBlocked;                  // Whether a user is blocked by current authorized user or not
    public boolean blocking;                   // Whether current authorized user is blocked by a user or not
    public Integer fid = 0;                    // Unique ID of a forum
    public String forumName;                   // The name of the forum which the forum user is under
    public Integer fuid = 0;                   // Unique ID of a forum user
    public String forumUsername;               // The username of the forum user
    public String forumAvatarUrl;              // The Avatar url of the forum user in the forum which the forum user is under
    public String forumUserDisplayName;        // The nick name of the forum user
    public String lastActivity;                // The last activity time the user has been online in the forum which the forum user is under
    public long lastActivityTimestamp;         // The last activity time stamp when the user is online
    public boolean isOnline;                   // Whether the forum user is online or not in the forum which the forum user is under
    public boolean isInvited;
    public boolean isApproved;                 //true -means a user's sign up request has been approved by forum admin
                                                // ; false-means a user has just signed up, not approved by forum admin
    public boolean isChecked;                  // Whether the UserBean is selected in users list
    public Date lastActivityTime;

    public boolean forumProfileEnable = true;  //if the forum administrator / host webmaster has configured a user profile
                                                // page or not; Default value is true
    public boolean isShowInMelvodex = false;   //if user is show in melvodex

    public boolean isChatAble;

    public int vipStatus;// vip level 0:non-vip; 1: vip ; 2: vip plus
    public boolean isVipPlus;
    public boolean isTempVip;

    public int isSendInviteEmail;

    public String userIdentity = "normal";   //normal/barry_allen/green_arrow
    public int kinRewardAmount;
    public String kinWalletAddress;
    public int ledgerAuid;
    public boolean isLightHouse;
    public int followerCount;
    public int followingCount;

    //tip gifts media
    public int diamondAwardGiftCount;
    public int goldenAwardGiftCount;
    public int silverAwardGiftCount;
    public float gotAirdropGoldPointCount;

    public float getGotAirdropGoldPointCount() {
        return gotAirdropGoldPointCount;
    }

    public void setGotAirdropGoldPointCount(float gotAirdropGoldPointCount) {
        this.gotAirdropGoldPointCount = gotAirdropGoldPointCount;
    }

    /**
     * tip gifts media getter and setter
     */
    public int getDiamondAwardGiftCount() {
        return diamondAwardGiftCount;
    }

    public void setDiamondAwardGiftCount(int diamondAwardGiftCount) {
        this.diamondAwardGiftCount = diamondAwardGiftCount;
    }

    public int getGoldenAwardGiftCount() {
        return goldenAwardGiftCount;
    }

    public void setGoldenAwardGiftCount(int goldenAwardGiftCount) {
        this.goldenAwardGiftCount = goldenAwardGiftCount;
    }

    public int getSilverAwardGiftCount() {
        return silverAwardGiftCount;
    }

    public void setSilverAwardGiftCount(int silverAwardGiftCount) {
        this.silverAwardGiftCount = silverAwardGiftCount;
    }

    public int getIsSendInviteEmail() {
        return isSendInviteEmail;
    }

    public void setIsSendInviteEmail(int isSendInviteEmail) {
        this.isSendInviteEmail = isSendInviteEmail;
    }

    public void setChatAble(boolean chatAble) {
        isChatAble = chatAble;
    }

    public boolean isForumProfileEnable() {
        return forumProfileEnable;
    }

    public void setForumProfileEnable(boolean forumProfileEnable) {
        this.forumProfileEnable = forumProfileEnable;
    }

    public boolean isShowInMelvodex() {
        return isShowInMelvodex;
    }

    public void setShowInMelvodex(boolean showInMelvodex) {
        isShowInMelvodex = showInMelvodex;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Shallow copy. Fields are shared with the original, including the mutable lastActivityTime
     * Date. If super.clone fails, the same instance is returned instead of a copy.
     */
    @Override
    public Object clone() {
        Object bean;
        try {
            bean = super.clone();
        } catch (Exception e) {
            bean = this;
        }
        return bean;
    }

    public UserBean() {
    }

    public UserBean(Integer auid, Integer fid, Integer fuid) {
        this.auid = auid;
        this.fid = fid;
        this.fuid = fuid;
    }

    /**
     * Null and non-positive ids both read as 0, so callers can treat 0 as "no Melvodex account".
     * For example, auid = -3 gives 0.
     */
    public int getAuid() {
        if (auid == null) {
            return 0;
        } else {
            return auid > 0 ? auid : 0;
        }
    }

    public String getEmail() {
        return (email == null) ? "" : email;
    }

    /**
     * Same rule as getAuid: a null or non-positive forum id reads as 0.
     */
    public int getFid() {
        if (fid == null) {
            return 0;
        } else {
            return fid > 0 ? fid : 0;
        }
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public String getForumAvatarUrl() {
        return (forumAvatarUrl == null) ? "" : forumAvatarUrl;
    }

    public String getForumName() {
        return (forumName == null) ? "" : forumName;
    }

    public String getForumUserDisplayName() {
        return forumUserDisplayName;
    }

    /**
     * Falls back to the username when the display name is empty. This writes "" into forumUsername
     * when it is null, so a call to this getter changes the bean.
     */
    public String getForumUserDisplayNameOrUserName() {
        if (!StringUtils.isEmpty(forumUserDisplayName)) {
            return forumUserDisplayName;
        } else {
            if (forumUsername == null) {
                forumUsername = "";
            }
            return forumUsername;
        }
    }

    public String getForumUsername() {
        return (forumUsername == null) ? "" : forumUsername;
    }

    /**
     * If neither the display name nor the forum username is set, the Melvodex username is used,
     * which is itself "" when null.
     */
    public String getForumUsernameOrTapaUserName() {
        if (StringUtils.isEmpty(getForumUserDisplayNameOrUserName())) {
            return getTapaUsername();
        } else {
            return getForumUserDisplayNameOrUserName();
        }
    }

    /**
     * Same rule as getAuid: a null or non-positive forum user id reads as 0.
     */
    public int getFuid() {
        if (fuid == null) {
            return 0;
        } else {
            return fuid > 0 ? fuid : 0;
        }
    }

    public Date getLastActivityTime() {
        return lastActivityTime;
    }

    public void setLastActivityTime(Date lastActivityTime) {
        this.lastActivityTime = lastActivityTime;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    public long getLastActivityTimestamp() {
        return lastActivityTimestamp;
    }

    public String getTapaAvatarUrl() {
        return tapaAvatarUrl;
    }

    public String getTapaUsername() {
        return (tapaUsername == null) ? "" : tapaUsername;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public boolean isBlocking() {
        return blocking;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isInvited() {
        return isInvited;
    }

    /**
     * True only for a positive auid, because getAuid clamps null and negatives to 0.
     */
    public boolean isTapaUser() {
        return getAuid() > 0;
    }

    public boolean isApproved() {
        return isApproved;
    }

    public void setApproved(boolean approved) {
        isApproved = approved;
    }

    public void setAuid(Integer auid) {
        this.auid = auid;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFid(Integer fid) {
        this.fid = fid;
    }

    public void setForumAvatarUrl(String forumAvatarUrl) {
        this.forumAvatarUrl = forumAvatarUrl;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public void setForumUserDisplayName(String forumUserDisplayName) {
        this.forumUserDisplayName = forumUserDisplayName;
    }

    public void setForumUsername(String forumUsername) {
        this.forumUsername = forumUsername;
    }

    public void setFuid(Integer fuid) {
        this.fuid = fuid;
    }

    public void setIsFollowing(boolean following) {
        isFollowing = following;
    }

    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    public void setLastActivityTimestamp(long lastActivityTimestamp) {
        this.lastActivityTimestamp = lastActivityTimestamp;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setInvited(boolean invited) {
        isInvited = invited;
    }

    public void setTapaAvatarUrl(String tapaAvatarUrl) {
        this.tapaAvatarUrl = tapaAvatarUrl;
    }

    public void setTapaUsername(String tapaUsername) {
        this.tapaUsername = tapaUsername;
    }

    /**
     * Backed by the standalone userName field, separate from forumUsername and tapaUsername. Null
     * reads as "".
     */
    @Deprecated
    public String getUserName() {
        return (userName == null) ? "" : userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String userName;

    /**
     * A null identity reads as "normal", matching the field's default.
     */
    public String getUserIdentity() {
        return userIdentity == null ? "normal" : userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public int getKinRewardAmount() {
        return kinRewardAmount;
    }

    public void setKinRewardAmount(int kinRewardAmount) {
        this.kinRewardAmount = kinRewardAmount;
    }

    public String getKinWalletAddress() {
        return kinWalletAddress;
    }

    public void setKinWalletAddress(String kinWalletAddress) {
        this.kinWalletAddress = kinWalletAddress;
    }

    @Override
    public boolean equals(Object other) {
        boolean sameSame = false;

        if (other instanceof UserBean) {

            // Auid wins only when both beans carry a positive auid; if either lacks one, the check
            // falls to forum ids when both beans carry them, else to email.
            if (getAuid() != 0 && ((UserBean) other).getAuid() != 0){
                sameSame = (this.getAuid() == ((UserBean) other).getAuid());
            } else if (this.getFid() != 0 && this.getFuid() != 0
                    && ((UserBean) other).getFid() != 0 && ((UserBean) other).getFuid() != 0) {
                sameSame = (this.getFid() == ((UserBean) other).getFid() &&
                        this.getFuid() == ((UserBean) other).getFuid());
            } else {
                // Last resort; two beans with no ids and no email are equal, because getEmail
                // turns null into "".
                sameSame = (this.getEmail().equals(((UserBean) other).getEmail()));
            }
        }
        return sameSame;
    }

    /**
     * Merges another bean into this one. Ids, names, avatar, activity text and timestamp are
     * copied only when the source holds a positive or non-empty value, so blanks never wipe known
     * data.
     */
    public void multiCheckCopyProperty(UserBean sourceBean) {
        if (sourceBean == null) return;
        if (sourceBean.getAuid() > 0) setAuid(sourceBean.getAuid());
        if (sourceBean.getFid() > 0) setFid(sourceBean.getFid());
        if (sourceBean.getFuid() > 0) setFuid(sourceBean.getFuid());
        if (StringUtils.isNotEmpty(sourceBean.getForumName())) setForumName(sourceBean.getForumName());
        if (StringUtils.isNotEmpty(sourceBean.getTapaUsername()))  setTapaUsername(sourceBean.getTapaUsername());
        if (StringUtils.isNotEmpty(sourceBean.getTapaAvatarUrl()))  setTapaAvatarUrl(sourceBean.getTapaAvatarUrl());
        if (StringUtils.isNotEmpty(sourceBean.getLastActivity())) setLastActivity(sourceBean.getLastActivity());
        if (sourceBean.getLastActivityTimestamp() > 0) setLastActivityTimestamp(sourceBean.getLastActivityTimestamp());

        setVipStatus(sourceBean.getVipStatus());
        setIsFollowing(sourceBean.isFollowing());
        setForumProfileEnable(sourceBean.isForumProfileEnable());
        setBlocked(sourceBean.isBlocked());
        setBlocking(sourceBean.isBlocking());

        setVipPlus(sourceBean.isVipPlus());
        setLightHouse(sourceBean.isLightHouse());
        setTempVip(sourceBean.isTempVip());
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    /**
     * Any positive vipStatus counts as VIP, including 2 (vip plus). See the level note on the
     * field.
     */
    public boolean isVip(){
        return this.vipStatus > 0;
    }

    public boolean isVipPlus(){
        return isVipPlus;
    }

    public void setVipPlus(boolean b) {
        isVipPlus = b;
    }

    public boolean isTempVip() {
        return isTempVip;
    }

    public void setTempVip(boolean tempVip) {
        isTempVip = tempVip;
    }


    //lightHouse related features
    public int getLedgerAuid() {
        return ledgerAuid;
    }

    public void setLedgerAuid(int ledgerAuid) {
        this.ledgerAuid = ledgerAuid;
    }

    public boolean isLightHouse() {
        return isLightHouse;
    }

    public void setLightHouse(boolean lightHouse) {
        isLightHouse = lightHouse;
    }

    /**
     * All beans hash to 0, since equals can match a bean with an auid to one without. That keeps
     * hash sets and maps consistent with equals, at the price of crowding one bucket.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public int compareTo(UserBean another) {
        return this.getTapaUsername().toLowerCase().compareTo(another.getTapaUsername().toLowerCase());
    }
}
