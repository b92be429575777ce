/*
 * Checks that WebViewScreen is declared in the manifest and that it loads the URL passed as the
 * privacy_url extra into its web view, with JavaScript on. The intent names the class by string,
 * so a missing declaration fails the lookup before the activity is built.
 */
package com.selmemex.mobilesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;

import com.boiseriders.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The privacy manager's policy link opens in the manifest's web view screen. */
@RunWith(RobolectricTestRunner.class)
public class WebViewScreenTest {

    @Test
    public void opensThePolicyUrlInItsWebView() {
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                "com.selmemex.mobilesdk.ui.activity.WebViewScreen"));
        // resolveActivity returns null when no manifest entry matches the component.
        assertNotNull("not in the manifest", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        intent.putExtra("privacy_url", "https://www.boiseriders.example/privacy");
        WebViewScreen screen = Robolectric.buildActivity(WebViewScreen.class, intent).setup().get();

        WebView webView = screen.findViewById(R.id.pmWebView);
        // The Robolectric shadow records the last URL handed to the web view, so no page is
        // fetched.
        assertEquals("https://www.boiseriders.example/privacy", shadowOf(webView).getLastLoadedUrl());
        assertEquals(true, webView.getSettings().getJavaScriptEnabled());
    }
}
