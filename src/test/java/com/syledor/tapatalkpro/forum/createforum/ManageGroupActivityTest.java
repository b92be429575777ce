/*
 * Tests ManageGroupActivity, which shows and edits a group's settings. The first tests seed a
 * cached status through GroupTestSupport and open the screen by id. The last test creates a real
 * group on the stub server through NewGroupSettingsActivity and opens its forum home so the status
 * gets loaded. It then edits the description, welcome message and cover, and reopens the screen to
 * see the saved values. findEditText locates the text field inside each edit dialog.
 */
package com.syledor.tapatalkpro.forum.createforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.boiseriders.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.syledor.tapatalkpro.MelvodexApp;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/** Editing a group from ManageGroupActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvodexApp.class)
public class ManageGroupActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /** UserSession keeps the preferences of an earlier test's Application: read this test's (no one signed in). */
    @org.junit.Before
    public void signedOut() {
        app.constants.UserSession.getInstance().refresh();
    }

    /**
     * The id goes in the "forumid" extra, the key this screen is opened with here.
     */
    private static ManageGroupActivity open(int forumId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageGroupActivity.class);
        intent.putExtra("forumid", forumId);
        return Robolectric.buildActivity(ManageGroupActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheGroupsNameAndDescription() {
        // The cache entry must be present before the screen is built, because the screen reads the
        // group at startup.
        GroupTestSupport.cachedGroup("Trail Crew", "Weekly trail work");
        ManageGroupActivity activity = open(GroupTestSupport.GROUP_ID);

        assertEquals("Trail Crew", activity.nameOption.description.getText().toString());
        assertEquals("Weekly trail work", activity.descriptionOption.description.getText().toString());
    }

    @Test
    public void tooShortNameIsRefusedWithTheCodesMessage() {
        GroupTestSupport.cachedGroup("Trail Crew", "Weekly trail work");
        ManageGroupActivity activity = open(GroupTestSupport.GROUP_ID);

        // Each option opens an AlertDialog holding a text field, and the latest dialog is that
        // one.
        activity.nameOption.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        EditText text = findEditText(dialog);
        text.setText("ab");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's handling post its toast.
        ShadowLooper.idleMainLooper();

        // The two-letter name is refused with the edit_name_tips toast, and the shown name stays
        // unchanged.
        assertEquals(activity.getString(R.string.edit_name_tips), ShadowToast.getTextOfLatestToast());
        assertEquals("Trail Crew", activity.nameOption.description.getText().toString());
    }

    @Test
    public void unknownGroupClosesTheScreen() {
        // 999999 is never cached here, so the screen has no group to show and closes itself.
        ManageGroupActivity activity = open(999999);
        assertTrue(activity.isFinishing());
    }

    /** The owner changes the description and the welcome message; forum/update saves them and the screen reads them back. */
    @Test
    public void ownerChangesTheDescription() throws Exception {
        assertTrue(app.signin.PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGroupSettingsActivity.class);
        intent.putExtra("create_group_name", "Dirt Crew");
        // The handle gets a clock-based suffix from 0 to 99999, so repeated runs on the same stub
        // server rarely reuse one.
        intent.putExtra("create_group_id", "dirtcrew" + System.nanoTime() % 100000);
        NewGroupSettingsActivity create = Robolectric.buildActivity(NewGroupSettingsActivity.class, intent).setup().get();
        // The settings list is laid out before next is clicked, so its rows exist.
        create.recyclerView.measure(0, 0);
        create.recyclerView.layout(0, 0, 1080, 1920);
        create.nextButton.performClick();
        // Creating is asynchronous; peek leaves the intent in place for the get call that follows.
        GroupTestSupport.waitFor(() -> org.robolectric.Shadows.shadowOf(create).peekNextStartedActivity() != null);
        // the new group's forum screen loads its status from the group's own plug-in address
        Intent opened = org.robolectric.Shadows.shadowOf(create).getNextStartedActivity();
        // The new group's id travels in the started intent; a 0 here would mean the extra was
        // missing.
        int groupId = opened.getIntExtra("melvodex_forum_id", 0);
        android.app.Activity home = Robolectric.buildActivity(com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity.class, opened).setup().get();
        // The management screen is opened only after the home has put the group's status in the
        // cache.
        GroupTestSupport.waitFor(() -> app.core.ForumManager.instance.getCachedStatus(groupId) != null);
        // The static start method builds the intent; it is then replayed from the home's shadow.
        ManageGroupActivity.start(home, groupId);
        ManageGroupActivity activity = Robolectric.buildActivity(ManageGroupActivity.class,
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()).setup().get();

        activity.descriptionOption.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog).setText("Saturday dig days");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The edit is saved through the server before the option shows the new text, so each
        // change is awaited.
        GroupTestSupport.waitFor(() -> "Saturday dig days".equals(activity.descriptionOption.description.getText().toString()));
        activity.welcomeOption.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog).setText("Bring gloves");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GroupTestSupport.waitFor(() -> "Bring gloves".equals(activity.welcomeOption.description.getText().toString()));
        // a cover photo picked from the gallery goes up with forum/update; the option then offers to edit it
        activity.coverOption.performClick();
        Intent pick = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        // A 16 by 9 PNG is written to the cache directory and returned as the gallery pick.
        java.io.File photo = new java.io.File(activity.getCacheDir(), "cover.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(16, 9, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        org.robolectric.Shadows.shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        // After the upload, the option's description switches to the edit_cover_photo text.
        GroupTestSupport.waitFor(() -> activity.getString(R.string.edit_cover_photo).equals(activity.coverOption.description.getText().toString()));

        // A fresh screen shows the values read back for the group, not those kept in the first
        // screen's views.
        ManageGroupActivity again = open(groupId);
        GroupTestSupport.waitFor(() -> "Bring gloves".equals(again.welcomeOption.description.getText().toString()));
        assertEquals("Saturday dig days", again.descriptionOption.description.getText().toString());
    }

    private static EditText findEditText(AlertDialog dialog) {
        android.view.View root = dialog.getWindow().getDecorView();
        return find(root);
    }

    /**
     * Depth-first search of the view tree that returns the first EditText it meets, or null when
     * there is none.
     */
    private static EditText find(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = find(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
