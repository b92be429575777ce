/*
 * Holds one forum member's profile: identity, activity, post count, ban and ignore flags,
 * registration fields and free-form custom fields. It relies on default Java serialization, so
 * every non-transient field travels with it. Any editFields entries are written through
 * CustomRegisterField's own writeObject. Accessors are plain pass-throughs, except that
 * getDisplayName falls back to name. Identity for equals and hashCode rests on displayName, not
 * id, so users placed in hash-based collections must not have their displayName changed.
 */
package com.melvodex.base.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ForumUser implements Serializable {
    public static final long serialVersionUID = 2209229545261179365L;
    public String id;
    public String name;
    public String description;
    public Date regTime;
    public Date lastActivity;
    public int postCount;
    public String iconUrl;
    public boolean online;
    public String currentActivity;
    public String displayText;
    public boolean canBan;
    public boolean isBan;
    public String displayName;
    /**
     * Starts null; unlike customField, it is never initialised here.
     */
    public ArrayList<CustomRegisterField> editFields;
    /**
     * Starts as an empty list; AddCustomField appends to it, and getCustomField exposes it
     * directly.
     */
    public ArrayList<HashMap<String, String>> customField = new ArrayList<HashMap<String, String>>();
    public boolean isIgnoreUser;
    public  String topicId;
    /**
     * Defaults to "normal" for newly built users; a deserialized user takes whatever value was
     * stored.
     */
    public String userIdentity = "normal";

    public String getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(String currentActivity) {
        this.currentActivity = currentActivity;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisplayName() {
        // Example: displayName null and name "amy" gives "amy". An empty displayName is not null,
        // so "" is returned as is.
        return displayName == null ? name : displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getLastActivity() {
        return lastActivity;
    }

    public void setLastActivity(Date lastActivity) {
        this.lastActivity = lastActivity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public Date getRegTime() {
        return regTime;
    }

    public void setRegTime(Date registrationDate) {
        this.regTime = registrationDate;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean isOnline) {
        this.online = isOnline;
    }

    public boolean isCanBan() {
        return canBan;
    }

    public void setCanBan(boolean canBan) {
        this.canBan = canBan;
    }

    public boolean isBan() {
        return isBan;
    }

    public void setBan(boolean isBan) {
        this.isBan = isBan;
    }

    /**
     * Returns the live list, so changes the caller makes show up in this user.
     */
    public ArrayList<HashMap<String, String>> getCustomField() {
        return customField;
    }

    /**
     * Appends without checking for null or duplicates, so the same map added twice appears twice.
     */
    public void AddCustomField(HashMap<String, String> map) {
        customField.add(map);
    }

    /**
     * Two users match only by a non-null display name equal to this one's; id is ignored. Users
     * whose displayName is null match only themselves. hashCode follows displayName.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ForumUser) {
            ForumUser user = (ForumUser) o;
            if (user.displayName != null && user.displayName.equals(this.displayName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null displayName hashes to 0; this stays consistent with equals because such users
        // equal only themselves.
        return displayName == null ? 0 : displayName.hashCode();
    }

    public boolean isIgnoreUser() {
        return isIgnoreUser;
    }

    public void setIgnoreUser(boolean isIgnoreUser) {
        this.isIgnoreUser = isIgnoreUser;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }
}
