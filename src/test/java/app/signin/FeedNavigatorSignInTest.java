/*
 * Runs FeedNavigator's email sign-in and sign-up against the servers that StubServers starts, then
 * checks both what the listener received and what UserSession holds. Outcome records the
 * listener's two arguments, and success stays null until the callback runs, which is the condition
 * each waitFor polls on. Server accounts persist for the whole run, so a second sign-up with the
 * same address meets the account the first one made.
 */
package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.constants.UserSession;
import app.network.request.ApiResponse;
import stubserver.StubServers;

/** App-account email sign-in and sign-up (FeedNavigator → SignActionCallback) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedNavigatorSignInTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    static final class Outcome implements FeedNavigator.LoginListener {
        /**
         * A boxed Boolean, so that null means no answer yet and can be told apart from a false
         * result.
         */
        Boolean success;
        ApiResponse response;

        @Override
        public void onLoginResult(boolean success, ApiResponse response) {
            this.success = success;
            this.response = response;
        }
    }

    @Test
    public void emailSignInStoresTheAccount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final Outcome outcome = new Outcome();
        new FeedNavigator(context).signIn(null, "rider@mail.example", "ride-on-42", null, outcome);
        PeopleTestSupport.waitFor(() -> outcome.success != null);
        assertTrue(outcome.success);
        // The stored app user id must be the one the server gives this account, the same id
        // MyGroupsTest reads the account's forum order from.
        assertEquals(90001, UserSession.getInstance().getAuid());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final Outcome outcome = new Outcome();
        new FeedNavigator(RuntimeEnvironment.getApplication()).signIn(null, "rider@mail.example", "wrong", null, outcome);
        PeopleTestSupport.waitFor(() -> outcome.success != null);
        assertFalse(outcome.success);
        // A refused password is reported to the user through a toast carrying the server's text,
        // in addition to the false result on the listener.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not correct"));
    }

    @Test
    public void emailSignUpCreatesAnAccountOnce() throws Exception {
        final Outcome first = new Outcome();
        FeedNavigator navigator = new FeedNavigator(RuntimeEnvironment.getApplication());
        navigator.signUpWithEmail("newrider", "newrider@mail.example", "pedal-7", null, first);
        PeopleTestSupport.waitFor(() -> first.success != null);
        assertTrue(first.success);
        // Only a lower bound is checked, since the new account's id is set by the server.
        assertTrue(UserSession.getInstance().getAuid() > 90002);

        final Outcome again = new Outcome();
        // Same email, different user name: the server refuses the second sign-up with HTTP 409
        // Conflict, so the address alone decides that the account already exists.
        navigator.signUpWithEmail("newrider2", "newrider@mail.example", "pedal-7", null, again);
        PeopleTestSupport.waitFor(() -> again.success != null);
        assertFalse(again.success);
        assertEquals(409, again.response.code);
    }
}
