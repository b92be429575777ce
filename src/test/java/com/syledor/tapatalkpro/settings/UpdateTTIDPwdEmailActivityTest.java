/*
 * Tests the password-change screen opened with view_type 2. A good change finishes with RESULT_OK
 * and a success toast. New passwords that differ are refused before any request. A wrong old
 * password shows the server's message, and a host that is down gives the network-error toast.
 * Every case fills the three password fields and clicks save; the cases that reach the server poll
 * with waitFor while the main looper runs.
 */
package com.syledor.tapatalkpro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.boiseriders.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.signin.PeopleTestSupport;
import stubserver.StubServers;

import static org.robolectric.Shadows.shadowOf;

/** Changing the app account's password (api/user/password/update) from the account settings. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTTIDPwdEmailActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Built through create, start and resume with the given view_type extra; every test here
     * passes 2.
     */
    static UpdateTTIDPwdEmailActivity open(int viewType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateTTIDPwdEmailActivity.class);
        intent.putExtra("view_type", viewType);
        return Robolectric.buildActivity(UpdateTTIDPwdEmailActivity.class, intent).setup().get();
    }

    @Test
    public void passwordIsChanged() throws Exception {
        assertTrue(PeopleTestSupport.signIn("gravelgal@mail.example", "gravel-2024"));
        UpdateTTIDPwdEmailActivity activity = open(2);
        activity.oldPasswordEdit.setText("gravel-2024");
        activity.newPasswordEdit.setText("gravel-2025");
        activity.confirmPasswordEdit.setText("gravel-2025");
        activity.saveButton.performClick();
        // Finishing marks success and happens only after the request answers, so the test polls
        // for it.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.tapatalkid_changepassword_success_and_login_agin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mismatchedPasswordsAreRefusedOnTheDevice() {
        // No sign-in and no wait: the mismatch is expected to be caught on the click itself, so
        // the toast is already there.
        UpdateTTIDPwdEmailActivity activity = open(2);
        activity.oldPasswordEdit.setText("ride-on-42");
        activity.newPasswordEdit.setText("ride-on-43");
        activity.confirmPasswordEdit.setText("ride-on-44");
        activity.saveButton.performClick();

        assertEquals(activity.getString(R.string.confirm_password_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongOldPasswordShowsItsMessage() throws Exception {
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        UpdateTTIDPwdEmailActivity activity = open(2);
        activity.oldPasswordEdit.setText("not-my-password");
        activity.newPasswordEdit.setText("ride-on-43");
        activity.confirmPasswordEdit.setText("ride-on-43");
        activity.saveButton.performClick();
        // The text comes from the server's answer, so it is compared as a literal rather than a
        // string resource.
        waitFor(() -> "The current password is not correct.".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("The current password is not correct.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /**
     * The same polling helper as in the account-settings test: it runs the main looper every 20 ms
     * and gives up with an AssertionError after about 15 seconds.
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void failedRequestSaysSoAndKeepsTheScreen() throws Exception {
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        UpdateTTIDPwdEmailActivity activity = open(2);
        activity.oldPasswordEdit.setText("ride-on-42");
        activity.newPasswordEdit.setText("ride-on-43");
        activity.confirmPasswordEdit.setText("ride-on-43");
        // While downHost is set, the stub backend fails requests to that host; the finally block
        // clears it so later tests see a working backend.
        StubServers.backend().downHost = "api.forumhost.example";
        try {
            activity.saveButton.performClick();
            // The progress dialog closing marks the end of the failed request; progressDialog must
            // already exist after the click.
            waitFor(() -> !activity.progressDialog.isShowing());
        } finally {
            StubServers.backend().downHost = null;
        }

        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
