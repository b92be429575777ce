package app.follow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.award.ParseResult;
import app.signin.PeopleTestSupport;
import stubserver.StubServers;

/** Following a forum user as the signed-in app account (rider and gravelgal, forum user 3). */
@RunWith(RobolectricTestRunner.class)
public class FollowRequestTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    static MelvodexForum forum() {
        MelvodexForum forum = new MelvodexForum();
        forum.setId(1704);
        return forum;
    }

    @Test
    public void unfollowAndFollowAUserAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        // the forum user of gravelgal's app account, whom rider follows; the test ends as it began
        ParseResult unfollowed = new FollowRequest(context, forum()).unfollow("3").toBlocking().single();
        assertTrue(unfollowed.complete);
        ParseResult followed = new FollowRequest(context, forum()).follow("3", "gravelgal", true).toBlocking().single();
        assertTrue(followed.text, followed.complete);
    }

    @Test
    public void followingYourselfIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        ParseResult self = new FollowRequest(context, forum()).follow("2", "rider", true).toBlocking().single();
        assertFalse(self.complete);
        assertTrue(self.text.length() > 0);
    }
}
