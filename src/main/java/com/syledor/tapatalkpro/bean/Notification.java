/*
 * Holds one page of notifications together with a badge total and a flag, with plain accessors; it
 * is Serializable, so it can be passed between screens.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the notification feed.
 */
public class Notification implements Serializable {
    public static final long serialVersionUID = -1294651052087325537L;

    /**
     * Starts as an empty list, so a page with no items is non-null until a setter replaces it,
     * possibly with null.
     */
    public ArrayList<NotificationData> notificationDatas = new ArrayList<>();
    /**
     * Stored separately from the list; nothing here derives it from the items.
     */
    public int totalBadgeNumber;
    public boolean containsTip;

    public ArrayList<NotificationData> getNotificationDatas() {
        return notificationDatas;
    }

    public void setNotificationDatas(ArrayList<NotificationData> notificationDatas) {
        this.notificationDatas = notificationDatas;
    }

    public int getTotalBadgeNumber() {
        return totalBadgeNumber;
    }

    public void setTotalBadgeNumber(int totalBadgeNumber) {
        this.totalBadgeNumber = totalBadgeNumber;
    }

    public boolean isContainsTip() {
        return containsTip;
    }

    public void setContainsTip(boolean containsTip) {
        this.containsTip = containsTip;
    }
}
