package com.syledor.tapatalkpro.forum.createforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syledor.tapatalkpro.MelvodexApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServers;

/** Job 70, first step: the group's name gives its id, which the server checks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvodexApp.class)
public class CreateGroupActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void freeIdFromTheNameEnablesNext() throws Exception {
        CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        activity.groupNameEditText.setText("Trail Crew 2");

        GroupTestSupport.waitFor(() -> activity.nextButton.isEnabled());
        assertEquals("trailcrew2", activity.groupIdEditText.getText().toString());
        assertTrue(activity.nameValid);
    }

    @Test
    public void tooShortIdShowsTheServersReason() throws Exception {
        CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        activity.groupNameEditText.setText("ab");

        GroupTestSupport.waitFor(() -> activity.groupIdTip.getError() != null);
        assertEquals("Use 3 to 30 letters, digits, - or _.", activity.groupIdTip.getError().toString());
        assertFalse(activity.nextButton.isEnabled());
    }
}
