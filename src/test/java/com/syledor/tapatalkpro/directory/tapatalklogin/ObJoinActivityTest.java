/*
 * Checks email sign-in through ObJoinActivity. The signIn helper opens the activity with the
 * "email_login" function and fills in the EmailLoginFragment it shows, then presses begin. The
 * first test watches the shared UserSession until it holds the stub account's id. The second test
 * waits for the server's error toast instead. UserSession is a singleton, so the helper calls
 * refresh on it before each attempt.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.constants.UserSession;
import app.onboarding2.EmailLoginFragment;
import app.signin.PeopleTestSupport;
import stubserver.StubServers;

/** Email sign-in on ObJoinActivity (v2/signin). */
@RunWith(RobolectricTestRunner.class)
public class ObJoinActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    private static EmailLoginFragment signIn(String email, String password) {
        UserSession.getInstance().refresh();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObJoinActivity.class);
        intent.putExtra("function", "email_login");
        // The "email_login" extra must make currentFragment an EmailLoginFragment, because the
        // cast below depends on it.
        ObJoinActivity activity = Robolectric.buildActivity(ObJoinActivity.class, intent).setup().get();
        EmailLoginFragment login = (EmailLoginFragment) activity.currentFragment;
        login.usernameInput.setText(email);
        login.passwordInput.setText(password);
        login.beginButton.performClick();
        return login;
    }

    @Test
    public void emailSignInStoresTheAccount() throws Exception {
        signIn("rider@mail.example", "ride-on-42");
        // Success shows only as the session's auid turning into 90001, the stub id for this email,
        // so the test polls for it.
        PeopleTestSupport.waitFor(() -> UserSession.getInstance().getAuid() == 90001);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        signIn("rider@mail.example", "wrong");
        PeopleTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text is the stub server's reply, so this string has to match the stub data
        // exactly.
        assertEquals("The username, email or password is not correct.", ShadowToast.getTextOfLatestToast());
    }
}
