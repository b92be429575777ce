/*
 * Shows one web page in an activity: onCreate inflates the layout, reads the page address from the
 * launching intent's "privacy_url" extra, sets up the WebView and loads that address.
 */
package com.selmemex.mobilesdk.ui.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.boiseriders.R.layout.lr_privacy_manager_webview_screen
import com.boiseriders.R.id.pmWebView

class WebViewScreen : AppCompatActivity() {

    lateinit var pageUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(lr_privacy_manager_webview_screen)
        val intent = intent
        if (intent != null) {
            pageUrl = intent.getStringExtra("privacy_url")!!
        }

        // Setting a WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        findViewById<WebView>(pmWebView).setWebViewClient(WebViewClient())
        // Scripts and DOM storage are enabled for pages that need them, and wide viewport with
        // overview mode zooms the page out to fit the screen width.
        findViewById<WebView>(pmWebView).settings.javaScriptEnabled = true
        findViewById<WebView>(pmWebView).settings.loadWithOverviewMode = true
        findViewById<WebView>(pmWebView).settings.useWideViewPort = true
        findViewById<WebView>(pmWebView).settings.domStorageEnabled = true

        findViewById<WebView>(pmWebView).loadUrl(pageUrl)
    }
}
