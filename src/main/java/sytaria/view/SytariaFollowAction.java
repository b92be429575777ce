/*
 * Decides how to open a selected sytaria. open() first looks for an unlock of a protected item in
 * a per-account protected-forum cache. It then opens the item in the app through openInApp,
 * resolves its link through openWebPage, or shows a password dialog. The dialog's submit listener
 * sends the password through ForumLoginRequest, whose callback records the unlock in the same
 * cache and opens the item in the app on success. context, forumStatus and loginHelper are shared
 * by every path. navigator, when set, is cast to NavigationCallback so that its activity can be
 * finished or reopened.
 */
package sytaria.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity.NavigationCallback;
import com.syledor.tapatalkpro.cache.ProtectedForumCache;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import app.base.BaseActivity;
import app.base.BaseActivity2;
import app.cache.ForumCookieStore;
import app.core.ForumMapParser;
import app.core.StringUtils;
import app.endless.AdHelper;
import app.feed.helper.FeedHelper;
import app.forum.flow.CmsService;
import app.forum.flow.LinkHandler;
import app.model.link.RedirectBean;
import app.util.ForumUtils;

import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Opens a sytaria in the app or as a web page, or first asks for a password when a protected
 * sytaria has no cached unlock.
 */
public class SytariaFollowAction {
    public BaseActivity context;
    /**
     * Built in the constructor from the same status and context; the password dialog's submit
     * sends nothing if it is null.
     */
    public ForumLoginRequest loginHelper;
    public ForumStatus forumStatus;
    /**
     * Null unless assigned from outside; every use casts it to SytaRiaActivity.NavigationCallback.
     */
    public SytariaCallback navigator;

    public SytariaFollowAction(BaseActivity context, ForumStatus status) {
        this.context = context;
        forumStatus = status;
        loginHelper = new ForumLoginRequest(forumStatus, context);
    }

