/*
 * Tests a profile update against the stub servers, turning the callback-based ProfileUpdater into
 * a blocking call. One test renames the signed-in account and checks that a name another account
 * already uses is refused. It then restores the original name so later tests see the original
 * data.
 */
package account.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import app.network.request.ApiResponse;
import app.signin.PeopleTestSupport;
import stubserver.StubServers;

/** Updating the signed-in app account's profile (api/user/profile/update). */
@RunWith(RobolectricTestRunner.class)
public class ProfileUpdaterTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    static ApiResponse update(Context context, HashMap<String, String> params) throws Exception {
        // The arrays let the anonymous callback hand back the response and the done flag; waitFor
        // polls that flag.
        final ApiResponse[] out = new ApiResponse[1];
        final boolean[] done = new boolean[1];
        new ProfileUpdater(context).updateProfile(params, new ProfileUpdater.ProfileUpdateCallback() {
            @Override
            public void onProfileUpdated(ApiResponse response) {
                out[0] = response;
                done[0] = true;
            }
        });
        PeopleTestSupport.waitFor(() -> done[0]);
        return out[0];
    }

    @Test
    public void signedInUserChangesTheirName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PeopleTestSupport.signIn("gravelgal@mail.example", "gravel-2024"));

        HashMap<String, String> params = new HashMap<>();
        params.put("username", "gravelqueen");
        ApiResponse response = update(context, params);
        assertTrue(response.success);
        assertEquals("gravelqueen", response.data.optString("username"));

        // a name another account has is refused
        params.put("username", "rider");
        ApiResponse taken = update(context, params);
        assertFalse(taken.success);
        // A refusal arrives as an unsuccessful response with code 409, not as an exception.
        assertEquals(409, taken.code);

        // the shared data is put back
        params.put("username", "gravelgal");
        // Reuses the same map; only the username changes between calls.
        assertTrue(update(context, params).success);
    }
}
