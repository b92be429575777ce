/*
 * Drives the avatar confirmation step against the stub servers. The test signs in, opens
 * ObUploadAvatarActivity with "is_confirm_userinfo" set, writes a small file in the cache
 * directory as the picked image, and presses submit. It then reads the results in three places:
 * the stub account's stored avatar name, the default shared preferences, and the account's stored
 * settings. All three checks name account 90001, so they rely on that being the stub id of the
 * signed-in email.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.signin.PeopleTestSupport;
import stubserver.StubServers;

/** The confirm-profile step uploads the picked avatar (user/avatar/upload), records the confirmation (user/settings/add) and finishes. */
@RunWith(RobolectricTestRunner.class)
public class ObUploadAvatarActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once for the class, so every request the activity makes goes to the stubs started
        // here.
        StubServers.start();
    }

    @Test
    public void pickedAvatarIsUploadedAndTheStepFinishes() throws Exception {
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObUploadAvatarActivity.class);
        intent.putExtra("is_confirm_userinfo", true);
        ObUploadAvatarActivity activity = Robolectric.buildActivity(ObUploadAvatarActivity.class, intent).setup().get();
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // The 321 zero bytes fix the upload size, and the size appears in the stored name the
            // assertion expects: 90001-321.png.
            out.write(new byte[321]);
        }
        activity.fragment.imageUri = Uri.fromFile(picked);
        activity.fragment.submitButton.performClick();

        // Upload and settings calls finish off the main thread, so the test polls for finishing
        // before it reads any server state.
        PeopleTestSupport.waitFor(activity::isFinishing);
        assertTrue(StubServers.data().accounts.get(90001L).avatar.endsWith("90001-321.png"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("melvodex_has_confirmed_user_info", false));
        // This setting is polled rather than asserted at once, so it need not be stored yet when
        // the activity finishes.
        PeopleTestSupport.waitFor(() -> "1".equals(String.valueOf(StubServers.data().accounts.get(90001L).settings.get("confirmed_userinfo"))));
    }
}
