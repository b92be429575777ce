/*
 * Robolectric tests that drive the profile screens against the stub servers. One test signs in a
 * forum user and gives the profile fragment a freshly written PNG as if the photo picker had
 * returned it. It then polls until the header's icon URL contains "/attachment/". A second test
 * taps another member's avatar row and builds AvatarPreviewActivity from the intent that tap
 * started. A third test passes a saved file to OpenFileAction and reads the intent wrapped in the
 * chooser. Opening the screen and polling go through helpers in ProfilesActivityTest.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

import app.forum.ForumTestSupport;
import app.profile.adapter.OpenFileAction;
import app.profile.adapter.ProfileFragment;
import app.profile.adapter.UserViewHolder;
import stubserver.StubServers;

/** A picked avatar is uploaded to the forum (upload_avatar) and the profile shows it; another member's avatar opens AvatarPreviewActivity. */
@RunWith(RobolectricTestRunner.class)
public class AvatarPreviewActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        // This runs once before any test in the class, so every test can reach the stub endpoints.
        StubServers.start();
    }

    static ProfileFragment profile(ProfilesActivity activity) {
        // The cast expects a ProfileFragment in profiles_container, and it throws
        // ClassCastException if another fragment sits there.
        return (ProfileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.profiles_container);
    }

    @Test
    public void pickedAvatarIsUploadedAndShown() throws Exception {
        ForumStatus forum = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        forum.melvodexForum.forumAccount.setPassword("ride-on-42");
        app.util.ForumManager.instance.putForum(forum.melvodexForum, false);
        // The forum's cached status is removed before the login below, so that the login does not
        // start from an entry left by an earlier test.
        app.core.ForumStatusManager.getInstance().forumStatusCache.remove(ForumTestSupport.FORUM_ID);
        // The profile is opened only after this login's first result has arrived.
        ForumTestSupport.first(app.core.ForumStatusManager.getInstance().getLoginForumStatus(RuntimeEnvironment.getApplication(), forum.melvodexForum));
        ProfilesActivity activity = ProfilesActivityTest.open("2", "rider");
        // The header and the fragment's presenter must both exist before the picked image is
        // delivered.
        ProfilesActivityTest.waitFor(() -> ProfilesActivityTest.header(activity) != null && profile(activity).presenter != null);

        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // This is a blank 120×90 bitmap. PNG is lossless, so the quality value of 100 has no
            // effect.
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Image image = new Image();
        image.path = picked.getPath();
        // The fragment is called directly with request code 1000, RESULT_OK and the Image under
        // the "image" extra, as a picker result would come back.
        profile(activity).onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("image", image));

        // String.valueOf turns a null icon URL into "null", so the poll keeps waiting instead of
        // throwing.
        ProfilesActivityTest.waitFor(() -> String.valueOf(ProfilesActivityTest.header(activity).getIconUrl()).contains("/attachment/"));
    }

    @Test
    public void membersAvatarOpensThePreview() throws Exception {
        ProfilesActivity activity = ProfilesActivityTest.open("3", "gravelgal");
        ProfilesActivityTest.waitFor(() -> ProfilesActivityTest.header(activity) != null);
        ProfileFragment profile = profile(activity);
        // Robolectric does not lay the list out by itself, and without a measured 1080×1920 frame
        // there would be no holder at position 0.
        profile.recyclerView.measure(0, 0);
        profile.recyclerView.layout(0, 0, 1080, 1920);
        ((UserViewHolder) profile.recyclerView.findViewHolderForAdapterPosition(0)).avatarView.performClick();

        Intent preview = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AvatarPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is built from the very intent the tap started, so it receives that intent's
        // extras.
        AvatarPreviewActivity shown = org.robolectric.Robolectric.buildActivity(AvatarPreviewActivity.class, preview).setup().get();
        shown.findViewById(R.id.avatar_preview_image).performClick();
        assertTrue(shown.isFinishing());
    }

    /** A saved avatar opens in the chooser through the app's FileProvider, not as a file:// URI (Android 7 and newer). */
    @Test
    public void savedAvatarOpensThroughTheFileProvider() throws Exception {
        // This preview is built without an intent, only to serve as a Context and an Activity for
        // OpenFileAction.
        AvatarPreviewActivity shown = org.robolectric.Robolectric.buildActivity(AvatarPreviewActivity.class).setup().get();
        File saved = new File(shown.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new OpenFileAction<File>(shown).call(saved);

        // A chooser carries the real view intent under EXTRA_INTENT, so the URI scheme is read
        // from there.
        Intent view = Shadows.shadowOf(shown).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", view.getData().getScheme());
    }
}
