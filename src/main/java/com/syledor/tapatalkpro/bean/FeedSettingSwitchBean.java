/*
 * Holds one forum's or subforum's feed switches as public booleans with bean accessors. It has no
 * logic of its own, so whichever code reads or saves the settings decides what each switch does.
 * It is Serializable, so it can be handed whole between screens.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * The feed switches of one forum or subforum in the feed settings.
 */
public class FeedSettingSwitchBean implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it breaks the reading of beans serialized
     * earlier.
     */
    public static final long serialVersionUID = 3911873514702845214L;

    public String forumId;
    public String subForumid;
    /**
     * Every switch starts false, Java's default for a boolean field, so a newly made bean has all
     * options off until they are set.
     */
    public boolean feed;
    public boolean blogSwitch;
    public boolean trendingSwitch;
    public boolean newDiscussionSwitch;
    public boolean sytariaNewDiscussionSwitch;
    public boolean replySwitch;

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getSubForumid() {
        return subForumid;
    }

    public void setSubForumid(String subForumid) {
        this.subForumid = subForumid;
    }

    public boolean isFeed() {
        return feed;
    }

    public void setFeed(boolean feed) {
        this.feed = feed;
    }

    public boolean isBlogSwitch() {
        return blogSwitch;
    }

    public void setBlogSwitch(boolean blogSwitch) {
        this.blogSwitch = blogSwitch;
    }

    public boolean isTrendingSwitch() {
        return trendingSwitch;
    }

    public void setTrendingSwitch(boolean trendingSwitch) {
        this.trendingSwitch = trendingSwitch;
    }

    public boolean isNewDiscussionSwitch() {
        return newDiscussionSwitch;
    }

    public void setNewDiscussionSwitch(boolean newDiscussionSwitch) {
        this.newDiscussionSwitch = newDiscussionSwitch;
    }

    public boolean isSytariaNewDiscussionSwitch() {
        return sytariaNewDiscussionSwitch;
    }

    public void setSytariaNewDiscussionSwitch(boolean sytariaNewDiscussionSwitch) {
        this.sytariaNewDiscussionSwitch = sytariaNewDiscussionSwitch;
    }

    public boolean isReplySwitch() {
        return replySwitch;
    }

    public void setReplySwitch(boolean replySwitch) {
        this.replySwitch = replySwitch;
    }
}
