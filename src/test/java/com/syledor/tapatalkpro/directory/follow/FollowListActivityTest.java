/*
 * Signs in to the app account, opens FollowListActivity for account 90001's following list, waits
 * for account 90002's row, then checks that row's forum avatar against the StubServers user data
 * and checks the following count kept in UserStats. row walks the list adapter's items and unwraps
 * TaggedValue payloads, and waitFor polls it while idling the main looper.
 */
package com.syledor.tapatalkpro.directory.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.melvodex.base.model.UserBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.forum.data.TaggedValue;
import app.signin.PeopleTestSupport;
import stubserver.StubServers;

/** The app account's following list (api/user/following/list) shows the people it follows. */
@RunWith(RobolectricTestRunner.class)
public class FollowListActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Returns null while the fragment or its adapter is unset; otherwise it considers only
     * TaggedValue items that carry a UserBean, and returns the first one with a matching auid.
     */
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
        // The extras choose the list type, the account whose list is shown and an item count of 1.
        intent.putExtra("follow_list_type", FollowListType.AUID_PROFILE_FOLLOWING);
        intent.putExtra("follow_list_auid", 90001);
        intent.putExtra("follow_list_item_count", 1);
        FollowListActivity activity = Robolectric.buildActivity(FollowListActivity.class, intent).setup().get();

        // The row arrives asynchronously from the server, so the assertions wait for it.
        waitFor(() -> row(activity, 90002) != null);
        // the row's avatar is gravelgal's forum avatar
        assertEquals(StubServers.data().users.get("3").avatar, row(activity, 90002).getForumAvatarUrl());
        // the list's count, which the profile tab shows as the account's "following" number
        assertEquals(1, app.model.link.UserStats.getInstance(context).getFollowingCount());
    }

    /**
     * Polls the condition up to a 15 s deadline: each round idles the main looper, then sleeps 20
     * ms. It throws an AssertionError on timeout.
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
