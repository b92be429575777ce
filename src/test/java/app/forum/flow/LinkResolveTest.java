package app.forum.flow;

import static org.junit.Assert.assertEquals;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.MelvodexApp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.model.link.RedirectBean;
import app.forum.ForumTestSupport;
import app.search.SearchTestSupport;
import app.util.ForumManager;
import app.core.ForumStatusManager;
import stubserver.StubServers;

/** A link met in the forum opens the topic it names (job 3, get_id_by_url); a topic's share link (job 92, get_url_by_id). */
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
        ForumStatusManager.getInstance().forumStatusCache.remove(1704);
        ForumManager.getInstance().forumCache.remove("1704");
    }

    @Test
    public void topicLinkOpensTheTopic() throws Exception {
        // The forum this build opens, as the start saves it.
        ForumManager.getInstance().putForum(SearchTestSupport.guest().melvodexForum, false);
        ForumStatusManager.getInstance().forumStatusCache.remove(1704);
        RedirectBean bean = ForumTestSupport.first(CmsService.resolveUrl(RuntimeEnvironment.getApplication(),
                "http://forum.boiseriders.example/showthread.php?t=101", 1704));
        assertEquals(258, bean.linkOpenMode.openMode);
        assertEquals("101", bean.linkOpenMode.topicId);
    }

    @Test
    public void topicShareLinkComesFromTheForum() throws Exception {
        MelvodexForum forum = SearchTestSupport.guest().melvodexForum;
        ForumStatusManager.getInstance().forumStatusCache.remove(1704);
        ForumStatus status = ForumTestSupport.first(ForumStatusManager.getInstance().getForumStatus(RuntimeEnvironment.getApplication(), forum));
        Topic topic = new Topic();
        topic.setId("101");
        String url = ForumTestSupport.first(new TopicShareLoader(RuntimeEnvironment.getApplication(), status).getTopicUrl(topic));
        assertEquals("http://forum.boiseriders.example/showthread.php?t=101", url);
    }
}
