/*
 * Holds one poll option's text, its tally and the current user's pick. The setters let a vote
 * update the count and the selection in place, while text is set only through the public field.
 */
package com.melvodex.postlib.model;

import java.io.Serializable;

/** One option of a poll, its votes and whether the user picked it. */
public class VoteOption implements Serializable {
    public static final long serialVersionUID = 7311920481180526104L;

    public String text;
    public int voteCount;
    public boolean selected;

    public String getText() {
        return text;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
