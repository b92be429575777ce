/*
 * Groups push notifications of one type for a target, using fid and pid, with a count and the list
 * of PushContent items. It is serialized by default means and exposes its data through
 * pass-through getters and setters.
 */
package com.melvodex.base.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PushDataBean implements Serializable {

    public static final long serialVersionUID = -895793828434876292L;

    /**
     * Starts at 1, not 0, and nothing here keeps it in step with the size of pushContents.
     */
    public int count = 1;

    public String type;

    public String pid;

    public String fid;

    public int id;

    /**
     * Starts as an empty list. getPushContents returns this same list, and setPushContents
     * replaces it by reference, which can also set it to null.
     */
    public ArrayList<PushContent> pushContents = new ArrayList<PushContent>();


    public int getCount() {
        return count;
    }

    public String getFid() {
        return fid;
    }

    public int getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public ArrayList<PushContent> getPushContents() {
        return pushContents;
    }

    public String getType() {
        return type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPushContents(ArrayList<PushContent> pushContents) {
        this.pushContents = pushContents;
    }

    public void setType(String type) {
        this.type = type;
    }
}
