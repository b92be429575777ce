package com.syledor.tapatalkpro.activity.forum.profile;

import static app.forum.ForumTestSupport.call;
import static app.forum.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.melvodex.base.forum.ForumStatus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import app.feed.BanUserRequest;
import app.forum.ForumTestSupport;
import stubserver.StubServers;

/** User moderation (job 45): the ban screen shows a member's refusal; the moderator bans, then unbans from the profile's request. */
@RunWith(RobolectricTestRunner.class)
public class BanUserActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    private static BanUserActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BanUserActivity.class)
                .putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID)
                .putExtra("username", "newbie");
        return Robolectric.buildActivity(BanUserActivity.class, intent).setup().get();
    }

    private static boolean banned(ForumStatus forum) throws Exception {
        HashMap<?, ?> info = (HashMap<?, ?>) call(forum, "get_user_info", "newbie".getBytes(), "4").getResponse();
        return Boolean.TRUE.equals(info.get("is_ban"));
    }

    @Test
    public void memberIsRefusedModeratorBansAndUnbans() throws Exception {
        ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        BanUserActivity refused = open();
        refused.reasonView.setText("spam");
        ShadowToast.reset();
        refused.submit();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("permission"));
        assertFalse(refused.isFinishing());

        ForumStatus moderator = ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1");
        BanUserActivity done = open();
        done.reasonView.setText("spam");
        done.submit();
        waitFor(done::isFinishing);
        assertEquals(done.getString(com.boiseriders.R.string.ban_user_done, "newbie"), ShadowToast.getTextOfLatestToast());
        assertTrue(banned(moderator));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final Boolean[] unbanned = new Boolean[1];
        BanUserRequest request = new BanUserRequest(host, moderator, "4");
        request.listener = success -> unbanned[0] = success;
        ArrayList<Object> params = new ArrayList<>();
        params.add(request.userName);
        request.engine.call("m_unban_user", params);
        waitFor(() -> unbanned[0] != null);
        assertTrue(unbanned[0]);
        assertFalse(banned(moderator));
    }
}
