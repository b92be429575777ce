/*
 * Checks that a raw upload or sign-in answer passes from DispatchingCallback to ResultDispatcher
 * and reaches its SignInListener. The dispatcher parses the JSON into an ApiResponse, taking
 * success and description from status and description. Text that cannot be parsed still reaches
 * the listener, as null, so every answer gets exactly one callback.
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.network.request.ApiResponse;
import app.signin.SignInListener;

/**
 * An upload/sign-in answer goes through DispatchingCallback to the dispatcher, which parses it
 * and hands the listener the response, or null when it cannot be parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultDispatcherTest {

    /**
     * The list records every delivery, nulls included, so its size counts how many callbacks were
     * made.
     */
    private final List<ApiResponse> received = new ArrayList<>();

    private DispatchingCallback callback() {
        ResultDispatcher dispatcher = new ResultDispatcher(RuntimeEnvironment.getApplication());
        dispatcher.listener = new SignInListener() {
            @Override
            public void onApiResponse(ApiResponse response) {
                received.add(response);
            }
        };
        return new DispatchingCallback(dispatcher);
    }

    @Test
    public void parsedAnswerReachesListener() {
        // success comes from the JSON status and description is copied as it is.
        callback().onResult(true, "{\"status\":true,\"description\":\"ok\"}");
        assertEquals(1, received.size());
        assertNotNull(received.get(0));
        assertTrue(received.get(0).success);
        assertEquals("ok", received.get(0).description);
    }

    @Test
    public void unparsableAnswerGivesNull() {
        // Unparsable text still brings exactly one callback, carrying null instead of a response.
        callback().onResult(false, "not json");
        assertEquals(1, received.size());
        assertNull(received.get(0));
    }
}
