/*
 * Holds one page of conversations in a final list that callers fill in place; getList returns that
 * same list, not a copy.
 */
package com.syledor.tapatalkpro.action.forumpm;

import com.syledor.tapatalkpro.bean.Conversation;

import java.util.ArrayList;

/**
 * One page of the forum's conversation list.
 */
public class ConversationListBean {

    public final ArrayList<Conversation> list = new ArrayList<>();

    public ArrayList<Conversation> getList() {
        return list;
    }
}
