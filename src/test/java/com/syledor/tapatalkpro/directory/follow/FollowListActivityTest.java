package com.syledor.tapatalkpro.directory.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.model.UserBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.forum.data.TaggedValue;
import app.follow.FollowUserRepository;
import app.follow.ProfileFollowChecker;
import app.forum.ForumTestSupport;
import app.signin.PeopleTestSupport;
import stubserver.ForumData;
import stubserver.StubServers;

/** The app account's following list (api/user/following/list) shows the people it follows. */
@RunWith(RobolectricTestRunner.class)
public class FollowListActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    static UserBean row(FollowListActivity activity, int auid) {
        if (activity.listFragment == null || activity.listFragment.adapter == null) return null;
        for (Object item : activity.listFragment.adapter.getItems()) {
            if (item instanceof TaggedValue && ((TaggedValue) item).payload instanceof UserBean
                    && ((UserBean) ((TaggedValue) item).payload).getAuid() == auid) {
                return (UserBean) ((TaggedValue) item).payload;
            }
        }
        return null;
    }

    @Test
    public void followingListShowsFollowedRider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));

        Intent intent = new Intent(context, FollowListActivity.class);
        intent.putExtra("follow_list_type", FollowListType.AUID_PROFILE_FOLLOWING);
        intent.putExtra("follow_list_auid", 90001);
        intent.putExtra("follow_list_item_count", 1);
        FollowListActivity activity = Robolectric.buildActivity(FollowListActivity.class, intent).setup().get();

        waitFor(() -> row(activity, 90002) != null);
        // the row's avatar is gravelgal's forum avatar
        assertEquals(StubServers.data().users.get("3").avatar, row(activity, 90002).getForumAvatarUrl());
        // the list's count, which the profile tab shows as the account's "following" number
        assertEquals(1, app.model.link.UserStats.getInstance(context).getFollowingCount());
    }

    /** An app account for switchback, forum user 5, that follows no one yet. */
    private static ForumData.AppAccount switchback() {
        ForumData.AppAccount switchback = new ForumData.AppAccount();
        switchback.auId = 90003;
        switchback.username = "switchback";
        switchback.forumUserId = "5";
        return switchback;
    }

    /** A later page of one's own forum following list keeps the follows that the pages before it stored. */
    @Test
    public void laterPageKeepsTheFollowsOfEarlierPages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        // switchback (forum user 5) gets an app account that rider follows too, after gravelgal (forum user 3)
        StubServers.data().accounts.put(90003L, switchback());
        StubServers.data().accounts.get(90001L).following.add(90003L);
        try {
            FollowUserRepository repository = new FollowUserRepository(context);
            // rider's (forum user 2) following list, one a page
            assertEquals(1, repository.getFollowingList(ForumTestSupport.FORUM_ID, 2, 2, 1, 1).toBlocking().single().size());
            assertEquals(1, repository.getFollowingList(ForumTestSupport.FORUM_ID, 2, 2, 2, 1).toBlocking().single().size());
            assertTrue(ProfileFollowChecker.isFollowing(ForumTestSupport.FORUM_ID, 2, 5));
            assertTrue(ProfileFollowChecker.isFollowing(ForumTestSupport.FORUM_ID, 2, 3));
        } finally {
            // puts the shared data back
            StubServers.data().accounts.get(90001L).following.remove(90003L);
            StubServers.data().accounts.remove(90003L);
        }
    }

    /** A later page of one's own forum follower list keeps the followers that the pages before it stored. */
    @Test
    public void laterPageKeepsTheFollowersOfEarlierPages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        // gravelgal (forum user 3) and switchback (forum user 5) follow rider
        ForumData.AppAccount switchback = switchback();
        switchback.following.add(90001L);
        StubServers.data().accounts.put(90003L, switchback);
        StubServers.data().accounts.get(90002L).following.add(90001L);
        try {
            FollowUserRepository repository = new FollowUserRepository(context);
            // rider's (forum user 2) follower list, one a page
            assertEquals(1, ForumTestSupport.<ArrayList<UserBean>>first(repository.getFollowerList(ForumTestSupport.FORUM_ID, 2, 2, 1, 1)).size());
            assertEquals(1, ForumTestSupport.<ArrayList<UserBean>>first(repository.getFollowerList(ForumTestSupport.FORUM_ID, 2, 2, 2, 1)).size());
            assertEquals(2, TkForumDaoCore.getFollowRelationDao().getFollowersInForum(ForumTestSupport.FORUM_ID, 2).size());
        } finally {
            // puts the shared data back
            StubServers.data().accounts.get(90002L).following.remove(90001L);
            StubServers.data().accounts.remove(90003L);
        }
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
