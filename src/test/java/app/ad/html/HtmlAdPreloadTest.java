package app.ad.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calsavex.ads.Controller;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.ads.display2.AdBase;
import stubserver.StubServers;

/** An HTML banner built from the ad server's JSON loads its markup into the ad web view, sized from the ad's data. */
@RunWith(RobolectricTestRunner.class)
public class HtmlAdPreloadTest {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    @Test
    public void bannerLoadsItsMarkupFromTheAdData() throws Exception {
        // the app's start-up initialises the display-ads SDK (jobs 78-79)
        app.forum.ForumTestSupport.waitFor(() -> Controller.getInstance().getContext() == RuntimeEnvironment.getApplication());
        JSONObject ad = new JSONObject().put("type", "banner").put("subtype", "html").put("data", new JSONObject()
                .put("markup", "<p id='creative'>Ride Boise</p>").put("w", 320).put("h", 50)
                .put("imp", "https://appsrv.adserver.example/srv?imp=1"));
        HtmlAd banner = (HtmlAd) AdBase.create("p1", ad, null);

        banner.preload();

        ShadowWebView.LoadDataWithBaseURL load = shadowOf(banner.webView).getLastLoadDataWithBaseURL();
        assertTrue(load.data.contains("<p id='creative'>Ride Boise</p>"));
        assertEquals("https://appsrv.adserver.example/srv", load.baseUrl);
        assertEquals(320, banner.container.getLayoutParams().width);
    }
}
