/*
 * Opens the web view screen on the forum site and sets cookies in the platform CookieManager as
 * the site's challenge page would. It then calls the screen's own CloudFlareWebViewClient so the
 * client reads the cookies back. The result intent must carry a serializable map of cookie names
 * to values, along with the screen's user agent. A second test drops the cached forum status
 * before opening, then checks that the toolbar gets a Done item once the status is loaded.
 */
package com.syledor.tapatalkpro.net;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

import app.forum.ForumTestSupport;
import app.sync.tasks.CloudFlareWebViewClient;
import app.util.ForumManager;
import stubserver.StubServers;

/** The forum site opened in the web view hands its cookies and user agent back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class CloudFlareWebActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void siteCookiesComeBackAsTheResult() throws Exception {
        // Puts the forum into ForumManager without a user name or password, so the screen can look
        // it up by the id extra.
        ForumManager.instance.putForum(ForumTestSupport.signedIn(null, null, null).melvodexForum, false);
        String url = "http://forum.boiseriders.example/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudFlareWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        CloudFlareWebActivity screen = Robolectric.buildActivity(CloudFlareWebActivity.class, intent).setup().get();
        ForumTestSupport.waitFor(() -> screen.webView != null);

        // what the site's challenge page leaves in the browser's cookie store
        CookieManager.getInstance().setCookie(url, "cf_clearance=abc");
        CookieManager.getInstance().setCookie(url, "__cfduid=d1");
        CookieManager.getInstance().setCookie(url, "bb_session=s9");
        ((CloudFlareWebViewClient) Shadows.shadowOf(screen.webView).getWebViewClient()).onLoadResource(screen.webView, url);

        // The result is read right after the direct onLoadResource call, so the client must set it
        // within that call.
        ShadowActivity shadow = Shadows.shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        HashMap<?, ?> cookies = (HashMap<?, ?>) shadow.getResultIntent().getSerializableExtra("cookies");
        // Only cf_clearance is checked by value; the map comes from the cookie string set above.
        assertEquals("abc", cookies.get("cf_clearance"));
        assertEquals(screen.userAgent, shadow.getResultIntent().getStringExtra("useragent"));
    }

    /** The forum's status is not loaded yet when the page opens: Done appears once it is, to hand the cookies back. */
    @Test
    public void doneAppearsOnceTheForumStatusLoads() throws Exception {
        ForumManager.instance.putForum(ForumTestSupport.signedIn(null, null, null).melvodexForum, false);
        // Without a cached status the screen has to load one, which is the case this test covers.
        app.core.ForumStatusManager.getInstance().forumStatusCache.remove(ForumTestSupport.FORUM_ID);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudFlareWebActivity.class);
        intent.putExtra("url", "http://forum.boiseriders.example/");
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        CloudFlareWebActivity screen = Robolectric.buildActivity(CloudFlareWebActivity.class, intent).setup().get();
        ForumTestSupport.waitFor(() -> screen.webView != null);
        // Runs pending main-looper work so the status answer can reach the toolbar before its menu
        // is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        android.view.MenuItem done = screen.toolbar.getMenu().findItem(0);
        // A missing item gives null, so the comparison fails with the expected title shown instead
        // of throwing.
        assertEquals(screen.getString(com.boiseriders.R.string.done), done == null ? null : done.getTitle().toString());
    }
}
