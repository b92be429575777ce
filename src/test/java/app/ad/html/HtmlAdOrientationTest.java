/*
 * Checks how the HTML banner applies orientation properties to its AdActivity, and that a fallback
 * cancels a pending show. Each test wires a Banner directly to a freshly created activity, calls a
 * banner method, and reads the activity's requested orientation or the banner's own state.
 */
package app.ad.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import com.calsavex.ads.ads.Banner;

import ads.click.AdActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlAdOrientationTest {

    /**
     * Sets the activity and an empty orientationProps by hand, because setOrientationProperties
     * works on that activity and object rather than on one the banner finds for itself.
     */
    private Banner bannerOn(AdActivity activity) throws Exception {
        Banner banner = new Banner("p1", new JSONObject().put("h", 50), null);
        banner.activity = activity;
        banner.orientationProps = new JSONObject();
        return banner;
    }

    @Test
    public void forceOrientationWinsOverAllowChange() throws Exception {
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).create().get();
        Banner banner = bannerOn(activity);

        // allowOrientationChange is false and forceOrientation is landscape, so the forced value
        // must decide the result: sensor landscape.
        banner.setOrientationProperties("{\"allowOrientationChange\":false,\"forceOrientation\":\"landscape\"}");

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(banner.getOrientationProperties().contains("landscape"));
    }

    @Test
    public void unknownForcedOrientationUnlocksRotation() throws Exception {
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).create().get();
        Banner banner = bannerOn(activity);

        // An unrecognised forceOrientation value leaves the orientation unspecified and reports
        // the orientation as not locked.
        banner.setOrientationProperties("{\"forceOrientation\":\"sideways\"}");

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertTrue(banner.getOrientationState().contains("\"locked\":false"));
    }

    @Test
    public void fallbackStopsAPendingShow() throws Exception {
        // Needs no activity, because only the fallback and show-pending flags are involved.
        Banner banner = new Banner("p1", new JSONObject(), null);
        // The order matters: the fallback comes first, so the later markShowPending must leave
        // showPending false.
        banner.onFallback(true);
        banner.markShowPending();

        assertTrue(banner.isFallbackTriggered());
        assertEquals(false, banner.showPending);
    }
}
