/*
 * Holds one notification item as public fields with bean accessors: ids, type strings, forum
 * details, a count, the users involved and the items it points at. It is Serializable, so it can
 * be passed between screens. Both lists start empty and non-null, while every String field starts
 * null. Nothing here links the forum id fields to the forum object, so whoever fills the item
 * keeps them consistent.
 */
package com.syledor.tapatalkpro.bean;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of the notification feed: its type, forum, users and the items it points at.
 */
public class NotificationData implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it breaks the reading of items serialized
     * earlier.
     */
    public static final long serialVersionUID = -8447139360131795503L;

    /**
     * id and feedId are two separate fields with no link between them in this class.
     */
    public String id;
    public String feedId;
    public String forumId;
    public String forumName;
    /**
     * Stored apart from melvodexForum below; setting one leaves the other unchanged.
     */
    public String melvodexForumId;
    public MelvodexForum melvodexForum;
    public String notificationType;
    public String subType;
    public String sytaRiaId;
    public String sytaRiaName;
    public String title;
    public String postId;
    /**
     * A primitive, like tokenCount, so both read 0 until set.
     */
    public int group;
    public String taskId;
    public int tokenCount;
    /**
     * Starts empty, like displayItemList, so readers can iterate over either list without a null
     * check unless a setter has stored null.
     */
    public ArrayList<UserInfo> userList = new ArrayList<>();
    public ArrayList<SytariaDisplayItemBean> displayItemList = new ArrayList<>();
    /**
     * The three flags below start false until set.
     */
    public boolean unread;
    public boolean newItem;
    public boolean showBadgeNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getMelvodexForumId() {
        return melvodexForumId;
    }

    public void setMelvodexForumId(String melvodexForumId) {
        this.melvodexForumId = melvodexForumId;
    }

    public MelvodexForum getMelvodexForum() {
        return melvodexForum;
    }

    public void setMelvodexForum(MelvodexForum melvodexForum) {
        this.melvodexForum = melvodexForum;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getSytaRiaId() {
        return sytaRiaId;
    }

    public void setSytaRiaId(String sytaRiaId) {
        this.sytaRiaId = sytaRiaId;
    }

    public String getSytaRiaName() {
        return sytaRiaName;
    }

    public void setSytaRiaName(String sytaRiaName) {
        this.sytaRiaName = sytaRiaName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTokenCount() {
        return tokenCount;
    }

    public void setTokenCount(int tokenCount) {
        this.tokenCount = tokenCount;
    }

    public ArrayList<UserInfo> getUserList() {
        return userList;
    }

    /**
     * Replaces the stored list with the one passed in rather than adding to it.
     */
    public void setUserList(ArrayList<UserInfo> userList) {
        this.userList = userList;
    }

    public ArrayList<SytariaDisplayItemBean> getDisplayItemList() {
        return displayItemList;
    }

    public void setDisplayItemList(ArrayList<SytariaDisplayItemBean> displayItemList) {
        this.displayItemList = displayItemList;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isNewItem() {
        return newItem;
    }

    /**
     * The setter's name differs from the field's, so code that finds bean properties by name may
     * not pair it with isNewItem.
     */
    public void setIsNewItem(boolean newItem) {
        this.newItem = newItem;
    }

    public boolean isShowBadgeNumber() {
        return showBadgeNumber;
    }

    public void setShowBadgeNumber(boolean showBadgeNumber) {
        this.showBadgeNumber = showBadgeNumber;
    }
}
