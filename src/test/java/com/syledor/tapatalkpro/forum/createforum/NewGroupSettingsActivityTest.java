/*
 * Tests NewGroupSettingsActivity, which gets the name and handle from the first step, lists
 * header, colour and settings rows, and sends the create request on next. Fields such as
 * memberOnly and groupColor are set directly, and createGroupParams is read right after the click
 * to see what the request carries. The signed-out test expects the server's refusal as a toast.
 * The signed-in test uploads a header picture and follows the started intent to the new group's
 * forum screen.
 */
package com.syledor.tapatalkpro.forum.createforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.syledor.tapatalkpro.MelvodexApp;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.constants.UserSession;
import app.forum.groupedit.GroupSettingsAdapter;
import stubserver.StubServers;

/** The second step of creating a group (settings, then create). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvodexApp.class)
public class NewGroupSettingsActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /** UserSession keeps the preferences of an earlier test's Application: read this test's (no one signed in). */
    @Before
    public void signedOut() {
        UserSession.getInstance().refresh();
    }

    /**
     * The name and handle come in through the same extras the first step fills.
     */
    private static NewGroupSettingsActivity open(String name, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGroupSettingsActivity.class);
        intent.putExtra("create_group_name", name);
        intent.putExtra("create_group_id", id);
        return Robolectric.buildActivity(NewGroupSettingsActivity.class, intent).setup().get();
    }

    @Test
    public void listsHeaderColourAndSettingsForTheNamedGroup() {
        NewGroupSettingsActivity activity = open("Trail Crew", "trailcrew");
        GroupSettingsAdapter adapter = activity.settingsAdapter;

        // Three rows, with view types 1, 2 and 3 in that order.
        assertEquals(3, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        assertEquals(3, adapter.getItemViewType(2));
        // The header row's title is the group name from the intent.
        assertEquals("Trail Crew", activity.groupSettingsItem.title);
    }

    @Test
    public void settingsGoIntoTheCreateRequestAndARefusalIsShown() throws Exception {
        NewGroupSettingsActivity activity = open("Trail Crew", "trailcrew");
        RecyclerView list = activity.recyclerView;
        // The list is laid out so its rows exist when next is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        activity.memberOnly = true;
        activity.groupColor = "#3F51B5";

        activity.nextButton.performClick();
        // The params are filled during the click itself, so they can be checked before any reply
        // arrives.
        assertEquals("trailcrew", activity.createGroupParams.handle);
        assertEquals("#3F51B5", activity.createGroupParams.color);
        assertEquals(true, activity.createGroupParams.memberOnly);

        // Nobody is signed in to the app account here: the server's message is shown.
        GroupTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please sign in again.", ShadowToast.getTextOfLatestToast());
        // After the refusal the screen is still open.
        assertFalse(activity.isFinishing());
    }

    /** Signed in, the create request makes the group and its forum screen opens. */
    @Test
    public void signedInCreateOpensTheNewGroup() throws Exception {
        assertTrue(app.signin.PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        // A suffix from 0 to 99999 makes a clash with a handle left by an earlier run unlikely.
        NewGroupSettingsActivity activity = open("Gravel Crew", "gravelcrew" + System.nanoTime() % 100000);
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1080, 1920);
        // a picture picked from the gallery for the header goes up with file/upload and stays in the header, with no failure toast
        com.syledor.tapatalkpro.photo_selector.bean.Image picked = new com.syledor.tapatalkpro.photo_selector.bean.Image();
        // The picked file lives in the cache directory.
        picked.path = new java.io.File(activity.getCacheDir(), "header.png").getPath();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked.path)) {
            android.graphics.Bitmap.createBitmap(16, 9, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result arrives under request code 1022, with the Image in the "image" extra.
        activity.onActivityResult(1022, android.app.Activity.RESULT_OK, new Intent().putExtra("image", picked));
        // The upload runs in the background; the flag turning false ends the wait.
        GroupTestSupport.waitFor(() -> !activity.isCoverUploading);
        // A null latest toast means no failure message was shown.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The header now holds the uploaded file's url from the file server.
        assertTrue(activity.groupSettingsItem.coverUrl.startsWith("https://cloud.forumapp.example/file/"));
        activity.nextButton.performClick();

        GroupTestSupport.waitFor(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity.class.getName(), opened.getComponent().getClassName());
        // The forum manager must know the new id, under the group name given on creation.
        int groupId = opened.getIntExtra("melvodex_forum_id", 0);
        assertEquals("Gravel Crew", app.util.ForumManager.getInstance().getForumByIdValue(groupId).getName());
    }
}
