/*
 * Holds what the forum home loads when it opens: a notification count, a welcome message and
 * several flags, with plain accessors. The flags are boxed Booleans, so each one can also be null.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * What the forum home loads on open: unread notifications, welcome message and group flags.
 */
public class ForumInitiateData implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it breaks the reading of data serialized
     * earlier.
     */
    public static final long serialVersionUID = 2284017739905126615L;

    /**
     * A primitive, so it reads 0 when the value was never set.
     */
    public int unreadNotificationCount;
    public String welcomeMessage;
    /**
     * Boxed, so this flag and those below it are null until set, as distinct from false.
     */
    public Boolean ttInvite;
    public Boolean enableWelcomeMessage;
    public Boolean owner;
    public Boolean adultForum;
    public Boolean rLinkEnabled;

    public int getUnreadNotificationCount() {
        return unreadNotificationCount;
    }

    public void setUnreadNotificationCount(int unreadNotificationCount) {
        this.unreadNotificationCount = unreadNotificationCount;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    /**
     * Returns the boxed value. Using it directly in a condition unboxes it and throws
     * NullPointerException when it is null, and the same holds for the getters below.
     */
    public Boolean isTtInvite() {
        return ttInvite;
    }

    public void setTtInvite(Boolean ttInvite) {
        this.ttInvite = ttInvite;
    }

    public Boolean isEnableWelcomeMessage() {
        return enableWelcomeMessage;
    }

    public void setEnableWelcomeMessage(Boolean enableWelcomeMessage) {
        this.enableWelcomeMessage = enableWelcomeMessage;
    }

    public Boolean isOwner() {
        return owner;
    }

    public void setOwner(Boolean owner) {
        this.owner = owner;
    }

    public Boolean isAdultForum() {
        return adultForum;
    }

    public void setAdultForum(Boolean adultForum) {
        this.adultForum = adultForum;
    }

    public Boolean isRLinkEnabled() {
        return rLinkEnabled;
    }

    public void setRLinkEnabled(Boolean rLinkEnabled) {
        this.rLinkEnabled = rLinkEnabled;
    }
}
