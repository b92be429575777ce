/*
 * Calls MemberListLoader.parseMembers directly on answer maps built by hand, with no server. One
 * member under "list" must come back with its string id read as fuid 34, its username, and the
 * forum's id 12. An answer with no list, or a null answer, must give an empty list rather than
 * throw.
 */
package com.syledor.tapatalkpro.directory.message;

import static org.junit.Assert.assertEquals;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picking a PM recipient: a get_member_list answer becomes the forum's members, each tagged with
 * the forum; an answer without a list gives none.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberListLoaderTest {

    @Test
    public void membersOfTheAnswer() {
        MelvodexForum forum = new MelvodexForum();
        forum.setId(12);
        HashMap<String, Object> user = new HashMap<>();
        user.put("user_id", "34");
        user.put("username", "alice");
        user.put("icon_url", "http://forum.example/a.png");
        HashMap<String, Object> answer = new HashMap<>();
        // The answer holds the list as an Object[] of maps.
        answer.put("list", new Object[]{user});

        ArrayList<UserBean> members = MemberListLoader.parseMembers(answer, forum);

        assertEquals(1, members.size());
        // The map holds "34" as a string, while getFuid is compared as the number 34.
        assertEquals(34, members.get(0).getFuid());
        assertEquals("alice", members.get(0).getForumUsername());
        // Each member is tagged with the forum's id.
        assertEquals(12, members.get(0).getFid());
    }

    @Test
    public void noListNoMembers() {
        MelvodexForum forum = new MelvodexForum();
        forum.setId(12);
        assertEquals(0, MemberListLoader.parseMembers(new HashMap<>(), forum).size());
        // A null answer must also give an empty list.
        assertEquals(0, MemberListLoader.parseMembers(null, forum).size());
    }
}
