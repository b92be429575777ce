/*
 * Before each test an account id and token are written into UserSession preferences, and each test
 * then checks one ForumUtils builder. buildApiUrl must add the app, locale, timezone, device and
 * account parameters, including the token. buildUrl adds only the account id, and buildSignedUrl
 * adds no account once the preferences are cleared. appendQueryParam starts a query with "?",
 * continues it with "&" and ignores an empty parameter.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.constants.UserSession;

/**
 * The backend URL builders.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumUtilsUrlTest {

    /**
     * Set in signIn before every test.
     */
    Context context;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        // UserSession keeps the preferences of the first Application of this JVM (one per process
        // in the app; Robolectric makes one per test), so the account is written where it reads.
        UserSession.getInstance().getPrefs().edit()
                .putInt(UserSession.KEY_AU_ID, 4711)
                .putString(UserSession.KEY_TOKEN, "tok")
                .commit();
    }

    @Test
    public void apiUrlCarriesAppDeviceAndAccount() {
        String url = ForumUtils.buildApiUrl(context, "https://api.forumhub.example/api/notification/me/list");
        assertTrue(url.startsWith("https://api.forumhub.example/api/notification/me/list?"));
        // Each parameter after the first carries a leading "&", so it must follow another
        // parameter. Only presence is checked, not order, and only the account values are
        // compared.
        for (String param : new String[]{"app_id=", "&app_key=", "&locale=", "&timezone=", "&device_id=", "&au_id=4711", "&token=tok"}) {
            assertTrue(param + " in " + url, url.contains(param));
        }
    }

    @Test
    public void plainUrlHasAccountIdButNoTokenOrKey() {
        String url = ForumUtils.buildUrl(context, "https://api.forumhub.example/api/x?a=1");
        // The existing "?a=1" query is kept, and the added parameters follow it after "&".
        assertTrue(url.startsWith("https://api.forumhub.example/api/x?a=1&"));
        assertTrue(url.contains("&au_id=4711"));
        assertFalse(url.contains("token="));
        assertFalse(url.contains("app_key="));
    }

    @Test
    public void signedOutUrlHasNoAccount() {
        // Clearing the preferences drops both the account id and the token; signIn writes them
        // again before the next test.
        UserSession.getInstance().getPrefs().edit().clear().commit();
        String url = ForumUtils.buildSignedUrl(context, "https://api.forumhub.example/api/x");
        assertFalse(url.contains("au_id="));
        assertFalse(url.contains("token="));
    }

    @Test
    public void queryParamJoinsWithQuestionMarkThenAmpersand() {
        assertEquals("x?a=1", ForumUtils.appendQueryParam("x", "a=1"));
        assertEquals("x?a=1&b=2", ForumUtils.appendQueryParam("x?a=1", "b=2"));
        // An empty parameter leaves the URL as it was, with no trailing "?".
        assertEquals("x", ForumUtils.appendQueryParam("x", ""));
    }
}
