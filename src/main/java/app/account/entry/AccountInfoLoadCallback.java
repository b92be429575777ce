/*
 * Handles the results of an account-info request for the entry activity, writing to that
 * activity's public fields directly. onAuInfoLoaded marks the activity loaded, reports the outcome
 * to analytics and posts a message-tab update once. onSuccess refreshes the profile page; then,
 * unless the activity is finishing, it may show a rate-us dialog, may launch the join screen, and
 * posts a profile-confirm message. onError shows a retry toast and the activity's login error.
 */
package app.account.entry;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.melvodex.base.analytics.MelvodexTracker;

import app.constants.UserSession;
import app.core.ToastUtils;
import app.endless.Analytics;
import app.feed.forum.ProfileUpdateRequest;
import app.feed.menu.RateUsDialogHelper;
import app.feed.menu.RateUsDismissListener;
import app.feed.menu.RateUsLaterListener;
import app.feed.menu.RateUsPositiveListener;
import app.model.link.OrderedItem;
import app.model.link.UserStats;
import app.network.request.ApiResponse;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class AccountInfoLoadCallback extends ProfileUpdateRequest.ApiCallback {
    public final AccountEntryActivity activity;
    /**
     * Reported as the info-load outcome unless the response is null and the community list is also
     * empty.
     */
    public final boolean flag;

    public AccountInfoLoadCallback(AccountEntryActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void onRawResponse(ApiResponse response, JSONObject jObj) {

    }

    @Override
    public void onAuInfoLoaded(ApiResponse response, ArrayList<OrderedItem> communities) {
        // Results that arrive after the activity is destroyed are dropped without touching its
        // state.
        if (activity.isDestroyed) {
            return;
        }
        activity.loaded = true;
        // A null response with no communities always counts as a failure; otherwise the stored
        // flag decides, even when the response is null but communities are present.
        if (response == null && ForumUtils.isCollectionEmpty(communities)) {
            Analytics.postAuGetInfo(false);
        } else {
            Analytics.postAuGetInfo(flag);
        }
        // msgTabUpdated makes the message-tab update post at most once per activity instance,
        // however many times info loads.
        if (!activity.msgTabUpdated) {
            activity.msgTabUpdated = true;
            AnalyticsHelper.postMessageEvent("com.syledor.tapatalkpro.activity|update_msg_tab_after_auinfo");
        }
    }

    @Override
    public void onSuccess(ApiResponse response, JSONObject jObj) {
        if (activity.entryProfileFragment != null) {
            ((EntryProfileFragment) activity.entryProfileFragment).refreshItems();
        }
        // Refreshes the activity's session reference before it is read below.
        activity.userSession = UserSession.getInstance();
        UserStats userStats = UserStats.getInstance(activity);

        // pendingNotice is cleared only when the user is logged in, the confirm key exists and
        // holds false, and the activity is not destroyed; in any other case it is kept.
        if (activity.userSession.isLoggedIn()
                && PreferenceManager.getDefaultSharedPreferences(userStats.appContext).contains("melvodex_has_confirmed_user_info")
                && !PreferenceManager.getDefaultSharedPreferences(userStats.appContext).getBoolean("melvodex_has_confirmed_user_info", false)
                && !activity.isDestroyed && activity.pendingNotice){
            activity.pendingNotice = false;
        }

        // The dialog, the activity launch and the message below are all skipped once the activity
        // is finishing.
        if (!activity.isFinishing()) {
            RateUsDialogHelper rateUsHelper = new RateUsDialogHelper(activity);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(rateUsHelper.activity);
            boolean reachedUseCount;
            // Each success counts one use while rate-us is still wanted; for example, a stored 29
            // becomes 30 and reaches the threshold.
            if (preferences.getBoolean("rateus_need_show", true)) {
                int useCount = preferences.getInt("rateus_usetapatalkcount", 0) + 1;
                preferences.edit().putInt("rateus_usetapatalkcount", useCount).apply();
                reachedUseCount = useCount >= 30;
            } else {
                reachedUseCount = false;
            }
            // The dialog also needs rate-us enabled for the session and at least two forums from
            // the helper's config.
            if (reachedUseCount && UserSession.getInstance().isRateUsEnabled()
                    && rateUsHelper.config.getForums(rateUsHelper.activity) != null
                    && rateUsHelper.config.getForums(rateUsHelper.activity).size() >= 2) {
                MelvodexTracker tracker = MelvodexTracker.getInstance();
                tracker.trackEvent("Viewed Rate_Us");
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(rateUsHelper.activity);
                builder.setTitle(rateUsHelper.activity.getString(R.string.rate_us_title));
                builder.setMessage(rateUsHelper.activity.getString(R.string.rateus_reviewmessage));
                builder.setPositiveButton(rateUsHelper.activity.getString(R.string.yes), new RateUsPositiveListener(rateUsHelper));
                builder.setNegativeButton(rateUsHelper.activity.getString(R.string.later), new RateUsLaterListener(rateUsHelper));
                builder.setNeutralButton(rateUsHelper.activity.getString(R.string.donnot_ask_me_again), new RateUsDismissListener(rateUsHelper));
                Dialog dialog = builder.create();
                dialog.show();
                // Tapping outside does not dismiss it, so one of the three buttons has to be
                // chosen.
                dialog.setCanceledOnTouchOutside(false);
            }

            // Prompt to join at most once every 30 days; the first check only stores the time
            boolean showRegisterPrompt = true;
            if (UserSession.getInstance().shouldPromptRegister()) {
                long registerTime = PreferenceManager.getDefaultSharedPreferences(activity).getLong("register_ttid_times", 0L);
                // A 0, the default when the key is missing, means this is the first check: the
                // time is saved and no prompt is shown.
                if (registerTime == 0L) {
                    AnalyticsHelper.saveTimestamp(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "register_ttid_times");
                    showRegisterPrompt = false;
                } else if (System.currentTimeMillis() - registerTime <= 2592000000L) {
                    showRegisterPrompt = false;
                }
            } else {
                showRegisterPrompt = false;
            }
            if (showRegisterPrompt) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                // Storing the current time before launching starts the next 30-day wait.
                editor.putLong("register_ttid_times", System.currentTimeMillis());
                editor.apply();
                ObJoinActivity.launch(activity, "data_from_30_days", null);
            }
            ForumUtils.postMessage("com.syledor.tapatalkpro.activity|confirm_profile_info");
        }
    }

    @Override
    public boolean onError() {
        // Shows the toast and the activity's login error, then returns true.
        ToastUtils.showShort(activity, activity.getString(R.string.retry_tapatalkid_login_failure));
        activity.showLoginError();
        return true;
    }
}
