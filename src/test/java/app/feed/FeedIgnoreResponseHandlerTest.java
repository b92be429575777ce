/*
 * Checks that FeedIgnoreResponseHandler turns an ignore-list JSON answer into a single
 * IgnoreListCallback call. handler() builds a FeedIgnoreController, sets its listener to record
 * what arrives and how often, and wraps it in a handler. A successful answer gives one TextBundle
 * per list entry, a success without a list gives an empty list, and a failure or a null answer
 * gives null.
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.syledor.tapatalkpro.settings.FeedIgnoreDiscussionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.forum.data.TextBundle;

/**
 * Feed settings, ignored discussions: the ignore-list answer goes through
 * FeedIgnoreResponseHandler to the screen's IgnoreListCallback, one TextBundle per discussion,
 * or null when the call failed.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedIgnoreResponseHandlerTest {

    /**
     * These fields are shared by every handler() made in one test, so a later call replaces
     * received and adds to calls.
     */
    private ArrayList<TextBundle> received;
    private int calls;

    private FeedIgnoreResponseHandler handler() {
        // The controller gets a null argument and its listener field is set directly, so only the
        // handler's path to the listener is exercised.
        FeedIgnoreController controller = new FeedIgnoreController(null);
        controller.listener = new FeedIgnoreDiscussionActivity.IgnoreListCallback() {
            @Override
            public void onListLoaded(ArrayList<TextBundle> discussions) {
                received = discussions;
                calls++;
            }
        };
        return new FeedIgnoreResponseHandler(controller);
    }

    @Test
    public void listBecomesDiscussions() throws Exception {
        handler().onResult(new JSONObject("{\"status\":true,\"data\":{\"list\":["
                + "{\"fid\":\"12\",\"pid\":\"7\",\"tid\":\"345\",\"topic_title\":\"Trail report\"}]}}"));
        assertEquals(1, calls);
        assertNotNull(received);
        assertEquals(1, received.size());
        assertEquals("12", received.get(0).key);
        assertEquals("345", received.get(0).label);
        assertEquals("Trail report", received.get(0).summary);
    }

    @Test
    public void successWithoutListIsEmpty() throws Exception {
        // A successful answer with no list must give an empty list, not null.
        handler().onResult(new JSONObject("{\"status\":true,\"data\":{}}"));
        assertEquals(1, calls);
        assertEquals(0, received.size());
    }

    @Test
    public void failedCallGivesNull() throws Exception {
        // status false gives null. The null answer on the next call must also give null instead of
        // throwing.
        handler().onResult(new JSONObject("{\"status\":false,\"description\":\"Not signed in\"}"));
        assertEquals(1, calls);
        assertNull(received);
        handler().onResult(null);
        assertNull(received);
    }
}
