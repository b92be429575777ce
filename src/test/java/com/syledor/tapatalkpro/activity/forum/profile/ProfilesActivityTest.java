package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.melvodex.base.model.ForumUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.profile.adapter.ProfileFragment;
import app.profile.adapter.UserTopicsFragment;
import stubserver.StubServers;

/** A forum member's profile (get_user_info) opens with the member's header row. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    static ForumUser header(ProfilesActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(com.boiseriders.R.id.profiles_container);
        if (!(fragment instanceof ProfileFragment)) return null;
        ProfileFragment profile = (ProfileFragment) fragment;
        if (profile.forumUser == null) return null;
        for (Object item : profile.adapter.getItems()) {
            if (item instanceof ForumUser) return (ForumUser) item;
        }
        return null;
    }

    @Test
    public void memberProfileShowsTheMember() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfilesActivity.class);
        intent.putExtra("melvodex_forum_id", 1704);
        intent.putExtra("userId", "3");
        intent.putExtra("username", "gravelgal");
        ProfilesActivity activity = Robolectric.buildActivity(ProfilesActivity.class, intent).setup().get();

        waitFor(() -> header(activity) != null);
        assertEquals("gravelgal", header(activity).getName());
    }

    /** Job 63: the member's post count opens their topics (search by user). */
    @Test
    public void postCountOpensTheMembersTopics() throws Exception {
        ProfilesActivity activity = open("3", "gravelgal");
        waitFor(() -> header(activity) != null);
        ProfileFragment profile = (ProfileFragment) activity.getSupportFragmentManager().findFragmentById(com.boiseriders.R.id.profiles_container);
        ((app.profile.adapter.ProfileActionListener) profile.adapter.actionListener).onPostCountClicked(null);
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(com.boiseriders.R.id.profiles_container);
            return f instanceof UserTopicsFragment && !((UserTopicsFragment) f).topics.isEmpty();
        });
        UserTopicsFragment topics = (UserTopicsFragment) activity.getSupportFragmentManager().findFragmentById(com.boiseriders.R.id.profiles_container);
        System.out.println("DBG " + topics.topics);
    }

    static ProfilesActivity open(String userId, String username) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfilesActivity.class);
        intent.putExtra("melvodex_forum_id", 1704);
        intent.putExtra("userId", userId);
        intent.putExtra("username", username);
        return Robolectric.buildActivity(ProfilesActivity.class, intent).setup().get();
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
