/*
 * Opens SyledorGalleryActivity with two image URLs and position 1. It checks that the pager has
 * both pages and starts on the second, and that a click on a page view finishes the activity.
 */
package com.syledor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.boiseriders.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The image gallery opens on the tapped image of the list and closes on a tap. */
@RunWith(RobolectricTestRunner.class)
public class SyledorGalleryActivityTest {

    @Test
    public void galleryOpensOnTheTappedImage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyledorGalleryActivity.class)
                .putExtra("data", new ArrayList<>(Arrays.asList("http://forum.boiseriders.example/attachment/1", "http://forum.boiseriders.example/attachment/2")))
                .putExtra("position", 1);
        // position is a zero-based index into the data list, so 1 selects the second URL.
        SyledorGalleryActivity activity = Robolectric.buildActivity(SyledorGalleryActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.gallery_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // getChildAt(0) is the first page view the pager holds, not necessarily page 0; a click on
        // any page is expected to close the gallery.
        pager.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
