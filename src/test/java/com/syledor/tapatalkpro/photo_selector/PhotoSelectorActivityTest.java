/*
 * Drives PhotoSelectorActivity under Robolectric in two ways. The first test feeds taps straight
 * into its PhotoGridFragment, then checks selectedPaths and the result the activity finishes with.
 * The second test lets MediaPicker start the picker from the avatar onboarding screen, builds the
 * picker from that very intent, and hands the picker's result intent back to the screen. It writes
 * a real, empty file in the cache directory, so the path handed back names a file that exists.
 */
package com.syledor.tapatalkpro.photo_selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.boiseriders.R;

import com.syledor.tapatalkpro.directory.onboarding.ObUploadAvatarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.main.ui.photo.PhotoGridFragment;
import app.media.MediaPicker;

/** Picking photos: taps toggle photos up to the limit; a long tap returns the choice; a single pick reaches the caller as "image". */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorActivityTest {

    @Test
    public void pickedPhotosComeBackToTheCaller() {
        // A limit of 2 means the third different tap arrives when the selection is already full.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class).putExtra("max_select_count", 2);
        PhotoSelectorActivity activity = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
        PhotoGridFragment grid = (PhotoGridFragment) activity.getSupportFragmentManager().findFragmentById(R.id.image_grid);
        // Trace: a and b are kept, c is not kept while two are chosen, and tapping a again removes
        // it, so only b is left.
        grid.onPhotoClick("/sdcard/a.jpg");
        grid.onPhotoClick("/sdcard/b.jpg");
        grid.onPhotoClick("/sdcard/c.jpg");
        grid.onPhotoClick("/sdcard/a.jpg");
        assertEquals(Arrays.asList("/sdcard/b.jpg"), activity.selectedPaths);

        // finishWithSelection adds the long-tapped path after the current selection, so the result
        // lists b first and c second.
        activity.finishWithSelection("/sdcard/c.jpg");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("/sdcard/b.jpg", "/sdcard/c.jpg"),
                Shadows.shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void avatarStepGetsThePhotoPickedInTheGallery() throws Exception {
        ObUploadAvatarActivity screen = Robolectric.buildActivity(ObUploadAvatarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ObUploadAvatarActivity.class).putExtra("is_confirm_userinfo", true)).setup().get();
        File photo = new File(screen.getCacheDir(), "trail.jpg");
        // The file stays empty; it only has to exist for the path to mean something.
        new FileOutputStream(photo).close();
        // the avatar step's "Gallery" choice
        MediaPicker.getInstance().openPicker(screen.fragment, 1000, false, 1, true);
        // The picker is built from the intent MediaPicker actually fired, so it gets whatever
        // extras MediaPicker put on it.
        Intent pick = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class, pick).setup().get();
        ((PhotoGridFragment) picker.getSupportFragmentManager().findFragmentById(R.id.image_grid)).onPhotoClick(photo.getPath());

        // The same request intent and the picker's result are delivered back to the screen; its
        // fragment then holds a file Uri of the picked path.
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());
        assertEquals(Uri.fromFile(photo), screen.fragment.imageUri);
    }
}
