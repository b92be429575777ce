/*
 * Robolectric tests of the search container's first page, which is a GroupSearchFragment. One test
 * types a keyword and sends Enter, then polls the adapter's recommended group until a forum
 * appears and checks the name of the first item. The other test binds the first interest tag into
 * its view holder. It then draws the same icon drawable again on its own and checks that the tag's
 * colour did not carry over onto it.
 */
package com.syledor.tapatalkpro.directory.search;

import static app.forum.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import androidx.core.content.ContextCompat;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.InterestTagBean;

import com.melvodex.base.model.MelvodexForum;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.syledor.tapatalkpro.MelvodexApp;
import org.robolectric.RuntimeEnvironment;

import app.person.holder.GroupSearchFragment;
import app.person.holder.InterestTagViewHolder;
import stubserver.StubServers;

/** Global search: a keyword submitted in the search box lists the matching forums. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvodexApp.class)
public class GlobalSearchScreenTest {

    @BeforeClass
    public static void servers() throws Exception {
        // This starts the stub servers that supply the search results and interest tags.
        StubServers.start();
    }

    @Test
    public void submittedKeywordListsTheMatchingForum() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TKSearchContainerActivity.class);
        final TKSearchContainerActivity activity = Robolectric.buildActivity(TKSearchContainerActivity.class, intent).setup().get();
        // The cast expects page 0 to be the group search fragment.
        final GroupSearchFragment groups = (GroupSearchFragment) activity.pages.get(0);
        // Results land in this adapter, so typing waits until it exists.
        waitFor(() -> groups.adapter != null);

        activity.searchEditText.setText("Boise");
        // Only the ACTION_DOWN half of Enter is sent, and that alone has to submit the search.
        activity.searchEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The search finishes asynchronously, so the poll scans the recommended group and stops at
        // the first MelvodexForum item.
        waitFor(() -> {
            for (Object item : groups.adapter.recommendedGroup.getItems()) {
                if (item instanceof MelvodexForum) return true;
            }
            return false;
        });
        // The poll accepts a forum at any position, but this cast and check expect it at index 0.
        assertEquals("Boise Riders", ((MelvodexForum) groups.adapter.recommendedGroup.getItems().get(0)).getName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void categoryTintStaysOnItsOwnIcon() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TKSearchContainerActivity.class);
        final TKSearchContainerActivity activity = Robolectric.buildActivity(TKSearchContainerActivity.class, intent).setup().get();
        final GroupSearchFragment groups = (GroupSearchFragment) activity.pages.get(0);
        waitFor(() -> groups.adapter != null && !groups.adapter.interestGroup.getItems().isEmpty());
        InterestTagBean tag = groups.adapter.interestGroup.getItems().get(0);
        // The holder only needs to exist long enough to bind the tag, which is what could tint the
        // shared icon.
        new InterestTagViewHolder(LayoutInflater.from(activity).inflate(R.layout.ob_interest_first_item_layout, null), null).bindTag(tag);

        // the icon drawn anywhere else keeps its own grey, not the tag's colour
        Drawable icon = ContextCompat.getDrawable(activity, tag.getDrawableResId());
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 96, 96);
        icon.draw(new Canvas(bitmap));
        int painted = 0;
        // This scans row by row with x = i % 96 and y = i / 96, so i = 97 is (1,1). It stops at
        // the first non-transparent pixel, since a transparent pixel reads as 0.
        for (int i = 0; i < 96 * 96 && painted == 0; i++) painted = bitmap.getPixel(i % 96, i / 96);
        // A value of 0 would mean the icon drew nothing, which would make the colour check below
        // pass for no reason.
        assertNotEquals(0, painted);
        // Alpha is masked off so only RGB is compared. For example, a tag colour of 0xFF3366CC
        // becomes 0x3366CC.
        assertNotEquals(Color.parseColor(tag.getColor()) & 0xffffff, painted & 0xffffff);
    }
}
