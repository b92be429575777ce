/*
 * Checks that an ad impression is logged to the backend only once, and that each click is logged.
 * The app's shared HTTP client is swapped for a copy with a network interceptor. The interceptor
 * records the path and the start of the answer for each ads log request. The test then waits for
 * the calls, which run in the background, and restores the original client after each test.
 */
package app.ads.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvodex.base.cache.dao.entity.TkForumAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.network.request.MelvodexHttpUtils;
import stubserver.StubServers;

/** Ad impression and click logging (ForumAdManager → ads/log_impression, ads/log_click) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdLoggingTest {

    /**
     * Written from OkHttp's threads and read by the test thread, so it uses a list that is safe
     * for concurrent access.
     */
    private final List<String> answered = new CopyOnWriteArrayList<>();
    private OkHttpClient original;

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    /**
     * Puts back the client saved in the test, so the interceptor does not reach other tests.
     */
    @After
    public void restore() {
        MelvodexHttpUtils.getInstance(RuntimeEnvironment.getApplication()).client = original;
    }

    @Test
    public void impressionIsLoggedOnceAndEveryClick() throws Exception {
        MelvodexHttpUtils http = MelvodexHttpUtils.getInstance(RuntimeEnvironment.getApplication());
        original = http.client;
        // Records each ad log request with the stand-in's answer.
        http.client = original.newBuilder().addNetworkInterceptor(chain -> {
            Response r = chain.proceed(chain.request());
            // Only paths under /api/ads/log_ are recorded, so other traffic through the shared
            // client does not change the count.
            if (chain.request().url().encodedPath().startsWith("/api/ads/log_")) {
                // peekBody reads up to 1000 bytes without using up the response, so the app still
                // receives the full body.
                answered.add(chain.request().url().encodedPath() + " " + r.peekBody(1000).string());
            }
            return r;
        }).build();
        TkForumAd ad = new TkForumAd();
        ad.setType("admob");
        ad.setCampaignId(7);
        ForumAdManager manager = new ForumSettings(RuntimeEnvironment.getApplication(), null, "topic_list").createLoader("inside");
        manager.ad = ad;

        manager.reportImpression(ad);
        // The second impression for the same ad must not produce a second request; this is what
        // the count of 2 below checks.
        manager.reportImpression(ad);
        ForumAdManager.reportClick(manager, ad);
        // Polls for up to 100 rounds of 50 ms, about 5 s, and runs the main looper each round in
        // case a request is posted there.
        for (int i = 0; i < 100 && answered.size() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A further pause lets a late duplicate arrive, so a third request would make the count 3
        // and fail.
        Thread.sleep(300);

        assertEquals(2, answered.size());
        String all = answered.toString();
        assertTrue(all, all.contains("/api/ads/log_impression {\"status\":true"));
        assertTrue(all, all.contains("/api/ads/log_click {\"status\":true"));
    }
}
