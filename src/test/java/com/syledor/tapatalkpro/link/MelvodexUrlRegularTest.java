/*
 * Feeds single URLs through MelvodexUrlRegular.populateRequest into a blank UrlRequest and checks
 * the fields it sets: the request type, ids, load mode and raw URL.
 */
package com.syledor.tapatalkpro.link;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.base.lib.model.UrlRequest;

/** A forum link becomes the request that opens its post, user, forum, or else a web page. */
@RunWith(RobolectricTestRunner.class)
public class MelvodexUrlRegularTest {

    /**
     * A fresh request for each URL keeps fields set by one route out of the next.
     */
    private static UrlRequest route(String url) {
        UrlRequest request = new UrlRequest();
        new MelvodexUrlRegular(url).populateRequest(request);
        return request;
    }

    @Test
    public void postLinkOpensThePost() {
        UrlRequest r = route("http://forum.boiseriders.example/topic/101-hulls-gulch/1003-reply");
        assertEquals(17, r.requestType);
        assertEquals("101", r.forumId);
        assertEquals("1003", r.topicId);
        assertEquals(1, r.loadMode);
    }

    @Test
    public void userLinkWinsOverEarlierMatches() {
        // The forum segment comes first in the path, yet the later user segment decides the type,
        // which is 16.
        UrlRequest r = route("http://forum.boiseriders.example/forum/2/user/77");
        assertEquals(16, r.requestType);
        assertEquals("77", r.userId);
    }

    @Test
    public void otherLinksStayWebPages() {
        // A host outside the forum keeps the whole URL unchanged in rawUrl.
        UrlRequest r = route("http://example.org/about");
        assertEquals(65536, r.requestType);
        assertEquals("http://example.org/about", r.rawUrl);
    }
}
