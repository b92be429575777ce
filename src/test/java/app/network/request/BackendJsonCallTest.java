/*
 * Posts the sign-in form for a known account through PeopleTestSupport.postSignIn and checks the
 * ApiResponse fields. The right password gives success with account data. A wrong one gives
 * failure with code 403 and a readable description.
 */
package app.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.signin.PeopleTestSupport;
import stubserver.StubServers;

/**
 * The backend JSON path: a form POST over HTTPS (as OkTkAjaxAction sends it), the body read by
 * JsonObjectCallback and ApiResponse.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendJsonCallTest {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    @Test
    public void signInAnswersTheAccount() {
        ApiResponse ok = PeopleTestSupport.postSignIn("rider@mail.example", "ride-on-42");
        assertTrue(ok.success);
        assertNotNull(ok.data);
        // optInt yields 0 when au_id is absent, so a missing field fails this comparison instead
        // of throwing.
        assertEquals(90001, ok.data.optInt("au_id"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        ApiResponse refused = PeopleTestSupport.postSignIn("rider@mail.example", "nope");
        assertFalse(refused.success);
        assertEquals(403, refused.code);
        // The description doubles as the failure message, so a mismatch shows the server's text.
        assertTrue(refused.description, refused.description.contains("not correct"));
    }
}
