package com.syledor.tapatalkpro.forum.createforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.syledor.tapatalkpro.MelvodexApp;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServers;

/** Job 71: editing a group from ManageGroupActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvodexApp.class)
public class ManageGroupActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    private static ManageGroupActivity open(int forumId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageGroupActivity.class);
        intent.putExtra("forumid", forumId);
        return Robolectric.buildActivity(ManageGroupActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheGroupsNameAndDescription() {
        GroupTestSupport.cachedGroup("Trail Crew", "Weekly trail work");
        ManageGroupActivity activity = open(GroupTestSupport.GROUP_ID);

        assertEquals("Trail Crew", activity.nameOption.description.getText().toString());
        assertEquals("Weekly trail work", activity.descriptionOption.description.getText().toString());
    }

    @Test
    public void unknownGroupClosesTheScreen() {
        ManageGroupActivity activity = open(999999);
        assertTrue(activity.isFinishing());
    }
}
