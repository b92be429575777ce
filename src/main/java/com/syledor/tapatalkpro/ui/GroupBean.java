/*
 * Holds one titled section of rows for a grouped list.
 */
package com.syledor.tapatalkpro.ui;

import java.util.ArrayList;

/**
 * One section of a sectioned list: its title and the rows under it.
 */
public class GroupBean {
    private String title;
    private ArrayList<Object> childrenList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Object> getChildrenList() {
        return childrenList;
    }

    public void setChildrenList(ArrayList<Object> childrenList) {
        // A null list becomes a new empty one, so getChildrenList never returns null. A non-null
        // list is kept by reference, not copied.
        this.childrenList = childrenList == null ? new ArrayList<>() : childrenList;
    }
}
