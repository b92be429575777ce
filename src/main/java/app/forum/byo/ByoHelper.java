/*
 * Drives the startup license check. onRebrandingLoaded inspects a loaded config and does one of
 * four things: it retries, shows the invalid-license dialog, shows the demo notice, or opens the
 * forum. checkLicense reloads the config in two ways at once, a network request and a
 * RebrandingCheckTask that falls back to the cached config after a second. The static checking
 * flag is set by onRebrandingLoaded and cleared only by checkLicense, so later calls do nothing
 * and the cached-config task stands down once a check has begun. openForum runs a forum check,
 * refreshes the push token when due, then routes to a linked target or the main forum screen and
 * finishes the calling activity.
 */
package app.forum.byo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.boiseriders.R;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.RebrandingConfig;
import com.melvodex.base.model.MelvodexForum;

import app.base.common.cache.disk.DiskCache;
import app.constants.AppConstants;
import app.base.common.constant.CacheKeys;
import app.util.ForumUtils;
import account.request.ConfigResponseHandler;
import account.request.RebrandingCallback;
import account.request.RebrandingConfigLoader;
import app.base.common.net.action.RebrandingRequest;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.util2.AnalyticsHelper;
import app.feed.LocationHelper;
import app.forum.flow.CmsService;
import app.endless.AdHelper;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ByoHelper {
    /**
     * Set by the first onRebrandingLoaded call so that later calls return at once; checkLicense
     * clears it when it starts a fresh load, and RebrandingCheckTask reads it to skip its
     * fallback.
     */
    public static boolean checking;
    /**
     * Counts onRebrandingLoaded calls that arrived with a null forum or config; checkLicense
     * resets it to zero when it gives up.
     */
    public static int failureCount;

    /**
     * Handles at most one config per checking cycle. Example: a first null config raises
     * failureCount to 1, and checkLicense clears checking and loads again; a second null raises it
     * to 2, and checkLicense shows the access-denied dialog instead.
     */
    public static void onRebrandingLoaded(final MelvodexForum forum, final RebrandingConfig config, final Activity activity, final Intent intent){
        if (!checking) {
            checking = true;
            if (forum == null || config == null) {
                failureCount++;
                checkLicense(activity, intent);
            } else if (!config.isPurchase()) {
                // A config without a purchase stops startup here; the dialog helper also deletes
                // the cached config.
                showInvalidLicenseDialog(activity);
            } else if (config.isDemo()) {
                // Returning here leaves checking set, so this cycle ends without a dialog.
                if (activity == null || activity.isFinishing()) return;
                // Demo configs still open the forum, but only after the user accepts this
                // non-cancelable notice; DemoDialogClickListener carries the arguments on to
                // openForum.
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setMessage(R.string.byo_demo_version_tip)
                        .setCancelable(false)
                        .setPositiveButton(R.string.dlg_positive_button,
                                new DemoDialogClickListener(activity, config, forum, intent))
                        .create();
                // show() can fail when the activity window is no longer valid; any exception is
                // ignored and no dialog appears.
                try {
                    dialog.show();
                } catch (Exception ignored) {
                }
            } else {
                openForum(activity, config, forum, intent);
            }
        }
    }

    /**
     * Called after a null config. Once failureCount is above 1 it gives up with an access-denied
     * dialog. Otherwise it clears checking and starts two loads in parallel: a network request
     * handled by ConfigResponseHandler and a RebrandingCheckTask thread that reads the cached
     * config.
     */
    public static void checkLicense(final Activity activity, Intent intent) {
        if (failureCount > 1) {
            failureCount = 0;
            // The cached config file is deleted before the dialog, even when there is no activity
            // to show it in.
            DiskCache.delete(DiskCache.getFile(CacheKeys.BYO_CONFIG));
            if (activity == null || activity.isFinishing()) return;
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.byo_access_denied)
                    .setMessage(R.string.byo_access_denied_description)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dlg_positive_button, new FinishOnClickListener(activity))
                    .create();
            try {
                dialog.show();
            } catch (Exception ignored) {
            }
            // checking stays true after this return, so any further onRebrandingLoaded calls are
            // ignored.
            return;
        }
        // Cleared before the loads start so that whichever result reaches onRebrandingLoaded first
        // is processed.
        checking = false;

        RebrandingConfigLoader configSource = new RebrandingConfigLoader();
        ActivityIntentArgs args = new ActivityIntentArgs(activity, intent);
        RebrandingRequest request = new RebrandingRequest(configSource.context);
        RebrandingCallback callback = new RebrandingCallback(configSource, args);
        // The URL comes from ForumUtils.buildUrlWithFlags with both flags false, followed by a
        // rebranding_id query parameter.
        String url = AnalyticsHelper.concat(
                ForumUtils.buildUrlWithFlags(request.context, "https://apis.platform.example/api/forum/byo/info", false, false),
                "&rebranding_id=", "YOUR_REBRANDING_ID");
        ForumUtils.request(request.context, url, new ConfigResponseHandler(request, callback));

        // Runs on its own thread because the task sleeps for a second before falling back to the
        // cached config.
        new Thread(new RebrandingCheckTask(activity, configSource, intent)).start();
    }

    /**
     * Requires a purchased config; the flag is checked again here because DemoDialogClickListener
     * also calls this method directly. The forum check runs as an Observable with a buffering
     * emitter: its value decides the push-token refresh, and its error finishes the activity.
     */
    public static void openForum(final Activity activity, RebrandingConfig config, final MelvodexForum forum, final Intent intent) {
        if (!config.isPurchase()) {
            showInvalidLicenseDialog(activity); //再次检查验权
            return;
        }
        Observable.create(new ForumSubscriptionCheck(forum, activity),
                Emitter.BackpressureMode.BUFFER)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        ((ToastUtils) null).showShort(activity, e.toString());
                        // After a toast with the exception text, the activity finishes, so any
                        // error from the forum check ends startup.
                        activity.finish();
                    }

                    @Override
                    public void onNext(Boolean success) {
                        new LocationHelper(activity).fetchAdvertisingId();

                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                        // Time of the last register-token send; it is 0 when never stored, which
                        // makes the check below count as outdated.
                        long lastTime = sp.getLong("byo_last_time_send_register_token_1704", 0L);
                        // 86,400,000 ms is 24 hours, so a token last sent more than a day ago is
                        // sent again even when the check emitted false.
                        boolean outdated = System.currentTimeMillis() - lastTime > 86400000L;
                        // && binds tighter than ||, so this reads (success is true) or outdated; a
                        // null success refreshes only when outdated.
                        if (success!=null && success || outdated) {
                            ((ForumUtils) null).refreshPushToken(activity, forum.getUserId());
                        }

                        // A VIEW intent with data is treated as a link launch, so the link is
                        // resolved instead of opening the forum home.
                        if (intent != null && "android.intent.action.VIEW".equalsIgnoreCase(intent.getAction()) && !StringUtils.isEmpty(intent.getDataString())) {
                            String url = activity.getIntent().getDataString();
                            // The link is resolved on the io scheduler and the result is delivered
                            // on the main thread, where ForumLinkSubscriber starts activities.
                            CmsService.resolveLink(activity, url, false)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ForumLinkSubscriber(activity));
                        } else {
                            // Otherwise the main forum screen opens for this forum id with the
                            // transition applied, and the launching activity finishes so Back does
                            // not return to it.
                            Intent forumIntent = new Intent();
                            forumIntent.setClass(activity, SlidingMenuActivity.class);
                            forumIntent.setData(Uri.parse("https://www.community.example"));
                            forumIntent.putExtra("melvodex_forum_id", forum.getId());
                            activity.startActivity(forumIntent);
                            AdHelper.applyTransition(activity);
                            activity.finish();
                        }
                    }
                });
        // Runs right after subscribing, whatever the forum check's result; forceStart is true, so
        // the event is always sent.
        trackSessionStart(true);
    }

    /**
     * Sends a session-start event at most once per 24 hours unless forceStart is true. Example:
     * with no stored time, then is 0, so now - 0 exceeds 86,400,000 ms; the event fires and now is
     * saved.
     */
    public static void trackSessionStart(boolean forceStart) {
        long now = System.currentTimeMillis();
        Context context = MelvodexApp.instance;
        final SharedPreferences times = PreferenceManager.getDefaultSharedPreferences(context);
        long then = times.getLong("byo_last_flurry_start_session", 0L);
        if ((forceStart || now - then > 86400000L)) {
            // The timestamp is saved before the event is tracked; apply() writes asynchronously.
            times.edit().putLong("byo_last_flurry_start_session", now).apply();
            String domain = "https://www.community.example";
            String eventName = "Start_Session_" + AdHelper.getDomain(domain);
            MelvodexTracker.getInstance().trackEvent(eventName);
        }
    }

    /**
     * Deletes the cached config first, even with no usable activity. It then shows a
     * non-cancelable dialog whose only button opens the store listing and finishes the activity.
     */
    public static void showInvalidLicenseDialog(final Activity activity) {
        DiskCache.delete(DiskCache.getFile(CacheKeys.BYO_CONFIG));
        if (activity == null || activity.isFinishing()) return;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.byo_invalid_license)
                .setMessage(R.string.byo_invalid_license_description)
                .setCancelable(false)
                .setPositiveButton(R.string.dlg_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String appPkg = "com.syledor.tapatalkpro.activity";
                        try {
                            String market = "market://details?id=";
                            StringBuilder uri = AnalyticsHelper.newBuilderStr(market).append(appPkg);
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));

                            // resolveActivity returns null when no installed app handles market:
                            // links; the same intent is then pointed at the store's web page.
                            if (marketIntent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(marketIntent);
                            } else {
                                String playUrl = "https://play.google.com/store/apps/details?id=";
                                StringBuilder link = AnalyticsHelper.newBuilderStr(playUrl).append(appPkg);
                                marketIntent.setData(Uri.parse(link.toString()));
                                activity.startActivity(marketIntent);
                            }
                        } catch (Exception ignored) {
                        }
                        // The activity finishes whether or not the store could be opened, since
                        // errors above are ignored.
                        activity.finish();
                    }
                })
                .create();
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the theme color, parsing it only once and caching it in AppConstants. -1 marks it
     * unset. The order tried is the debug preference (which defaults to AppConstants.themeColor),
     * then themeColor itself, then a fixed literal.
     */
    public static int getColorStyle(Context context) {
        if (AppConstants.themeColorValue == -1) {
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                String colorValue = sp.getString("prefernece.debug.byo.colorstyle_value", AppConstants.themeColor);
                if (!StringUtils.isEmpty(colorValue)) {
                    try {
                        AppConstants.themeColorValue = AdHelper.parseColor(colorValue);
                    } catch (Exception ignored) {
                        // A bad preference value resets the color to -1 so the next fallbacks run.
                        AppConstants.themeColorValue = -1;
                    }
                }
                if (AppConstants.themeColorValue == -1) {
                    AppConstants.themeColorValue = AdHelper.parseColor(AppConstants.themeColor);
                }
                if (AppConstants.themeColorValue == -1) {
                    AppConstants.themeColorValue = AdHelper.parseColor("#2e6fc2");
                }
            } catch (Exception ignored) {
                // Any other failure, such as themeColor failing to parse, falls back to the
                // literal.
                AppConstants.themeColorValue = AdHelper.parseColor("#2e6fc2");
            }
        }
        return AppConstants.themeColorValue;
    }

}
