package app.home.more;

import static org.junit.Assert.assertTrue;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.postlib.model.Topic;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.syledor.tapatalkpro.MelvodexApp;
import org.robolectric.RuntimeEnvironment;

import app.feed.TopicListParser;
import app.feed.TrendingFeedCallback;
import app.forum.data.FeedPageData;
import app.forum.ForumTestSupport;
import app.util.ForumUtils;
import stubserver.StubServers;

/** Trending (job 25): the getTrending page the "see more" list loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvodexApp.class)
public class TrendingTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void trendingPageListsTheForumsTopics() throws Exception {
        final FeedPageData[] out = new FeedPageData[1];
        final boolean[] done = new boolean[1];
        // As SeeMoreListFragment.loadTrending(true) asks for page 1.
        TopicListParser parser = new TopicListParser(RuntimeEnvironment.getApplication());
        String url = ForumUtils.buildUrl(parser.context, "https://api.forum-service.example/api/getTrending?page=1");
        new OkTkAjaxAction(parser.context).request(url, new TrendingFeedCallback(parser, pageData -> {
            out[0] = pageData;
            done[0] = true;
        }));
        ForumTestSupport.waitFor(() -> done[0]);
        boolean found = false;
        for (Object item : out[0].historyObjects) {
            if (item instanceof Topic && "Hulls Gulch is dry again".equals(((Topic) item).getTitle())) found = true;
        }
        assertTrue(found);
    }
}
