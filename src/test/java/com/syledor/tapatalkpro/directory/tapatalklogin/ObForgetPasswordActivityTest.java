/*
 * Covers three outcomes of the reset form. A known email sends the reset and closes the screen. An
 * unknown email shows the server's message in a toast and keeps the screen open. A blank field is
 * turned away with a string resource before any reply. The submit helper builds a new activity for
 * each call, fills the email field and clicks the reset button, so the tests share no screen
 * state.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.boiseriders.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.signin.PeopleTestSupport;
import stubserver.StubServers;

/** Resetting the app account's password (user/password/reset). */
@RunWith(RobolectricTestRunner.class)
public class ObForgetPasswordActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    private static ObForgetPasswordActivity submit(String email) {
        ObForgetPasswordActivity activity = Robolectric.buildActivity(ObForgetPasswordActivity.class).setup().get();
        activity.emailEditText.setText(email);
        // Clicks the button found by its view id, R.id.tid_reset_pwd_reset.
        activity.findViewById(R.id.tid_reset_pwd_reset).performClick();
        return activity;
    }

    @Test
    public void knownEmailSendsTheResetAndCloses() throws Exception {
        ObForgetPasswordActivity activity = submit("rider@mail.example");
        PeopleTestSupport.waitFor(activity::isFinishing);
    }

    @Test
    public void unknownEmailShowsTheServersMessage() throws Exception {
        ObForgetPasswordActivity activity = submit("nobody@mail.example");
        // The toast shows only after the reset call answers, so the test polls before it compares
        // the text.
        PeopleTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There is no account with that email.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyFieldShowsTheCodesMessage() {
        // Two spaces count as empty. The toast is read without waiting, so this check must run on
        // the main thread during the click itself.
        ObForgetPasswordActivity activity = submit("  ");
        assertEquals(activity.getString(R.string.tapatalkid_username_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
