package app.ad.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calsavex.ads.Controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.melvodex.base.cache.dao.entity.TkForumAd;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import ads.click.InitListener;
import ads.click.LoginSession;
import app.ads.display2.AdBase;
import app.ads.ui.AdWebView;
import app.ads.ui.MraidBridge;
import app.core.ColorUtils;
import app.thread.ui.ThreadFragment;
import app.thread.ui.ThreadScreenTest;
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
        // the app's start-up initialises the display-ads SDK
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
    /** The thread's display ad, received for its placement, shows its web view in the thread's ad row. */
    @Test
    public void threadShowsItsReceivedAdInItsRow() throws Exception {
        assertThreadRowShowsAd("interscroller");
    }

    /** A banner-type display ad received for the thread shows its own view in that row too. */
    @Test
    public void threadShowsAReceivedBannerInItsRow() throws Exception {
        assertThreadRowShowsAd("banner");
    }

    /** An in-feed video received for the thread plays in that row, in the ad's player. */
    @Test
    public void threadShowsAReceivedVideoInItsRow() throws Exception {
        View player = threadAdRow(new JSONObject().put("type", "infeed").put("subtype", "videoVast").put("data",
                new JSONObject().put("h", 250).put("video", new JSONObject().put("url", "https://appsrv.adserver.example/ride.mp4"))));
        VideoView shown = find(player, VideoView.class);
        assertEquals("https://appsrv.adserver.example/ride.mp4", shadowOf(shown).getVideoURIString());
    }

    /** A video the thread's banner plays from its page covers the banner; when the video ends, the banner shows again. */
    @Test
    public void bannerShowsAgainWhenItsVideoEnds() throws Exception {
        AdWebView page = find(threadAdRow(new JSONObject().put("type", "banner").put("subtype", "html").put("data", new JSONObject()
                .put("markup", "<p id='creative'>Ride Boise</p>").put("w", 320).put("h", 250))), AdWebView.class);
        HtmlAd ad = (HtmlAd) page.adCallback;
        // the page calls mraid.playVideo
        new MraidBridge(page.handler, ad).playVideo("https://appsrv.adserver.example/ride.mp4");
        ShadowLooper.idleMainLooper();
        View player = ad.adLayout.container.findViewWithTag("videoPlayer");
        assertEquals(View.INVISIBLE, ad.adLayout.contentView.getVisibility());

        shadowOf(find(player, VideoView.class)).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, ad.adLayout.contentView.getVisibility());
        assertEquals(View.GONE, player.getVisibility());
    }

    /** Opens topic 103 while the ad server has an ad of this type for the thread's placement, and reads its row. */
    private static void assertThreadRowShowsAd(String type) throws Exception {
        AdWebView shown = find(threadAdRow(new JSONObject().put("type", type).put("subtype", "html").put("data", new JSONObject()
                .put("markup", "<p id='creative'>Ride Boise</p>").put("w", 320).put("h", 250))), AdWebView.class);
        assertTrue(shown != null && shadowOf(shown).getLastLoadDataWithBaseURL().data.contains("Ride Boise"));
    }

    /** Opens topic 103 while the ad server has this ad for the thread's placement, and gives the ad's row. */
    private static View threadAdRow(JSONObject adData) throws Exception {
        app.forum.ForumTestSupport.waitFor(() -> Controller.getInstance().getContext() == RuntimeEnvironment.getApplication());
        ForumStatus forum = ThreadScreenTest.forum();
        // the forum's topic_detail ad is a display ad of placement "thread-ads", and the ad server has one for it
        TkForumAd config = new TkForumAd();
        config.setType("displayio");
        config.setBody("thread-ads");
        forum.melvodexForum.mTkForumTopicDetailAdList.add(config);
        // the SDK's init answer names that placement
        new InitListener(Controller.getInstance()).onEventData(new JSONObject().put("placements",
                new JSONObject().put("thread-ads", new JSONObject().put("status", "enabled"))));
        LoginSession placement = Controller.getInstance().getPlacement("thread-ads");
        Controller.getInstance().fill = new JSONArray().put(new JSONObject().put("ad", adData));
        try {
            Topic topic = new Topic();
            topic.setId("103");
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            ColorUtils.openTopic(from, topic, forum, "test", "test", 1);
            ThreadActivity screen = Robolectric.buildActivity(ThreadActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
            ThreadFragment thread = (ThreadFragment) screen.threadFragment;
            app.forum.ForumTestSupport.waitFor(() -> !placement.adRequests.isEmpty() && placement.adRequests.get(0).provider != null);
            if (placement.adRequests.get(0).provider.currentAd instanceof HtmlAd) {
                // the ad's page loads in its web view
                HtmlAd ad = (HtmlAd) placement.adRequests.get(0).provider.currentAd;
                shadowOf(ad.webView).getWebViewClient().onPageFinished(ad.webView, shadowOf(ad.webView).getLastLoadDataWithBaseURL().baseUrl);
            }

            app.forum.ForumTestSupport.waitFor(() -> thread.footerAdAdded);
            ThreadScreenTest.layOut(thread);
            int row = thread.adapter.getDataList().indexOf(thread.footerAd);
            return thread.recyclerView.findViewHolderForAdapterPosition(row).itemView;
        } finally {
            forum.melvodexForum.mTkForumTopicDetailAdList.remove(config);
            Controller.getInstance().fill = null;
        }
    }

    private static <T extends View> T find(View v, Class<T> kind) {
        if (kind.isInstance(v)) return kind.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), kind);
            if (found != null) return found;
        }
        return null;
    }
}