    public void open(Sytaria item) {
        if (item == null)
            return;
        // Unlocked ends true only for a protected sytaria whose id is in the cached protects map.
        // Any exception while reading counts as locked. Non-protected items pass through the first
        // test at the branch below.
        boolean unlocked = true;
        if (item.isProtected()) {
            try {
                // The cache file is looked up from the forum URL together with the user name or
                // display name, so unlocks are kept per forum account.
                String protectedFile = ForumCookieStore.getProtectedFile(context, forumStatus.getUrl(),
                        forumStatus.melvodexForum.getUserNameOrDisplayName());
                if (ForumCookieStore.hasCacheEntry(protectedFile)) {
                    ProtectedForumCache cache = ProtectedForumCache.getForumSessionProtected(protectedFile);
                    if (cache != null && cache.protects != null && cache.protects.containsKey(item.getSytariaId()))
                        unlocked = true;
                    else
                        unlocked = false;
                    // a failed cache refresh keeps the unlock result
                    try {
                        // The cache is written back with writeTime set to now each time it is
                        // checked. If cache is null this throws, and the inner catch keeps the
                        // locked result already chosen.
                        cache.writeTime = System.currentTimeMillis();
                        ForumCookieStore.writeCache(protectedFile, cache);
                    } catch (Exception ignored) {
                    }
                } else
                    unlocked = false;
            } catch (Exception ignored) {
                unlocked = false;
            }
        } else {
            unlocked = false;
        }

        if (!item.isProtected() || unlocked) {
            // A sytaria with cached children always opens in the app.
            List<Sytaria> subforums = TkForumDaoCore.getSytariaDao().fetchChildData(forumStatus.getForumId(), item.getSytariaId());
            // With no cached children, the choice depends on the item's URL; an empty URL opens in
            // the app.
            if (ForumUtils.isCollectionEmpty(subforums)) {
                if (!StringUtils.isEmpty(item.getUrl())) {
                    HashMap<String, String> map = ForumUtils.parseUrlParams(item.getUrl());
                    String forumUrl = forumStatus.getUrl().replace("www.", "").replace("http://", "");
                    if (item.getUrl().contains(forumUrl) && map.containsKey("fid")) {
                        if (map.containsKey("fid")) {
                            openWebPage(item);
                        } else {
                            openInApp(item);
                        }
                    } else { // open web sytaria
                        openWebPage(item);
                    }
                } else {
                    openInApp(item);
                }
            } else {
                openInApp(item);
            }
        } else {
            // The password prompt is shown only while the activity is not finishing, so the dialog
            // is not attached to an activity that is going away.
            if (!context.isFinishing()) {
                LayoutInflater factory = LayoutInflater.from(context);
                LinearLayout passwordView = (LinearLayout) factory.inflate(R.layout.loginforum, null);
                // The layout's first child is taken as the password field.
                final EditText passwordInput = (EditText) passwordView.getChildAt(0);
                // The dialog is not cancelable, so it closes only through submit or cancel. Cancel
                // finishes the navigator's activity when one is set and always hides the keyboard.
                AlertDialog forumDialog = new AlertDialog.Builder(context).setTitle(context.getString(R.string.login_forum_title)).setView(passwordView).setCancelable(false).setPositiveButton(context.getString(R.string.submit), new ForumLoginClickListener(this, passwordInput, item)).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (navigator != null)
                            ((NavigationCallback) navigator).activity.finish();
                        ForumUtils.hideKeyboardFromView(context, passwordInput);
                    }
                }).create();
                forumDialog.show();
                // The keyboard request is posted with a 200 ms delay instead of made right after
                // show(), so it runs once the dialog's window is up.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ForumUtils.showKeyboardForView(context, passwordInput);
                    }
                }, 200);
            }
        }
    }

    /**
     * Picks how to open by the type of the hosting activity. A sliding-menu host starts a new
     * SytaRiaActivity, or handles lite mode itself. An existing SytaRiaActivity loads the sytaria
     * in place. The search screen, matched by class name, starts one through
     * SytaRiaActivity.start. Any other activity does nothing.
     */
    public void openInApp(Sytaria item) {
        if (context instanceof SlidingMenuActivity) {
            if (forumStatus.isLiteMode()) {
                ((SlidingMenuActivity) context).handleLiteMode();
            } else {
                Intent intent = new Intent(context, SytaRiaActivity.class);
                intent.putExtra("melvodex_forum_id", forumStatus.getId());
                intent.putExtra("sytaria", item);
                context.startActivity(intent);
                AdHelper.onActivityLaunched(context);
            }
        } else if (context instanceof SytaRiaActivity){
            ((SytaRiaActivity)context).loadSytaria(item.getSytariaId(), false);
        } else if (SEARCH_ACTIVITY.equals(context.getClass().getName())) {
            // The context is cast to BaseActivity2 to use its own forumStatus rather than this
            // action's.
            SytaRiaActivity.start(context, ((BaseActivity2) context).forumStatus, item);
        }
    }

    /**
     * Resolves the link on an IO thread and handles the result on the main thread, with the
     * subscription bound to the activity's lifecycle. A resolved RedirectBean opens through
     * FeedHelper.openRedirect. A failed resolve falls back to opening the raw URL with
     * LinkHandler. Both outcomes finish the navigator's activity if one is set. An exception
     * thrown while building the call opens the item in the app instead.
     */
    public void openWebPage(Sytaria item) {
        try {
            // Kept in an effectively final local so the subscriber's onError can reuse it.
            String url = item.getUrl();
            CmsService.resolveUrl(context, url, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(context.bindToLifecycle()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    try {
                        LinkHandler.openUrl(context, url);
                        if (navigator != null) {
                            ((NavigationCallback) navigator).activity.finish();
                        }
                    } catch (Exception e1) {
                        //Do nothing
                    }
                }

                @Override
                public void onNext(Object o) {
                    RedirectBean bean = (RedirectBean) o;
                    bean.toString();
                    FeedHelper.openRedirect(context, bean);
                    if (navigator != null) {
                        ((NavigationCallback) navigator).activity.finish();
                    }
                }
            });

        } catch (Exception e) {
            openInApp(item);
        }
    }

    /**
     * Empty marker type. The navigator is always cast to SytaRiaActivity$NavigationCallback, so
     * any other implementation throws there.
     */
    /** The forum search screen, named so that opening a subforum does not need search to build. */
    public static final String SEARCH_ACTIVITY = "com.syledor.tapatalkpro.forum.search.ForumSearchActivity";

    public interface SytariaCallback {
    }

    /**
     * Submit handler of the password dialog. It keeps the owning action, the password field and
     * the sytaria to unlock. It sends the typed password through the owner's loginHelper, with a
     * response listener that points back to this object. The keyboard is hidden whether or not a
     * login was sent.
     */
    public static class ForumLoginClickListener implements DialogInterface.OnClickListener {
        public final SytariaFollowAction owner;
        public final EditText passwordInput;
        public final Sytaria sytaria;

        public ForumLoginClickListener(SytariaFollowAction action, EditText text, Sytaria item) {
            owner = action;
            passwordInput = text;
            sytaria = item;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (owner.loginHelper != null) {
                owner.loginHelper.login(passwordInput.getText().toString(), sytaria, new ForumLoginResponseListener(this));
            }
            ForumUtils.hideKeyboardFromView(owner.context, passwordInput);
        }

        public static class ForumLoginResponseListener implements ForumLoginRequest.LoginResultCallback {
            public final ForumLoginClickListener loginClickListener;

            public ForumLoginResponseListener(ForumLoginClickListener loginClickListener) {
                this.loginClickListener = loginClickListener;
            }

            @Override
            public void onLoginResult(EngineResponse engineResponse) {
                // Owner and sytaria are reached through the click listener this object was built
                // with.
                ForumLoginClickListener listener = loginClickListener;
                SytariaFollowAction owner = listener.owner;
                Sytaria item = listener.sytaria;

                String method = engineResponse.getMethod();
                HashMap map = (HashMap) engineResponse.getResponse();
                ForumMapParser mapParser = new ForumMapParser(map);
                // Only login_forum responses are handled. A success whose result is true
                // (DEFAULT_BOOLEAN is used when result is missing) stores the unlock and opens the
                // item. A success with result false reopens the prompt and shows a failure toast.
                // A failed request finishes the navigator's activity and shows an error toast.
                if (method.equals("login_forum")) {
                    if (engineResponse.isSuccess()) {
                        if (mapParser.getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN)) {
                            // login success
                            try {
                                String protectedFile = ForumCookieStore.getProtectedFile(owner.context, owner.forumStatus.getUrl(), owner.forumStatus.melvodexForum.getUserNameOrDisplayName());
                                // An existing cache keeps earlier unlocks and gains this id; when
                                // the file has no entry, a new cache holding only this id is
                                // written.
                                if (ForumCookieStore.hasCacheEntry(protectedFile)) {
                                    ProtectedForumCache cache = ProtectedForumCache.getForumSessionProtected(protectedFile);
                                    if (cache != null) {
                                        if (!cache.protects.containsKey(item.getSytariaId()))
                                            cache.protects.put(item.getSytariaId(), true);
                                    }
                                    else {
                                        cache = new ProtectedForumCache();
                                        // saveForTime is in milliseconds like writeTime: 30 *
                                        // 60000 = 1,800,000 ms, thirty minutes.
                                        cache.saveForTime = 30 * 60000;
                                        cache.protects = new HashMap<>();
                                        cache.protects.put(item.getSytariaId(), true);
                                    }
                                    // writeTime is refreshed on each successful login, even when
                                    // the id was already present.
                                    cache.writeTime = System.currentTimeMillis();
                                    ForumCookieStore.writeCache(protectedFile, cache);
                                } else {
                                    ProtectedForumCache cache = new ProtectedForumCache();
                                    cache.saveForTime = 30 * 60000;
                                    cache.protects = new HashMap<>();
                                    cache.protects.put(item.getSytariaId(), true);
                                    cache.writeTime = System.currentTimeMillis();
                                    ForumCookieStore.writeCache(protectedFile, cache);
                                }
                            } catch (Exception ignored) {
                                //do nothing
                            }
                            // Cache write errors are ignored, so the sytaria still opens after a
                            // good login.
                            owner.openInApp(item);
                        } else {
                            // login fail
                            if (owner.navigator != null) {
                                // Clearing loginDialogShown before openSytaria lets the password
                                // prompt appear again.
                                NavigationCallback detail = (NavigationCallback) owner.navigator;
                                detail.activity.loginDialogShown = false;
                                detail.activity.openSytaria(detail.sytaria);
                            }
                            Toast.makeText(owner.context, owner.context.getString(R.string.login_forum_fail), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (owner.navigator != null) {
                            ((NavigationCallback) owner.navigator).activity.finish();
                        }
                        String msg;
                        // The server's error message is preferred; the generic login-failure
                        // string is used only when it is empty.
                        if (StringUtils.isNotEmpty(engineResponse.getErrorMessage())) {
                            msg = engineResponse.getErrorMessage();
                        } else {
                            msg = owner.context.getString(R.string.login_forum_fail);
                        }
                        Toast.makeText(owner.context, msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
