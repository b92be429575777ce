/*
 * Reads one category's forums two ways from the same stub data. The first test calls
 * OnboardingForumRepository.fetchForumsByCategory directly and takes what ForumTestSupport.first
 * returns: a LinkedHashMap from category id to its list of forums. The second test opens
 * CategoryActivity with an InterestTagBean.InnerTag extra and waits for its adapter to hold a
 * forum. Both tests run under MelvodexApp, so the app's own Application class is in place when the
 * repository and the activity are built.
 */
package com.syledor.tapatalkpro.directory.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.bean.InterestTagBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.syledor.tapatalkpro.MelvodexApp;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import app.onboarding.OnboardingForumRepository;
import app.forum.ForumTestSupport;
import stubserver.StubServers;

/** Browse categories: the forums of one category, as the category screen loads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvodexApp.class)
public class CategoryBrowseTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void categoryForumsAreKeyedByCategory() throws Exception {
        // Requests the single category id "1" with the second argument 1. The reply is keyed by
        // that same id string, which is why the lookup below uses "1".
        LinkedHashMap<String, ArrayList> map = ForumTestSupport.first(new OnboardingForumRepository(RuntimeEnvironment.getApplication())
                .fetchForumsByCategory(new ArrayList<>(Arrays.asList("1")), 1));
        assertNotNull(map.get("1"));
        // The stub data must list "Boise Riders" first, both here for category 1 and below for
        // category 2.
        assertEquals("Boise Riders", ((MelvodexForum) map.get("1").get(0)).getName());
    }

    @Test
    public void categoryScreenListsTheCategorysForums() throws Exception {
        InterestTagBean.InnerTag tag = new InterestTagBean.InnerTag();
        // The second id, 2, and the name reach CategoryActivity through the "category_inner"
        // extra, which is the only input the screen gets.
        tag.setSecondId(2);
        tag.setSecondTagName("Sports");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class);
        intent.putExtra("category_inner", tag);
        final CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        // Loading is asynchronous and the adapter may hold items of other types, so the test waits
        // until any MelvodexForum appears.
        ForumTestSupport.waitFor(() -> {
            for (Object item : activity.adapter.getItems()) {
                if (item instanceof MelvodexForum) return true;
            }
            return false;
        });
        // Index 0 is cast directly, so the forum must come first in the list once loading ends,
        // not merely appear in it.
        assertEquals("Boise Riders", ((MelvodexForum) activity.adapter.getItems().get(0)).getName());
        // Also checks the RecyclerView's attached adapter, so the items really reach the list view
        // as well as the adapter's backing list.
        assertTrue(activity.recyclerView.getAdapter().getItemCount() > 0);
    }
}
