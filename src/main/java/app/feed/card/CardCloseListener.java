/*
 * Dialog click handler that dismisses one feed card, chosen by its key, and records the close time
 * in the default shared preferences. Most branches also remove the card through the host's
 * callback, either by item key or by the position saved at construction. The recommendation
 * branches also clear the card's cached data. Any key not listed does nothing.
 */
package app.feed.card;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.core.StringUtils;
import app.endless.Analytics;
import app.util2.AnalyticsHelper;

public class CardCloseListener implements DialogInterface.OnClickListener {

    /**
     * Supplies the callback that removes rows and the activity used for preferences and cache
     * keys.
     */
    public final FeedConfirmCardBinder host;
    public final String cardKey;
    /**
     * Adapter position captured when the listener was made. removeItemAt uses it unchanged, so it
     * must still point at the card when the dialog button is pressed.
     */
    public final int position;
    /**
     * Suffix appended to preference and cache keys in the people and sytaria branches.
     */
    public final String cardArgument;

    public CardCloseListener(FeedConfirmCardBinder host, String cardKey, int position, String subget) {
        this.host = host;
        this.cardKey = cardKey;
        this.position = position;
        this.cardArgument = subget;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.cardKey) {
            case "item_welcome":
                if (this.host.callback != null) {
                    // Removal is skipped when there is no callback, but the close time is still
                    // written.
                    this.host.callback.removeItem("item_welcome");
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.host.activity).edit();
                // The editor is handed to putCurrentTime; no apply call follows in this branch.
                AnalyticsHelper.putCurrentTime(editor, "feed_welcomecard_close_time");
                break;
            case "confirm_email":
            case "confirm_profile":
            case "registration":
                if (this.host.callback != null) {
                    // All three keys remove the same row, "confirm_profile_info", and differ only
                    // in the preference flags written below.
                    this.host.callback.removeItem("confirm_profile_info");
                }
                SharedPreferences.Editor confirmEditor = PreferenceManager.getDefaultSharedPreferences(this.host.activity).edit();
                // Each key turns off its own show flag and stamps its own close time;
                // confirm_profile takes the else branch.
                if ("registration".equals(this.cardKey)) {
                    confirmEditor.putBoolean("show_feed_signup_card", false);
                    confirmEditor.putLong("signup_card_close_time", System.currentTimeMillis());
                } else if ("confirm_email".equals(this.cardKey)) {
                    confirmEditor.putBoolean("show_feed_confirm_email_card", false);
                    confirmEditor.putLong("confirm_email_card_close_time", System.currentTimeMillis());
                } else {
                    confirmEditor.putBoolean("show_feed_confirm_profile_card", false);
                    confirmEditor.putLong("confirm_profile_card_close_time", System.currentTimeMillis());
                }
                confirmEditor.apply();
                break;
            case "people":
                if (this.host.callback != null) {
                    // This whole branch, close time included, runs only when a callback exists;
                    // the same holds for the three branches after it.
                    String s;
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.host.activity).edit();
                    // Example: the argument "12" gives the preference key
                    // "show_feed_recommend_user_card12", while an empty argument keeps the bare
                    // key.
                    if (StringUtils.isEmpty(this.cardArgument)) {
                        s = "show_feed_recommend_user_card";
                    } else {
                        s = AnalyticsHelper.newBuilderStr("show_feed_recommend_user_card").append(this.cardArgument).toString();
                    }
                    AnalyticsHelper.putCurrentTime(edit, s);
                    String buildUniqueKey;
                    // The cache key follows the same rule: buildUniqueKey without an argument,
                    // buildCacheKey with one.
                    if (StringUtils.isEmpty(this.cardArgument)) {
                        buildUniqueKey = Analytics.buildUniqueKey(this.host.activity, "feedlist_recommend_user_data_cache_key660");
                    } else {
                        buildUniqueKey = Analytics.buildCacheKey(this.host.activity, "feedlist_recommend_user_data_cache_key660", this.cardArgument);
                    }
                    Analytics.clearCacheEntry(this.host.activity, buildUniqueKey);
                    this.host.callback.removeItemAt(this.position);
                    break;
                }
                break;
            case "trend_tags":
                if (this.host.callback != null) {
                    AnalyticsHelper.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(this.host.activity).edit(), "show_feed_google_trending_card");
                    this.host.callback.removeItemAt(this.position);
                    break;
                }
                break;
            case "recommend_forums":
                if (this.host.callback != null) {
                    AnalyticsHelper.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(this.host.activity).edit(), "show_feed_recommend_forums_card");
                    this.host.callback.removeItemAt(this.position);
                    break;
                }
                break;
            case "recommend_sub_forums":
            // Both keys share one branch. The argument is appended with no empty check, and
            // buildCacheKey receives it before the constant, the reverse of the people branch.
            case "sytaria":
                if (this.host.callback != null) {
                    AnalyticsHelper.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(this.host.activity).edit(), AnalyticsHelper.newBuilderStr("show_main_feed_sytaria_card").append(this.cardArgument).toString());
                    Analytics.clearCacheEntry(this.host.activity, Analytics.buildCacheKey(this.host.activity, this.cardArgument, "feedlist_recommend_sytaria_data_cache_key660"));
                    this.host.callback.removeItemAt(this.position);
                    break;
                }
                break;
            default:
                break;
        }
    }
}
