/*
 * Holds one conversation participant as plain mutable fields, each with a getter and setter pair,
 * and does no parsing or validation of its own.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A participant of a conversation.
 */
public class Participant implements Serializable {
    /**
     * Fixed so serialized instances keep matching this class while the field set is unchanged;
     * changing it makes earlier serialized forms unreadable.
     */
    public static final long serialVersionUID = 6021573308426911201L;

    public String userId;
    public String userName;
    public String icon_url;
    public boolean online;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
