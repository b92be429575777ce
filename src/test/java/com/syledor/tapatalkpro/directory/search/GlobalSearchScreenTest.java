/*
 * Checks global search from the keyboard. The test opens TKSearchContainerActivity and takes its
 * first page as a GroupSearchFragment. It waits for that page's adapter, types a keyword and
 * presses Enter, then polls the adapter's recommendedGroup section until a forum appears. Finally
 * it asserts that this forum comes first.
 */
package com.syledor.tapatalkpro.directory.search;

import static app.forum.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;

import com.melvodex.base.model.MelvodexForum;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.syledor.tapatalkpro.MelvodexApp;
import org.robolectric.RuntimeEnvironment;

import app.person.holder.GroupSearchFragment;
import stubserver.StubServers;

/** Global search: a keyword submitted in the search box lists the matching forums. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvodexApp.class)
public class GlobalSearchScreenTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void submittedKeywordListsTheMatchingForum() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TKSearchContainerActivity.class);
        final TKSearchContainerActivity activity = Robolectric.buildActivity(TKSearchContainerActivity.class, intent).setup().get();
        // Depends on page 0 being the group search page; if the pages are reordered, this cast
        // throws.
        final GroupSearchFragment groups = (GroupSearchFragment) activity.pages.get(0);
        // The adapter is created after setup returns, so reading recommendedGroup before this wait
        // would fail with a null adapter.
        waitFor(() -> groups.adapter != null);

        activity.searchEditText.setText("Boise");
        // Only a key-down Enter is sent, so the search box must submit on ACTION_DOWN.
        activity.searchEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> {
            for (Object item : groups.adapter.recommendedGroup.getItems()) {
                if (item instanceof MelvodexForum) return true;
            }
            return false;
        });
        assertEquals("Boise Riders", ((MelvodexForum) groups.adapter.recommendedGroup.getItems().get(0)).getName());
    }
}
