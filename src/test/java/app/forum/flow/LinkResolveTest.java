/*
 * Checks both directions between forum URLs and topics, using the shared thread screen helpers and
 * the stub forum. The first test opens topic 103, finds the post text that holds a forum link and
 * clicks its MyClickSpan. It then builds the ThreadActivity from the intent that click started and
 * waits until its fragment has loaded the linked topic. The second test builds a fresh guest
 * status and asks TopicShareLoader for topic 101's URL.
 */
package app.forum.flow;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.link.MyClickSpan;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.forum.ForumTestSupport;
import app.thread.ui.ThreadFragment;
import app.thread.ui.ThreadScreenTest;
import app.search.SearchTestSupport;
import app.util.ForumManager;
import app.core.ForumStatusManager;
import stubserver.StubServers;

/** A forum link in a post opens the topic it names in the app (get_id_by_url); a topic's share link (get_url_by_id). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvodexApp.class)
public class LinkResolveTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /** The guest forum and its status are this test's own: other tests find the forum as they left it. */
    @After
    public void dropGuestForum() {
        ForumStatusManager.getInstance().forumStatusCache.remove(ForumTestSupport.FORUM_ID);
        ForumManager.getInstance().forumCache.remove("1704");
    }

    @Test
    public void forumLinkInAPostOpensItsTopic() throws Exception {
        ThreadFragment thread = ThreadScreenTest.open(ThreadScreenTest.forum(), "103", null, 1);
        // Lays out the list so the post rows exist as child views for the textView search below.
        ThreadScreenTest.layOut(thread);
        TextView link = textView(thread.recyclerView, "Hulls Gulch report");
        Spanned text = (Spanned) link.getText();
        // Calls onClick on the first MyClickSpan directly, passing the TextView as the clicked
        // view, in place of a touch.
        text.getSpans(0, text.length(), MyClickSpan.class)[0].onClick(link);
        Intent[] next = new Intent[1];
        // The next started intent is stored in an array slot inside the lambda, so the builder
        // below can use it once waitFor returns.
        ForumTestSupport.waitFor(() -> (next[0] = Shadows.shadowOf(thread.getActivity()).getNextStartedActivity()) != null);
        ThreadActivity opened = Robolectric.buildActivity(ThreadActivity.class, next[0]).setup().get();
        ThreadFragment topic = (ThreadFragment) opened.threadFragment;
        ForumTestSupport.waitFor(() -> topic.topic != null && "Hulls Gulch is dry again".equals(topic.topic.getTitle()));
    }

    /**
     * Searches depth-first: a view is tested before its children, the first match in child order
     * wins, and null comes back if no TextView contains shown.
     */
    private static TextView textView(View v, String shown) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(shown)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) v).getChildAt(i), shown);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void topicShareLinkComesFromTheForum() throws Exception {
        MelvodexForum forum = SearchTestSupport.guest().melvodexForum;
        // Removes any cached status for the forum before asking for one, so a status left by
        // another test is not the one used.
        ForumStatusManager.getInstance().forumStatusCache.remove(ForumTestSupport.FORUM_ID);
        ForumStatus status = ForumTestSupport.first(ForumStatusManager.getInstance().getForumStatus(RuntimeEnvironment.getApplication(), forum));
        Topic topic = new Topic();
        topic.setId("101");
        String url = ForumTestSupport.first(new TopicShareLoader(RuntimeEnvironment.getApplication(), status).getTopicUrl(topic));
        // The expected URL is the forum's showthread.php address with the topic id 101 as its t
        // value.
        assertEquals("http://forum.boiseriders.example/showthread.php?t=101", url);
    }
}
