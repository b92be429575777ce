/*
 * Hosts a full-screen ad. onCreate starts ClickIntentLoader only when the launching intent carries
 * cmd "redirect"; other ads attach to it and fill its public fields themselves. There are two
 * click paths: handleClick passes the URL to ClickUrlOpener on the UI thread, while redirect
 * leaves the app and finishes. backHandled and canClose are flags that an attached ad sets, and
 * onDestroy destroys any web view still held in webView.
 */
package ads.click;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Full-screen ad screen: an HTML ad attaches itself here (HtmlAd.attach), and a "redirect" command
 * opens the click URL through ClickIntentLoader.
 */
public class AdActivity extends Activity {

    /** Hooks an attached ad sets; none is required. */
    public interface Listener {
    }

    public WebView webView;
    public String appId;
    public String cpnId;
    public String currentUrl;
    public boolean handled;
    public boolean backHandled;
    public Listener listener;
    // False while an ad's video plays: the ad cannot be closed then.
    public boolean canClose = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && "redirect".equals(intent.getStringExtra("cmd"))) {
            // runOnUiThread runs the loader at once here, since onCreate is already on the UI
            // thread.
            runOnUiThread(new ClickIntentLoader(this));
        }
    }

    /** Opens the click URL in a web view on this screen. */
    public void handleClick(String clickUrl) {
        runOnUiThread(new ClickUrlOpener(this, appId, cpnId, clickUrl));
    }

    /** Hands the click URL to another app and closes the ad. */
    public void redirect(String clickUrl) {
        if (clickUrl != null) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
            } catch (Exception e) {
                // no app takes the URL: the ad just closes
            }
        }
        // finish runs on every path, including a null URL or a failed startActivity, so the ad
        // screen always closes.
        finish();
    }

    @Override
    public void onBackPressed() {
        // While an ad holds the back key (backHandled), it closes itself.
        if (!backHandled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            // Clearing the field keeps later code from touching the destroyed view.
            webView = null;
        }
        super.onDestroy();
    }
}
