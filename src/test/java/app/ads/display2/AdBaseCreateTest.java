/*
 * Checks how AdBase.create maps an ad's type and subtype to a concrete ad class, and when it
 * returns no ad at all. Each case builds ad JSON with a small data block, calls create, and checks
 * the resulting class and flags, or null.
 */
package app.ads.display2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calsavex.ads.ads.Banner;
import com.calsavex.ads.ads.MediumRectangle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdBaseCreateTest {

    /**
     * Every ad carries markup and a height of 50, so a null result can only come from the type,
     * the subtype or missing data.
     */
    private static JSONObject ad(String type, String subtype) throws Exception {
        return new JSONObject().put("type", type).put("subtype", subtype)
                .put("data", new JSONObject().put("markup", "<p>ad</p>").put("h", 50));
    }

    @Test
    public void bannerTagBecomesHtmlBannerKeepingTypeCase() throws Exception {
        // The type "Banner" with the subtype "mraidTag" gives a Banner whose creative type is
        // "html". The placement type keeps the capital B exactly as given.
        AdBase created = AdBase.create("p1", ad("Banner", "mraidTag"), null);
        assertTrue(created instanceof Banner);
        assertEquals("html", created.creativeType);
        assertEquals("Banner", created.placementType);
    }

    @Test
    public void mediumRectangleHtml() throws Exception {
        assertTrue(AdBase.create("p1", ad("mediumrectangle", "html"), null) instanceof MediumRectangle);
    }

    @Test
    public void unknownSubtypeOrTypeGivesNoAd() throws Exception {
        // The type match ignores case ("Banner" worked above) but the subtype match does not:
        // "Html" gives null. An unknown type such as "popup" also gives null.
        assertNull(AdBase.create("p1", ad("banner", "Html"), null));
        assertNull(AdBase.create("p1", ad("popup", "html"), null));
    }

    @Test
    public void missingDataGivesNoAd() throws Exception {
        // A type and subtype that are valid on their own still give null when the data object is
        // missing.
        assertNull(AdBase.create("p1", new JSONObject().put("type", "banner").put("subtype", "html"), null));
    }

    @Test
    public void interstitialAndInfeedFormats() throws Exception {
        // An interstitial is a plain HtmlAd marked by its interstitial flag, not a subclass.
        AdBase interstitial = AdBase.create("p1", ad("interstitial", "html"), null);
        assertTrue(interstitial instanceof HtmlAd);
        assertTrue(interstitial.interstitial);

        AdBase infeed = AdBase.create("p1", ad("infeed", "videoVast"), null);
        // An infeed ad with the subtype "videoVast" becomes an OutstreamVideoAd and has its infeed
        // flag set.
        assertTrue(infeed instanceof OutstreamVideoAd);
        assertTrue(infeed.infeed);

        assertTrue(AdBase.create("p1", ad("interscroller", "html"), null) instanceof InterscrollerHtmlAd);
    }
}
