/*
 * Fragment that displays a web page. onCreateView inflates the layout and finds the WebView and
 * the loading view. onActivityCreated then configures the host's action bar, shows the loading
 * view, attaches a WebViewClientImpl built with this fragment, and loads the url. A menu item with
 * id 1001 reloads the page through JavaScript.
 */
package app.sidemenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.boiseriders.R;

import app.account.entry.BaseSytariaFragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a URL in a WebView. url and actionBarTitle must be set before onActivityCreated; actionBarTitle defaults
 * to "" so the title is never null.
 */
public class WebViewFragment extends BaseSytariaFragment {

    public AppCompatActivity activity;
    public WebView webView;
    public View loadingView;
    public String url;
    public String actionBarTitle = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the host activity is not a AppCompatActivity.
        activity = (AppCompatActivity)getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        // The action bar may be absent, so the home, title and up settings are only applied when
        // one exists.
        if (null != actionBar) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(actionBarTitle);
        }
        // This depends on onCreateView having run first, because loadingView and webView are
        // assigned there.
        loadingView.setVisibility(View.VISIBLE);
        WebViewClientImpl webViewClient = new WebViewClientImpl(this);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is switched on here, after loadUrl has been called, and the reload menu item
        // depends on it because it runs a javascript: URL.
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.webview_fragment, viewGroup, false);
        webView = view.findViewById(R.id.webView);
        loadingView = view.findViewById(R.id.loading);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 1001) {
            // The reload is done inside the page by calling window.location.reload(true) through a
            // javascript: URL.
            webView.loadUrl("javascript:window.location.reload( true )");
        }
        // The base class result is always returned, so handling id 1001 here does not by itself
        // mark the item as consumed.
        return super.onOptionsItemSelected(menuItem);
    }
}
