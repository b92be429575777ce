/*
 * Checks how a list ad loader built from ForumSettings responds to the VIP flag stored in the
 * UserSession prefs. With VIP status 1 the loader ends in adMode 1 and picks no ad, though the ad
 * stays in its list. Without it the loader ends in adMode 3 with the very same ad object picked. A
 * last test checks that subforums passed to the settings come out as the loader's id, key and name
 * strings.
 */
package app.ads.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.cache.dao.entity.TkForumAd;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.constants.UserSession;
import stubserver.StubServers;

/** Ads in lists (ForumSettings → ForumAdManager): a VIP session is ad-free, others get the list's ad loaded. */
@RunWith(RobolectricTestRunner.class)
public class AdFreeGatingTest {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    /**
     * Builds the "inside" loader of topic_list settings and swaps its ad list for one holding only
     * the given ad before calling loadAd. That order matters because loadAd picks from that list,
     * so the caller sees the adMode and chosen ad that this one ad produces.
     */
    private static ForumAdManager loaderWith(TkForumAd ad) {
        ForumAdManager manager = new ForumSettings(RuntimeEnvironment.getApplication(), null, "topic_list")
                .createLoader("inside");
        manager.ads = new ArrayList<>();
        manager.ads.add(ad);
        manager.loadAd();
        return manager;
    }

    private static TkForumAd admob() {
        TkForumAd ad = new TkForumAd();
        ad.setType("admob");
        ad.setBody("ca-app-pub-0000000000000000/1");
        ad.setSize("BANNER");
        return ad;
    }

    @Before
    @After
    public void signOut() {
        UserSession.getInstance().getPrefs().edit().clear().commit();
    }

    @Test
    public void vipSeesNoAd() {
        // VIP status is stored before loaderWith runs, because that helper calls loadAd at once
        // and the flag must already be in place.
        UserSession.getInstance().getPrefs().edit().putInt(UserSession.KEY_VIP_STATUS, 1).commit();
        ForumAdManager manager = loaderWith(admob());
        assertEquals(1, manager.adMode);
        assertNull(manager.ad);
        // The list still holds the ad, so the VIP check skips only the choice and does not empty
        // the list.
        assertEquals(1, manager.ads.size());
    }

    @Test
    public void otherUserGetsTheListAdRequested() {
        TkForumAd ad = admob();
        ForumAdManager manager = loaderWith(ad);
        assertEquals(3, manager.adMode);
        // assertSame, not assertEquals: the loader must pick the list's own instance.
        assertSame(ad, manager.ad);
    }

    /** A thread's subforums handed to its ad settings become the targeting of its ads. */
    @Test
    public void subforumsGivenToTheSettingsReachTheAds() {
        Sytaria trails = new Sytaria();
        trails.setSytariaId("3");
        trails.setName("Trails");
        ArrayList<Sytaria> subforums = new ArrayList<>();
        subforums.add(trails);
        ForumAdManager manager = new ForumSettings(RuntimeEnvironment.getApplication(), null, subforums, null, "topic_detail")
                .createLoader("inside");
        // Worked example: one subforum with id "3" and name "Trails" gives ids "3", keys "n3" (the
        // id with "n" in front) and names "Trails".
        assertEquals("3", manager.sytariaIds);
        assertEquals("n3", manager.sytariaKeys);
        assertEquals("Trails", manager.sytariaNames);
    }
}
