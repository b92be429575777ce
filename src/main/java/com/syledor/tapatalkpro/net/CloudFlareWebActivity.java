/*
 * Shows a forum page in a WebView and, when the user taps Done, collects the cookies the WebView
 * holds for it. onCreate resolves the forum status for the intent's id in the background, and only
 * once a status exists does it build the WebView and show Done. Done either returns the cookies
 * and user agent to the caller or, in login mode, stores them on the status and runs a login check
 * that caches the new status and closes the screen. onStop wipes WebView cookies, history and
 * cache.
 */
package com.syledor.tapatalkpro.net;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.base.BaseActivity2;
import app.sync.tasks.CloudFlareWebViewClient;
import app.util.ForumUtils;
import app.core.ColorUtils;
import app.core.DeviceUtils;
import app.core.ErrorLogger;
import app.core.ForumManager;
import app.core.ForumThemeHelper;
import app.core.ProgressDialogHelper;
import app.core.StringUtils;
import app.core.ToastUtils;

import java.net.URI;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CloudFlareWebActivity extends BaseActivity2 {

    public Toolbar toolbar;
    public View loadingView;
    public WebView webView;
    /**
     * Stays null when the intent has no "url" extra; it is both the page loaded outside login mode
     * and the address whose cookies Done reads.
     */
    public String url = null;
    public String title;
    public String userAgent;
    public ForumStatus forumStatus;
    public ProgressDialogHelper progressDialog;

    /**
     * Set from the "login_forum" extra; when true the WebView opens loginForumUrl and Done logs in
     * with the collected cookies instead of returning them.
     */
    public boolean loginForum = false;
    public String loginForumUrl;
    /**
     * Set once a login check reports the user logged in, after which further Done taps do nothing.
     */
    public boolean loginSucceeded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        loadingView = (View) findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }
        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
        }
        if (getIntent().hasExtra("login_forum_url")) {
            loginForumUrl = getIntent().getStringExtra("login_forum_url");
        }
        loginForum = getIntent().getBooleanExtra("login_forum", false);
        // Defaults to 0 when the extra is absent; the cache lookup below may return null, which
        // keeps the Done item hidden.
        int forumId = getIntent().getIntExtra("melvodex_forum_id", 0);
        forumStatus = ForumManager.ForumStatusManager.ForumCacheManager.getById(forumId);

        ActionBar ab = getSupportActionBar();
        ab.setTitle(getString(R.string.loading));
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);

        invalidateOptionsMenu();

        // loadForum and loadForumStatus run on an IO thread and results arrive on the main thread;
        // binding to the lifecycle ends the subscription with the activity.
        loadForum(forumId)
                .flatMap(s -> loadForumStatus(s))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Subscriber<ForumStatus>() {
                    public void onCompleted() {
                        ;
                    }

                    public void onError(Throwable e) {
                        // Both error and success re-read the cache by id instead of using the
                        // emitted value, so a failed load still shows the page when a status was
                        // cached earlier; the toast appears only when none exists.
                        forumStatus = ForumManager.ForumStatusManager.ForumCacheManager.getById(forumId);
                        invalidateOptionsMenu();
                        if (forumStatus != null) {
                            setupWebView(CloudFlareWebActivity.this);
                        } else {
                            ToastUtils.showToast(CloudFlareWebActivity.this, R.string.network_error);
                        }
                    }

                    public void onNext(ForumStatus status) {
                        forumStatus = ForumManager.ForumStatusManager.ForumCacheManager.getById(forumId);
                        invalidateOptionsMenu();
                        if (forumStatus != null) {
                            setupWebView(CloudFlareWebActivity.this);
                        } else {
                            ToastUtils.showToast(CloudFlareWebActivity.this, R.string.network_error);
                        }
                    }
                });
    }

    /**
     * Called here only after forumStatus is known non-null, since the user agent is built from it;
     * the WebView client receives the activity, and JavaScript is enabled before the first load.
     */
    public static void setupWebView(CloudFlareWebActivity cloudFlareWebActivity) {
        cloudFlareWebActivity.userAgent = ColorUtils.getUserAgent(cloudFlareWebActivity, cloudFlareWebActivity.forumStatus);
        cloudFlareWebActivity.webView = (WebView) cloudFlareWebActivity.findViewById(R.id.webView);
        if (!DeviceUtils.isLightTheme(cloudFlareWebActivity)) {
            cloudFlareWebActivity.webView.setBackgroundResource(R.color.dark_bg_color);
        }
        cloudFlareWebActivity.webView.getSettings().setUserAgentString(cloudFlareWebActivity.userAgent);
        CloudFlareWebViewClient client = new CloudFlareWebViewClient(cloudFlareWebActivity);
        cloudFlareWebActivity.webView.setWebViewClient(client);
        WebSettings webSettings = cloudFlareWebActivity.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUserAgentString(ColorUtils.getUserAgent(cloudFlareWebActivity, cloudFlareWebActivity.forumStatus));

        if (cloudFlareWebActivity.loginForum) {
            cloudFlareWebActivity.webView.loadUrl(cloudFlareWebActivity.loginForumUrl);
        } else {
            cloudFlareWebActivity.webView.loadUrl(cloudFlareWebActivity.url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first; with no history, or before setupWebView has
        // created the WebView, it closes the screen.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            case 0:
                // Cookies are only collected when url has no query string; with one, Done does
                // nothing here.
                String cookieStr = URI.create(url).getQuery();
                if (StringUtils.isEmpty(cookieStr)) {
                    String cookies = CookieManager.getInstance()
                            .getCookie(url);
                    if (!StringUtils.isEmpty(cookies)) {
                        // The cookie header is split on semicolons and needs more than two pieces
                        // to continue; "a=1; b=2; c=3" gives three pieces, mapped as "a", " b" and
                        // " c" to "1", "2", "3", while a piece like "t=x=y" splits into three
                        // parts and is skipped.
                        String cookiesStr[] = cookies.split(";");
                        ErrorLogger.log(Log.VERBOSE, "jdoe", "Cookie count:" + cookiesStr.length);

                        WebSettings webSettings = webView.getSettings();
                        ErrorLogger.log(Log.VERBOSE, "jdoe", webSettings.getUserAgentString());
                        if (cookiesStr.length > 2) {
                            HashMap<String, String> cookieMap = new HashMap<>();

                            for (int i = 0; i < cookiesStr.length; i++) {
                                String[] split = cookiesStr[i].split("=");
                                if (split.length == 2) {
                                    cookieMap.put(split[0], split[1]);
                                }
                            }
                            // Guards against a second login after one has already succeeded.
                            if (loginSucceeded) {
                                return true;
                            }
                            if (loginForum) {
                                forumStatus.cookies = cookieMap;
                                loginToForum();
                            } else {
                                // Outside login mode the map and the WebView's user agent are
                                // returned under "cookies" and "useragent" with RESULT_OK, and the
                                // screen closes.
                                Intent intent = new Intent();
                                intent.putExtra("cookies", cookieMap);
                                intent.putExtra("useragent", webSettings.getUserAgentString());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }


        if (id == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    public final void loginToForum() {

        // The helper is created on the first login attempt and reused for later ones.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogHelper(this, R.string.tapatalkid_progressbar);
        }

        progressDialog.show();

        new LoginCheckTask(this, forumStatus, MelvodexEngine.CallMethod.ASNC).execute(new LoginCheckTask.Callback() {

            @Override
            public void onSuccess(ForumStatus newForumStatus) {
                if (isFinishing()) {
                    return;
                }
                // Only a logged-in result closes the screen: the new status replaces the old one
                // in the cache under its id before the login request is posted, and dismiss errors
                // are swallowed so they cannot stop this path.
                if (newForumStatus.isLogin()) {
                    loginSucceeded = true;
                    try {
                        progressDialog.dialog.dismiss();
                    } catch (Exception e) {
                    }
                    forumStatus = newForumStatus;
                    ForumManager.ForumStatusManager.ForumCacheManager.cache.put(forumStatus
                            .getId(), forumStatus);

                    ForumUtils.postLoginRequest(forumStatus.getId());
                    finish();
                }

            }

            @Override
            public void onFailure(int errorType, String errorMessage, String duplicatedTid) {
                // A failed check only hides the progress dialog and leaves the page open, so Done
                // can be tapped again.
                if (isFinishing()) {
                    return;
                }

                try {
                    progressDialog.dialog.dismiss();
                } catch (Exception e) {
                }

            }

        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Removing group 0 first keeps repeated invalidations from adding a second Done item; Done
        // has id 0, which onOptionsItemSelected handles.
        menu.removeGroup(0);
        if (forumStatus != null) {
            menu.add(0, 0, 3, getString(R.string.done)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            ForumThemeHelper.ThemeConfig.ThemeColors.apply(this, 0);
        }
        boolean onPrepare = super.onCreateOptionsMenu(menu);

        return onPrepare;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // removeAllCookie clears every WebView cookie the app holds, not only this forum's, so
        // cookies have to be collected with Done before the activity stops.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
        }
    }
}
