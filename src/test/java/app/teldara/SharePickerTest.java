/*
 * Robolectric tests of the share screen opened by a text/plain ACTION_SEND intent, which
 * shareTrailReport builds. Fragment 1 of TkShareActivity is the forum picker, checked through
 * offers. Fragment 0 is the people list; its rows are laid out so child 0 exists, and then that
 * row is clicked. One people test follows the click into CreateMessageActivity; the other starts
 * from a guest forum, waits for the login prompt, then signs in with canSendPm cleared and runs
 * the post-login path directly. Both people tests clear ShareDataCache at the end.
 */
package app.teldara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;

import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.share.TkShareActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.forum.ForumTestSupport;
import app.signin.PeopleTestSupport;
import app.util.ForumManager;
import app.util.ForumUtils;
import stubserver.StubServers;

/** Sharing to the app offers the followed forums as targets (favourite-forum picker). */
@RunWith(RobolectricTestRunner.class)
public class SharePickerTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Polled by waitFor; it gives false while the picker has no adapter yet, and true once any
     * listed forum has the id.
     */
    static boolean offers(TeldaRaFragment picker, int forumId) {
        if (picker.adapter == null) return false;
        for (MelvodexForum forum : picker.adapter.forums) {
            if (forum.getId() == forumId) return true;
        }
        return false;
    }

    @Test
    public void followedForumIsOfferedAsAShareTarget() throws Exception {
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        MelvodexForum forum = new MelvodexForum();
        forum.setId(ForumTestSupport.FORUM_ID);
        forum.setName("Boise Riders");
        forum.setUrl("http://forum.boiseriders.example");
        forum.setFolder("mobiquo");
        forum.setExt("php");
        // Stored only through saveForum, with no login, so the picker must list a forum that is
        // followed but not signed in.
        ForumManager.getInstance().saveForum(forum);
        TkShareActivity activity = shareTrailReport();
        TeldaRaFragment picker = (TeldaRaFragment) activity.fragments.get(1);
        // Selecting page 1 shows the picker; the wait polls until its adapter lists the saved
        // forum.
        activity.viewPager.setCurrentItem(1);
        PeopleTestSupport.waitFor(() -> offers(picker, ForumTestSupport.FORUM_ID));
    }

    /** People tab: the followed member picked opens a message to them that holds the shared text. */
    @Test
    public void followedMemberGetsTheSharedText() throws Exception {
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        com.melvodex.base.forum.ForumStatus forum = app.forum.ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        // The account's password is set before the record goes into ForumManager through putForum.
        forum.melvodexForum.forumAccount.setPassword("ride-on-42");
        ForumManager.instance.putForum(forum.melvodexForum, false);
        TkShareActivity activity = shareTrailReport();
        FollowListFragment people = (FollowListFragment) activity.fragments.get(0);
        PeopleTestSupport.waitFor(() -> people.adapter != null && people.adapter.getItemCount() > 0);
        // measure(0, 0) passes UNSPECIFIED specs; the layout call then gives the list a 1080 by
        // 1920 area so child 0 exists for the click.
        people.recyclerView.measure(0, 0);
        people.recyclerView.layout(0, 0, 1080, 1920);
        // The name in the first row is read before the click; the message's recipient field must
        // then hold it.
        String picked = ((app.follow.list.FollowListAdapter.UserViewHolder) people.recyclerView.getChildViewHolder(people.recyclerView.getChildAt(0))).usernameText.getText().toString();
        people.recyclerView.getChildAt(0).performClick();
        // peek leaves the intent in the queue so getNextStartedActivity below can still take it.
        PeopleTestSupport.waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);

        com.syledor.tapatalkpro.forum.pm.CreateMessageActivity message = Robolectric.buildActivity(
                com.syledor.tapatalkpro.forum.pm.CreateMessageActivity.class, Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        // Trimmed because the recipient field may add spacing around the name.
        org.junit.Assert.assertEquals(picked, message.toInput.getText().toString().trim());
        org.junit.Assert.assertEquals("Trail report", message.contentInput.getText().toString());
        // ShareDataCache is a singleton that outlives the activity, so it is cleared here.
        ShareDataCache.getInstance().clear();
    }

    /** People tab: a member on a forum the user is signed out of asks for the forum login; once that
     *  login is an account that may not send messages, the notice says so and the screen stays to show it. */
    @Test
    public void noMessagePermissionAfterLoginIsShownAndTheScreenStays() throws Exception {
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        // A null user skips the login in signedIn, which gives this forum a guest status.
        com.melvodex.base.forum.ForumStatus guest = ForumTestSupport.signedIn(null, null, null);
        ForumManager.instance.putForum(guest.melvodexForum, false);
        TkShareActivity activity = shareTrailReport();
        FollowListFragment people = (FollowListFragment) activity.fragments.get(0);
        PeopleTestSupport.waitFor(() -> people.adapter != null && people.adapter.getItemCount() > 0);
        people.recyclerView.measure(0, 0);
        people.recyclerView.layout(0, 0, 1080, 1920);
        people.recyclerView.getChildAt(0).performClick();
        // Waits for loginState to reach 1; after that the latest dialog must carry the login_pm
        // text.
        PeopleTestSupport.waitFor(() -> people.loginState == 1);
        assertEquals(activity.getString(com.boiseriders.R.string.login_pm),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // the forum login succeeds, for an account without leave to send messages
        com.melvodex.base.forum.ForumStatus member = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        // The flag is set on the status that signedIn just cached and is set back to true in the
        // finally block below.
        member.canSendPm = false;
        try {
            // Runs the post-login path for FORUM_ID directly instead of through a login screen;
            // the notice it shows is taken as the latest alert dialog.
            ForumUtils.postLoginRequest(ForumTestSupport.FORUM_ID);
            android.app.AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(com.boiseriders.R.string.no_permission_pm), Shadows.shadowOf(notice).getMessage().toString());
            assertTrue(notice.isShowing());
            // The share activity must not be finishing, or the notice would close along with it.
            assertFalse(activity.isFinishing());
        } finally {
            member.canSendPm = true;
            ShareDataCache.getInstance().clear();
        }
    }

    /** Shares the text "Trail report" to the app: its share screen. */
    private static TkShareActivity shareTrailReport() {
        // Granted before the activity is built, so the share screen's setup finds the permission
        // already held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "Trail report");
        // setup() runs the activity through create, start and resume, so its fragments exist on
        // return.
        return Robolectric.buildActivity(TkShareActivity.class, share).setup().get();
    }
}
