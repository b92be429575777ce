/*
 * Exercises the poll editor. A fresh screen starts with two option rows, the add button appends
 * one, and a list dialog sets the poll length. The save menu item either finishes with RESULT_OK
 * after storing a per-forum draft, or refuses with a toast. Each test signs in and wipes the
 * poll_draft preferences first, so no earlier draft is restored into a new screen. Saving is
 * checked twice: directly through PollDraftStore, and by opening a second screen that reads the
 * draft back.
 */
package com.syledor.tapatalkpro.forum.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.forum.ForumTestSupport;
import app.forum.ui.feature.poll.PollDraftStore;
import stubserver.StubServers;

/** A poll is built on its screen, checked, saved as the forum's draft and restored when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class CreatePollActivityTest {

    /**
     * The signed-in forum from setup; its id keys both the screen's intent and the draft store.
     */
    ForumStatus forum;

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Before
    public void signIn() throws Exception {
        forum = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        // commit() writes the wipe synchronously, so it is done before any screen opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("poll_draft", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private CreatePollActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatePollActivity.class);
        intent.putExtra("melvodex_forum_id", forum.getId());
        return Robolectric.buildActivity(CreatePollActivity.class, intent).setup().get();
    }

    /**
     * Row indexes follow the child order of optionsContainer, so row 2 exists only after the
     * add-option click.
     */
    private static void type(CreatePollActivity activity, int row, String text) {
        ((EditText) activity.optionsContainer.getChildAt(row).findViewById(R.id.poll_option_text)).setText(text);
    }

    @Test
    public void pollIsSavedAndRestored() {
        CreatePollActivity activity = open();
        assertEquals(2, activity.options.size());
        activity.findViewById(R.id.add_option).performClick();
        activity.pollSubject.setText("Best loop this fall?");
        type(activity, 0, "Hulls Gulch");
        type(activity, 1, "Table Rock");
        type(activity, 2, "Polecat");

        // Run the poll for 3 days: pick row 3 of the length list, then OK.
        activity.runPollForButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 3, 3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so the dialog's choice has reached the screen before
        // timeLength and the time label are read.
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.timeLength);
        assertEquals(View.VISIBLE, activity.pollTimeView.getVisibility());

        // Menu item id 0 triggers the save checks; the refusal tests below use the same id.
        activity.onOptionsItemSelected(new RoboMenuItem(0));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        PollDraftStore store = new PollDraftStore(activity, forum.getId());
        assertTrue(store.shouldRestoreDraft());
        assertEquals(Arrays.asList("Hulls Gulch", "Table Rock", "Polecat"), store.getOptions(forum.getId()));
        // The draft is keyed by forum id: a different id (id + 1) gives an empty subject.
        assertEquals("", store.getSubject(forum.getId() + 1));

        // A second screen for the same forum must restore the subject, all three options and the
        // length from the saved draft.
        CreatePollActivity again = open();
        assertEquals("Best loop this fall?", again.pollSubject.getText().toString());
        assertEquals(Arrays.asList("Hulls Gulch", "Table Rock", "Polecat"), again.options);
        assertEquals(3, again.timeLength);
    }

    @Test
    public void emptySubjectIsRefused() {
        CreatePollActivity activity = open();
        type(activity, 0, "Yes");
        type(activity, 1, "No");
        activity.onOptionsItemSelected(new RoboMenuItem(0));
        // Two options are filled but there is no subject, so the screen stays open and shows the
        // subject-empty toast.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.poll_subject_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyOptionIsRefused() {
        CreatePollActivity activity = open();
        activity.pollSubject.setText("Night ride?");
        type(activity, 0, "Yes");
        // Only row 0 has text while the screen starts with two rows, so the empty second option is
        // what gets refused.
        activity.onOptionsItemSelected(new RoboMenuItem(0));
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.poll_option_text_empty), ShadowToast.getTextOfLatestToast());
    }
}
