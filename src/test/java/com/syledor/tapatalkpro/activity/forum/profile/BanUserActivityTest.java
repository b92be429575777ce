package com.syledor.tapatalkpro.activity.forum.profile;

import static app.forum.ForumTestSupport.call;
import static app.forum.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.feed.BanUserRequest;
import app.forum.ForumTestSupport;
import app.forum.subscribe.ApproveUserRequest;
import app.forum.subscribe.InactiveUsersAction;
import rx.Emitter;
import rx.Observable;
import stubserver.StubServers;

/** User moderation (job 45): the ban screen shows a member's refusal; the moderator bans, unbans, and approves an inactive user. */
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

    private static List<String> inactive(ApproveUserRequest request) throws Exception {
        ApproveUserRequest.ApproveUserResponse<List<UserBean>> answer = ForumTestSupport.first(Observable.create(
                new InactiveUsersAction(request, new ArrayList()), Emitter.BackpressureMode.BUFFER));
        List<String> names = new ArrayList<>();
        for (UserBean u : answer.data) names.add(u.getForumUsername());
        return names;
    }

    @Test
    public void moderatorApprovesAnInactiveUser() throws Exception {
        ForumStatus moderator = ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ApproveUserRequest request = new ApproveUserRequest(host, moderator);
        assertTrue(inactive(request).contains("newbie"));

        ApproveUserRequest.ApproveUserResponse<Boolean> approved = ForumTestSupport.first(request.approveUser(4, "newbie", true));
        assertTrue(approved.result);
        assertFalse(inactive(request).contains("newbie"));
    }
}
