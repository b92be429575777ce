/*
 * Shared base for the app's screens. When an account entry screen is created, it may show a
 * privacy-policy or ad-consent prompt. It installs and styles a Toolbar as the action bar, and it
 * adds slide animations when screens start and finish. The toolbar's back icon is loaded on an IO
 * thread and applied on the main thread, bound to the activity lifecycle. Public flags track
 * lifecycle and theme state for other code, and one ProgressDialog is reused by showProgress.
 */
package app.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.boiseriders.R;
import com.google.ads.consent.ConsentInformation;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.onboarding.ObEntryActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.config.FunctionConfig;

import app.ads.display.AdTargeting;
import app.purchase.BillingManager;
import app.common.AnimResources;
import app.core.ColorUtils;
import app.core.DeviceUtils;
import app.lifecycle.LifecycleActivity;
import app.preferences.KinStatsHelper;
import app.dialogs.PrivacyDialogHelper;
import app.dialogs.PrivacyPolicyClickListener;
import app.forum.byo.ByoHelper;
import app.endless.AdHelper;

import java.lang.reflect.Field;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BaseActivity extends LifecycleActivity {
    /**
     * Assigned by initToolbar and null until a Toolbar has been installed; resetToolbar and
     * onOptionsItemSelected both test it before use.
     */
    public Toolbar toolbar;
    public final String navSpinnerTag = "spinner_nav";
    public Spinner navSpinner;
    public ProgressDialog progressDialog;
    public boolean navIconSet = false;
    public boolean spinnerInitialized = false;
    /**
     * Set true in onResume and false in onStop, so it stays true while the activity is only
     * paused.
     */
    public boolean resumed;
    // True while the onboarding grey theme is applied; dialogs on feed cards clear it.
    public boolean onboardingFlag;

    public BaseActivity() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Only the dark (night) theme recolours the navigation bar. Any failure is ignored and leaves
            // the system colour in place.
            if (!DeviceUtils.isLightTheme(this)) {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.text_black));
            }
        } catch (Exception e) {
        }
        // Only account entry screens run the privacy and consent checks; every other subclass
        // skips them.
        if (this instanceof AccountEntryActivity) {
            PrivacyDialogHelper helper = new PrivacyDialogHelper(this);
            Context context = helper.context;
            FunctionConfig functionConfig = FunctionConfig.getFunctionConfig(context);
            // Show the privacy policy dialog when a newer policy version has not been accepted yet
            if (functionConfig != null && functionConfig.getPpVersion()
                    > context.getSharedPreferences("per_prefs", Context.MODE_PRIVATE).getInt("tk_last_accept_version", 0)) {
                if (helper.dialog == null) {
                    // The message wraps the policy string in an HTML anchor inserted into the
                    // update description, so the link text is clickable inside the dialog.
                    Spanned spanned = Html.fromHtml(helper.context.getString(R.string.privacy_policy_update_desc,
                            new StringBuilder("<a href=https://www.forumapp.example/privacy_policy?from=app>")
                                    .append(helper.context.getString(R.string.settings_policy)).append("</a>").toString()));
                    helper.dialog = new AlertDialog.Builder(helper.context)
                            .setTitle(helper.context.getString(R.string.privacy_policy_update))
                            .setMessage(spanned)
                            .setPositiveButton(R.string.ok, new PrivacyPolicyClickListener(helper))
                            .setCancelable(false)
                            .create();
                }
                // The dialog is not cancellable and has only an OK button, so it stays until that
                // button's listener handles acceptance.
                if (!helper.dialog.isShowing()) {
                    helper.dialog.show();
                    try {
                        // The message TextView only exists after show() has built the dialog
                        // content, which is why link handling is set here and not on the builder.
                        TextView textView = helper.dialog.findViewById(android.R.id.message);
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                    } catch (Exception e) {
                        return;
                    }
                }
            } else if (AdTargeting.isGdprEnabled()
                    && !KinStatsHelper.getBoolean(helper.context, "gdpr_consent_string_updated", false)) {
                // Users not judged European are skipped, unless the consent SDK reports the
                // request location as inside the EEA or unknown.
                if (!AdHelper.isEuropeanUser(helper.context)) {
                    ConsentInformation information = ConsentInformation.getInstance(helper.context);
                    if (!information.isRequestLocationInEeaOrUnknown()) {
                        return;
                    }
                }
                PrivacyDialogHelper.Companion.showConsentDialog(helper.context, false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener on the shared BillingManager.DEFAULT instance whenever any activity
        // built on this class is destroyed, whichever screen set it.
        BillingManager.DEFAULT.purchaseListener = null;
    }

    /**
     * Sets up the given view as the support action bar if it is a Toolbar.
     */
    public Toolbar initToolbar(View view) {
        // Any view that is not a Toolbar leaves the action bar untouched and yields null.
        if (view instanceof Toolbar) {
            Toolbar tl = (Toolbar) view;
            setSupportActionBar((toolbar = tl));

            // A light theme gets an orange toolbar background and a dark theme a dark grey one.
            Drawable bgDrawable = DeviceUtils.isLightTheme(this) ?
                new ColorDrawable(getResources().getColor(R.color.orange_e064)) :
                new ColorDrawable(getResources().getColor(R.color.black_2nd_bg_dark_1c1c1f));

            // getToolbar returns the field assigned just above, so this check only guards against
            // a subclass overriding getToolbar.
            Toolbar toolbar = getToolbar();
            if (toolbar != null) {
                ColorUtils.setBackground(toolbar, bgDrawable);
            }

            tl.setTitle("");
            // Black title text is only the starting colour: once the back icon arrives, onNext
            // switches the title to white.
            tl.setTitleTextColor(getResources().getColor(R.color.all_black));

            if (!navIconSet) {
                // The back icon is decoded on an IO thread and delivered on the main thread.
                // bindToLifecycle ties the subscription to this activity's lifecycle.
                Observable.create(new Action1<Emitter<Drawable>>() {
                    @Override
                    public void call(Emitter<Drawable> drawableEmitter) {
                        Drawable iconWhite = ColorUtils.loadDrawable(BaseActivity.this, R.drawable.ic_ab_back_dark);
                        drawableEmitter.onNext(iconWhite);
                        drawableEmitter.onCompleted();
                    }
                }, Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(new Subscriber<Drawable>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Drawable drawable) {
                            // Checked again at delivery because navIconSet may have changed while
                            // the icon loaded in the background.
                            if (!navIconSet) {
                                BaseActivity.this.toolbar.setTitleTextColor(
                                        ContextCompat.getColor(BaseActivity.this, R.color.all_white));
                                BaseActivity.this.toolbar.setNavigationIcon(drawable);
                            }
                        }
                    });
            }
            return tl;
        }
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // Entry, sliding-menu and onboarding screens keep the default exit animation; all others
        // slide out to the right. The transition override must come after super.finish() to apply
        // to this exit.
        if (!(this instanceof AccountEntryActivity)
            && !(this instanceof SlidingMenuActivity)
            && !(this instanceof ObEntryActivity)) {
            overridePendingTransition(R.anim.activity_not_move, R.anim.activity_right_out);
        }
    }

    public void showProgress(String msg) {
        // The dialog is created once per activity, so the message is taken only from the first
        // call. Later calls with a different msg just show the existing dialog again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(msg);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            // Back can cancel it, but a touch outside cannot.
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // Shown at once, so a dismiss that follows (a quick failure) closes it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /** Installs the view (a Toolbar) as this screen's action bar, styled as initToolbar does. */
    public Toolbar setToolbar(View view) {
        return initToolbar(view);
    }

    /** Puts the installed toolbar back to its default look after a screen customised it. */
    public void resetToolbar() {
        // With no toolbar installed there is nothing to restore. Otherwise the same toolbar is
        // restyled and its title cleared again.
        if (toolbar != null) {
            initToolbar(toolbar);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation is handled here only when this class installed a toolbar and an action bar
        // exists; otherwise the super implementation decides.
        if (null != toolbar && null != getSupportActionBar()) {
            // The isFinishing check stops a second tap from calling finish on an activity already
            // closing.
            if (item.getItemId() == android.R.id.home && !isFinishing()) {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning from another screen also reports
        // a session start.
        ByoHelper.trackSessionStart(false);
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);
        // Only this exact style sets the flag; any other theme resource clears it, including a
        // later setTheme call on the same activity.
        if (resid == R.style.TkOnboardingGreyStyle) {
            onboardingFlag = true;
        } else {
            onboardingFlag = false;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Intents that carry an action keep the system transition; only action-less intents get
        // the slide-in-from-right animation.
        if (intent.getAction() != null) {
            return;
        }
        overridePendingTransition(AnimResources.activity_right_in, AnimResources.activity_not_move);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Unlike startActivity, this path animates every intent, with or without an action.
        overridePendingTransition(AnimResources.activity_right_in, AnimResources.activity_not_move);
    }

    public void hideNavSpinner() {
        // Does nothing until a subclass has assigned navSpinner. Once it is hidden, the action bar
        // is also returned to standard navigation mode.
        if (navSpinner != null) {
            navSpinner.setVisibility(View.GONE);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            }
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false means no search is started from the search key on any screen built on
        // this class.
        return false;
    }

    /**
     * Clears InputMethodManager references to views that belong to the given context.
     */
    @Override
    public void hideKeyboard(Context context) {
        if (context == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) return;
        // Private InputMethodManager fields are read by reflection. A field missing on a given
        // platform throws, and the catch below only logs it.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f;
        Object obj_get;
        for (String param : arr) {
            try {
                f = inputMethodManager.getClass().getDeclaredField(param);
                if (!f.isAccessible()) f.setAccessible(true);
                obj_get = f.get(inputMethodManager);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    // Views whose context is the given one are unlinked by setting the field to
                    // null. The scan ends at the first held view from another context, so any
                    // later fields are left unchecked.
                    if (v_get.getContext() == context) {
                        // 被InputMethodManager持有引用的context是想要目标销毁的
                        f.set(inputMethodManager, null); // 置空，破坏掉
                    } else {
                        return;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
