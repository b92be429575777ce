/*
 * Renames a topic through EditTitlePrefixActivity, which gets the topic as a Topic extra. The
 * tests wait for its async loads, call save and check both the result intent and the forum. The
 * first test also picks a prefix, reads it back on a new screen, then renames topic 101 to its old
 * title without a prefix with m_rename_topic, because other tests share it. The second test signs
 * in as a member who does not own topic 103 and expects a permission message, with the screen left
 * open.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.forum.ForumTestSupport;
import app.thread.ui.ThreadScreenTest;

import stubserver.StubServers;

/** The author renames a topic (m_rename_topic); the new title comes back to the thread and is on the forum. */
@RunWith(RobolectricTestRunner.class)
public class EditTitlePrefixActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Servers shared by both tests, started once per class.
        StubServers.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void renameIsSavedOnTheForum() throws Exception {
        // signed in, with the forum's config read (it lets prefixes be edited)
        ForumStatus forum = ThreadScreenTest.forum();
        Topic topic = new Topic();
        topic.setId("101");
        topic.setTitle("Hulls Gulch is dry again");
        topic.setForumId("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTitlePrefixActivity.class);
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        intent.putExtra("topic", topic);
        EditTitlePrefixActivity activity = Robolectric.buildActivity(EditTitlePrefixActivity.class, intent).setup().get();
        // The prefix spinner becomes visible only once the forum's prefixes have loaded; selecting
        // earlier would find no items.
        ForumTestSupport.waitFor(() -> activity.prefixSpinner.getVisibility() == View.VISIBLE);

        activity.titleView.setText("Hulls Gulch is dry again (mostly)");
        // The position is looked up by text, so the test does not depend on the order of the
        // prefixes.
        activity.prefixSpinner.setSelection(position(activity, "Info"));
        activity.save();
        ForumTestSupport.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The new title is handed back in the "new_title" extra for the calling thread screen.
        assertEquals("Hulls Gulch is dry again (mostly)", shadowOf(activity).getResultIntent().getStringExtra("new_title"));
        HashMap<String, Object> thread = (HashMap<String, Object>) ForumTestSupport.call(forum, "get_thread", "101", 0, 9).getResponse();
        assertEquals("Hulls Gulch is dry again (mostly)", ForumTestSupport.text(thread.get("topic_title")));
        // reopened, the topic shows the prefix it was given
        EditTitlePrefixActivity again = Robolectric.buildActivity(EditTitlePrefixActivity.class, intent).setup().get();
        ForumTestSupport.waitFor(() -> again.prefixSpinner.getVisibility() == View.VISIBLE);
        assertEquals("Info", again.prefixSpinner.getSelectedItem());
        // the old title, without a prefix, back for other tests on the shared forum
        ForumTestSupport.call(forum, "m_rename_topic", "101", "Hulls Gulch is dry again".getBytes(), "".getBytes());
    }

    /**
     * Linear search of the spinner items by equals. A missing prefix throws an AssertionError that
     * names it, instead of selecting a bad position.
     */
    private static int position(EditTitlePrefixActivity activity, String prefix) {
        for (int i = 0; i < activity.prefixSpinner.getCount(); i++) {
            if (prefix.equals(activity.prefixSpinner.getItemAtPosition(i))) return i;
        }
        throw new AssertionError("no prefix " + prefix);
    }

    @Test
    public void renameOfSomeoneElsesTopicShowsTheForumsRefusal() throws Exception {
        // Replaces the session with a member account that does not own topic 103.
        ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        Topic topic = new Topic();
        topic.setId("103");
        topic.setTitle("Thursday night ride");
        topic.setForumId("3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTitlePrefixActivity.class);
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        intent.putExtra("topic", topic);
        EditTitlePrefixActivity activity = Robolectric.buildActivity(EditTitlePrefixActivity.class, intent).setup().get();

        activity.titleView.setText("Friday night ride");
        // Clears earlier toasts, so the wait below only ends on a message caused by this save.
        ShadowToast.reset();
        activity.save();
        ForumTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("permission"));
        // A refused rename keeps the screen open, so the title can be changed and saved again.
        assertFalse(activity.isFinishing());
    }
}
