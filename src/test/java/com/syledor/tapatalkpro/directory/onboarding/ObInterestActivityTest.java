package com.syledor.tapatalkpro.directory.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syledor.tapatalkpro.bean.InterestTagBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.signin.PeopleTestSupport;
import stubserver.StubServers;

/** Job 12: the interest pages list the server's categories (onboarding/categories). */
@RunWith(RobolectricTestRunner.class)
public class ObInterestActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void categoriesFromTheServerAreOffered() throws Exception {
        // onboarding runs before any app sign-in (UserSession may hold an earlier test's account)
        app.constants.UserSession.getInstance().refresh();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObInterestActivity.class);
        intent.putExtra("key_data_from", "type_for_feed");
        ObInterestActivity activity = Robolectric.buildActivity(ObInterestActivity.class, intent).setup().get();

        PeopleTestSupport.waitFor(() -> activity.categoryFragment.interestTags != null);
        assertEquals(2, activity.categoryFragment.interestTags.size());
        assertEquals("Outdoors", activity.categoryFragment.interestTags.get(0).getFirstTag());
        boolean listed = false;
        for (Object item : activity.categoryFragment.adapter.getItems()) {
            listed |= item instanceof InterestTagBean;
        }
        assertTrue(listed);
    }
}
