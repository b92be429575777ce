/*
 * Signs in as a member, lengthens topic 103 with replies, then loads the topic through the same
 * RxJava chain the thread screen uses. page wraps TopicPageRequest in an Observable with buffered
 * backpressure, flatMaps it through TopicFlatMapper and takes the first Topic emitted.
 */
package app.forum;

import static app.forum.ForumTestSupport.call;
import static app.forum.ForumTestSupport.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.follow.QuoteSender;
import app.follow.TopicFlatMapper;
import app.follow.TopicPageRequest;

import rx.Emitter;
import rx.Observable;

import stubserver.StubServers;

/** A thread opens on its first page of ten posts and pages on, as ThreadFragment.fetchTopicPage does. */
@RunWith(RobolectricTestRunner.class)
public class ThreadPagingTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    private static Topic page(ForumStatus forum, String topicId, int page) throws Exception {
        QuoteSender sender = new QuoteSender(forum, RuntimeEnvironment.getApplication());
        // The page argument is used as a start position: the second page is asked for at 10, not
        // at 1.
        return first(Observable.create(new TopicPageRequest(sender, topicId, page), Emitter.BackpressureMode.BUFFER)
                .flatMap(new TopicFlatMapper(sender)));
    }

    @Test
    public void threadOpensAndPages() throws Exception {
        ForumStatus forum = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        // topic 103 has 2 posts; 10 replies make 12: a page of 10, then one of 2.
        for (int i = 0; i < 10; i++) {
            // The counts below assume topic 103 starts with its two posts; each call here adds one
            // more post that the test does not take away.
            assertTrue(call(forum, "reply_post", "3", "103", "Re".getBytes(), ("reply " + i).getBytes()).isSuccess());
        }
        Topic first = page(forum, "103", 0);
        assertEquals("Thursday night ride", first.getTitle());
        assertEquals(10, first.getPostDatas().size());
        assertEquals(2, page(forum, "103", 10).getPostDatas().size());
    }

    @Test
    public void missingThreadEndsInAnError() throws Exception {
        ForumStatus forum = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        try {
            page(forum, "999", 0);
            // IllegalStateException is not an AssertionError, so it escapes the catch and fails
            // the test if no error arrives.
            throw new IllegalStateException("no error");
        } catch (AssertionError expected) {
            assertTrue(expected.getMessage().startsWith("failed"));
        }
    }
}
