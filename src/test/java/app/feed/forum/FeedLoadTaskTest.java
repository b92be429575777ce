/*
 * Wraps a FeedLoadTask for page 1, with an empty string as its last argument, in an Observable. It
 * blocks for the first result and checks that cards were parsed and a lastScore was set.
 */
package app.feed.forum;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Emitter;
import rx.Observable;

import stubserver.StubServers;

/** The home feed's first page, fetched from the backend stand-in and parsed into cards. */
@RunWith(RobolectricTestRunner.class)
public class FeedLoadTaskTest {

    @BeforeClass
    public static void up() throws Exception {
        // Runs once before all tests of the class, so the servers are up before the first
        // FeedLoader request.
        StubServers.start();
    }

    @Test
    public void firstPageHasCards() {
        FeedLoader loader = new FeedLoader(RuntimeEnvironment.getApplication());
        // toBlocking().first() blocks the test thread and throws if the observable errors or
        // completes empty, so a failed fetch fails the test at this call.
        FeedLoader.FeedLoadResult result = Observable
                .create(new FeedLoadTask(loader, 1, ""), Emitter.BackpressureMode.BUFFER)
                .toBlocking().first();
        assertNotNull(result);
        assertFalse(result.items.isEmpty());
        assertNotNull(result.lastScore);
    }
}
