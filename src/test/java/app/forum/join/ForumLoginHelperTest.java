/*
 * Logs in through ForumLoginHelper against the stub forum, starting from a status built with no
 * account, and checks the callback's outcome. guestStatus describes the forum by its URL, folder
 * and extension. login waits for the callback and returns its success flag together with either
 * the signed-in status or the forum's message.
 */
package app.forum.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.forum.ForumTestSupport;
import app.signin.PeopleTestSupport;
import stubserver.StubServers;

/** Logging in to the stand-in forum (RPC login) with a user name and password. */
@RunWith(RobolectricTestRunner.class)
public class ForumLoginHelperTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Each call builds a new MelvodexForum with the shared forum id and no account details.
     */
    static ForumStatus guestStatus(Activity activity) {
        MelvodexForum forum = new MelvodexForum();
        forum.setId(ForumTestSupport.FORUM_ID);
        forum.setName("Boise Riders");
        forum.setUrl("http://forum.boiseriders.example");
        forum.setFolder("mobiquo");
        forum.setExt("php");
        return ForumStatus.initialForumStatus(activity, forum, null);
    }

    static Object[] login(String name, String password) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ForumLoginHelper.LoginRequest request = new ForumLoginHelper.LoginRequest();
        request.userName = name;
        request.password = password;
        // Slot 0 holds the success flag, and slot 1 holds the status on success or the message on
        // failure; waitFor polls slot 0 until the callback has run.
        final Object[] out = new Object[2];
        new ForumLoginHelper(activity).login(guestStatus(activity), request, new ForumLoginHelper.LoginCallback() {
            @Override
            public void onResult(boolean success, ForumStatus status, String message, String extra, boolean register) {
                out[0] = success;
                out[1] = success ? status : message;
            }
        });
        PeopleTestSupport.waitFor(() -> out[0] != null);
        return out;
    }

    @Test
    public void passwordLoginSignsIn() throws Exception {
        Object[] out = login("rider", "ride-on-42");
        assertTrue((Boolean) out[0]);
        ForumStatus status = (ForumStatus) out[1];
        assertTrue(status.isLogin());
        // The stub forum gives rider the user id 2.
        assertEquals("2", status.getUserId());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheForumsMessage() throws Exception {
        Object[] out = login("rider", "not-it");
        assertFalse((Boolean) out[0]);
        // Only requires that some message came back; its wording is the forum's own.
        assertTrue(String.valueOf(out[1]).length() > 0);
    }
}
