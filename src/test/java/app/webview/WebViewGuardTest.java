/*
 * Checks WebViewGuard's URL rules and its reference count. hostFilter builds a RequestFilter that
 * matches by string prefix, both for URLs and for resource requests. A new guard allows a non-http
 * URL but blocks an https URL until a matching filter is added to its public filters list. The
 * guard is released in finally, so its count drops even when an assertion fails. A second test
 * shows that a guard released after its uses returns null from acquire.
 */
package app.webview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.shield.core.helpers.RequestFilter;
import lib.shield.core.helpers.data.model.ResourceRequest;
import lib.shield.core.helpers.functions.Matcher2;

/** The guard's URL rules and its reference count. */
@RunWith(RobolectricTestRunner.class)
public class WebViewGuardTest {

    /**
     * Both matchers use a plain, case-sensitive startsWith on the same prefix.
     */
    private static RequestFilter hostFilter(final String prefix) {
        return new RequestFilter() {
            @Override
            public Matcher2<String> urlMatcher() {
                return url -> url.startsWith(prefix);
            }

            @Override
            public Matcher2<ResourceRequest> requestMatcher() {
                return request -> request.url.startsWith(prefix);
            }
        };
    }

    @Test
    public void httpUrlsPassOnlyThroughAFilter() {
        WebViewGuard guard = new WebViewGuard(RuntimeEnvironment.getApplication());
        try {
            // A URL with a non-http scheme passes even with no filters.
            assertTrue(guard.isAllowedUrl("mailto:rider@boiseriders.example"));
            // With an empty filters list, a lower-case https URL is refused.
            assertFalse(guard.isAllowedUrl("https://forum.boiseriders.example/"));
            guard.filters.add(hostFilter("https://forum.boiseriders.example/"));
            assertTrue(guard.isAllowedUrl("https://forum.boiseriders.example/topic/3"));
            assertFalse(guard.isAllowedUrl("https://ads.other.example/x"));
            // The prefix test is case-sensitive: only lower-case http/https are filtered.
            assertTrue(guard.isAllowedUrl("HTTPS://ads.other.example/x"));
            // Resource requests are decided by the filters' requestMatcher, and this URL matches
            // no prefix.
            assertFalse(guard.isAllowedRequest(new ResourceRequest("https://ads.other.example/x.js", "GET", false)));
        } finally {
            guard.release();
        }
    }

    @Test
    public void releasedGuardCannotBeAcquired() {
        WebViewGuard guard = new WebViewGuard(RuntimeEnvironment.getApplication());
        // While the guard is live, acquire returns the guard itself.
        assertSame(guard, guard.acquire());
        guard.release();
        guard.release();
        // After one acquire and two releases, acquire returns null instead of the guard.
        assertNull(guard.acquire());
    }
}
