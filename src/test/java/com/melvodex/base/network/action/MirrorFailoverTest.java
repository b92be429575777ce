/*
 * Checks that OkTkAjaxAction repeats a call on a mirror host when the first host is down.
 * StubServers is started once per class. The test marks the API host down, fetches once with
 * mirroring off and once with it on, then clears the down host in finally so later tests see a
 * working server.
 */
package com.melvodex.base.network.action;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.request.HttpClient;
import stubserver.StubServers;

/** Mirror-host failover: a call to a host that is down is repeated on its mirror host. */
@RunWith(RobolectricTestRunner.class)
public class MirrorFailoverTest {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    /**
     * syncGetObject is expected to deliver its answer through the callback before it returns. The
     * one-slot array carries that answer out of the anonymous class, and its "no answer" default
     * comes back if the callback never ran.
     */
    private static Object fetch(boolean mirrorEnabled) {
        OkTkAjaxAction action = new OkTkAjaxAction(RuntimeEnvironment.getApplication());
        action.mirrorEnabled = mirrorEnabled;
        final Object[] got = {"no answer"};
        action.syncGetObject("https://apis.forumhub.example/api/onboarding/categories", new HttpClient.AjaxCallback() {
            @Override
            public void onResponse(Object object) {
                got[0] = object;
            }
        });
        return got[0];
    }

    @Test
    public void callToADownHostIsAnsweredByTheMirror() {
        StubServers.backend().downHost = "apis.forumhub.example";
        try {
            // Without the mirror, the callback receives null for the down host. With the mirror,
            // the answer is a JSONObject whose status field is true.
            assertNull(fetch(false));
            assertTrue(((JSONObject) fetch(true)).optBoolean("status"));
        } finally {
            StubServers.backend().downHost = null;
        }
    }
}
