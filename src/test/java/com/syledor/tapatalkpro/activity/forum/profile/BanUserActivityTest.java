/*
 * Covers banning and approving a member on the shared forum. A member's attempt on BanUserActivity
 * is refused with a permission message. A moderator then bans the same account from its profile
 * menu and sees the ban badge, with the Ban item gone. The test then unbans it through
 * BanUserRequest's engine, leaving the account unbanned for later runs. The second test lists
 * inactive users with InactiveUsersAction, approves the account with ApproveUserRequest, and
 * checks it has left the list.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import static app.forum.ForumTestSupport.call;
import static app.forum.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.feed.BanUserRequest;
import app.forum.ForumTestSupport;
import app.forum.subscribe.ApproveUserRequest;
import app.forum.subscribe.InactiveUsersAction;
import app.profile.adapter.ProfileFragment;
import app.profile.adapter.UserViewHolder;
import rx.Emitter;
import rx.Observable;
import stubserver.StubServers;

/** User moderation: the ban screen shows a member's refusal; the moderator bans from the member's profile, which then shows the ban, unbans, and approves an inactive user. */
@RunWith(RobolectricTestRunner.class)
public class BanUserActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Every test here targets the same account, passed under "username".
     */
    private static BanUserActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BanUserActivity.class)
                .putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID)
                .putExtra("username", "newbie");
        return Robolectric.buildActivity(BanUserActivity.class, intent).setup().get();
    }

    /**
     * Reads is_ban from get_user_info. Boolean.TRUE.equals treats a missing or non-boolean value
     * as not banned.
     */
    private static boolean banned(ForumStatus forum) throws Exception {
        HashMap<?, ?> info = (HashMap<?, ?>) call(forum, "get_user_info", "newbie".getBytes(), "4").getResponse();
        return Boolean.TRUE.equals(info.get("is_ban"));
    }

    @Test
    public void memberIsRefusedModeratorBansAndUnbans() throws Exception {
        ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        BanUserActivity refused = open();
        refused.reasonView.setText("spam");
        // Clears earlier toasts, so the wait ends only on the refusal caused by this submit.
        ShadowToast.reset();
        refused.submit();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("permission"));
        assertFalse(refused.isFinishing());

        // the moderator opens newbie's profile and picks Ban in its menu
        ForumStatus moderator = ForumTestSupport.signedIn("trailboss", "mod-secret-1", "1");
        // Same refresh as the avatar test: it saves the moderator account and drops the cached
        // status, so the profile opens with moderator rights.
        moderator.melvodexForum.forumAccount.setPassword("mod-secret-1");
        app.util.ForumManager.instance.putForum(moderator.melvodexForum, false);
        app.core.ForumStatusManager.getInstance().forumStatusCache.remove(ForumTestSupport.FORUM_ID);
        ForumTestSupport.first(app.core.ForumStatusManager.getInstance().getLoginForumStatus(RuntimeEnvironment.getApplication(), moderator.melvodexForum));
        ProfilesActivity profile = ProfilesActivityTest.open("4", "newbie");
        ProfilesActivityTest.waitFor(() -> ProfilesActivityTest.header(profile) != null);
        // Lets the toolbar menu be rebuilt for the loaded header before its items are read.
        ShadowLooper.idleMainLooper();
        // Item 54 carries the Ban title and starts the ban screen for result.
        assertEquals(profile.getString(com.boiseriders.R.string.ban), profile.getToolbar().getMenu().findItem(54).getTitle().toString());
        assertTrue(profile.getToolbar().getMenu().performIdentifierAction(54, 0));
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        BanUserActivity done = Robolectric.buildActivity(BanUserActivity.class, started.intent).setup().get();
        done.reasonView.setText("spam");
        done.submit();
        waitFor(done::isFinishing);
        // The ban is confirmed both by the toast naming the account and by get_user_info.
        assertEquals(done.getString(com.boiseriders.R.string.ban_user_done, "newbie"), ShadowToast.getTextOfLatestToast());
        assertTrue(banned(moderator));

        // back on the profile, the reloaded header shows the ban badge and the menu no longer offers Ban
        shadowOf(profile).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // The header is reloaded after the result; the test waits until the reloaded one reports
        // the ban.
        ProfilesActivityTest.waitFor(() -> ProfilesActivityTest.header(profile) != null && ProfilesActivityTest.header(profile).isBan());
        ProfileFragment shown = (ProfileFragment) profile.getSupportFragmentManager().findFragmentById(com.boiseriders.R.id.profiles_container);
        // Lays out the list by hand so the header's view holder, which holds banLogo, exists.
        shown.recyclerView.measure(0, 0);
        shown.recyclerView.layout(0, 0, 1080, 1920);
        assertEquals(View.VISIBLE, ((UserViewHolder) shown.recyclerView.findViewHolderForAdapterPosition(0)).banLogo.getVisibility());
        ShadowLooper.idleMainLooper();
        assertNull(profile.getToolbar().getMenu().findItem(54));

        // A bare activity, only to give the request the host it takes.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the listener lambda store the answer; null means no answer has
        // arrived yet.
        final Boolean[] unbanned = new Boolean[1];
        BanUserRequest request = new BanUserRequest(host, moderator, "4");
        request.listener = success -> unbanned[0] = success;
        ArrayList<Object> params = new ArrayList<>();
        params.add(request.userName);
        // Calls m_unban_user directly with the request's user name; the listener then reports
        // whether it succeeded.
        request.engine.call("m_unban_user", params);
        waitFor(() -> unbanned[0] != null);
        assertTrue(unbanned[0]);
        assertFalse(banned(moderator));
    }

    /**
     * Wraps InactiveUsersAction in an Observable that buffers under backpressure, takes its first
     * answer and collects the forum usernames it lists.
     */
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

        // approveUser answers through an Observable; first() waits for it, and result tells
        // whether the forum accepted the approval.
        ApproveUserRequest.ApproveUserResponse<Boolean> approved = ForumTestSupport.first(request.approveUser(4, "newbie", true));
        assertTrue(approved.result);
        // Once approved, the account must no longer be listed as inactive.
        assertFalse(inactive(request).contains("newbie"));
    }
}
