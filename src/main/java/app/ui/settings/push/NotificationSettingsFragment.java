/*
 * Builds a push-notification settings screen in code, grouped into categories, and keeps each
 * option in step with either Android notification channels or shared preferences. On Android O and
 * later most checkboxes take their state from AnalyticsHelper.setPushDefault and react to taps
 * through listener objects that receive this fragment. On earlier releases they read their saved
 * value through ScreenHelpers.setDefaultFromPref and send each change to PushSettingsStore as 1 or
 * 0. onActivityCreated builds the whole tree; onResume then greys out push categories from the
 * app-level notification switch, shows a one-time tip, re-reads channel states and creates
 * channels. Silent-mode times live in static fields plus shared preferences, and formatTime turns
 * the shared calendar into "HH:mm".
 */
package app.ui.settings.push;

import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.boiseriders.R;
import com.syledor.tapatalkpro.push.PushChannel;

import app.feed.PushSettingsStore;
import app.signin.PlayServicesUtil;
import app.notification.NotificationChannels;
import app.preferences.KinStatsHelper;
import app.util.ForumUtils;
import app.core.StringUtils;
import app.util2.AnalyticsHelper;
import app.util2.ScreenHelpers;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Extends the framework PreferenceFragment, so every row here is an android.preference type and
 * the screen is created through getPreferenceManager().createPreferenceScreen rather than inflated
 * from XML.
 */
public class NotificationSettingsFragment extends PreferenceFragment {

    /**
     * Assigned in onActivityCreated and read by onResume and by every listener, so those paths
     * rely on onActivityCreated having run first, which the fragment lifecycle orders before
     * onResume.
     */
    public AppCompatActivity activity;
    /**
     * Created in onActivityCreated; the pre-O change listeners and all auto-follow listeners write
     * through it using the preference key and 1 for ticked, 0 for unticked.
     */
    public PushSettingsStore pushSettings;
    public PreferenceScreen screen;

    /**
     * Category references are kept in fields so onResume can enable or disable the notify-me,
     * also-notify and improve groups as a whole.
     */
    public PreferenceCategory notifyMeCategory;
    /**
     * These checkbox fields are re-ticked from channel state in onResume on O and later; each one
     * is null-checked there before use.
     */
    public CheckBoxPreference followPref, pmPref, likePref, quotePref;
    public CheckBoxPreference mentionPref, awardPref;

    public PreferenceCategory alsoNotifyCategory;
    public CheckBoxPreference subscribedTopicPref;
    public CheckBoxPreference newTopicPref;

    public PreferenceCategory autoFollowCategory;

    public PreferenceCategory selfNotifyCategory;

    public PreferenceCategory improveCategory;
    public CheckBoxPreference newUserPref;
    public CheckBoxPreference pendingUserPref;
    public CheckBoxPreference pendingPostPref;


    public PreferenceCategory alertCategory;

    public PreferenceCategory networkCategory;
    /**
     * Taken from the activity's system services; passed to the default helper and the listeners,
     * and used in onResume to read channel states and create channels.
     */
    public NotificationManager notificationManager;
    /**
     * Its summary only reports whether a push token is stored; it has no click action.
     */
    public Preference tokenPref;

    public Preference silentStartPref;
    public Preference silentEndPref;
    /**
     * Its checked state decides whether the start and end time rows below it can be tapped.
     */
    public CheckBoxPreference silentModePref;
    /**
     * Static, so a picked time outlives this fragment instance for the life of the process; the
     * fields are loaded from preferences only while still null, so an in-memory pick is not
     * replaced by a later read.
     */
    public static String silentStartTime;
    public static String silentEndTime;
    /**
     * Display text of the form start " ~ " end; with both defaults it is "00:00 ~ 08:00".
     */
    public static String silentTimeScope;
    /**
     * Shared by both time pickers and formatTime; each pick overwrites its hour and minute right
     * before formatting, so no other state in it matters.
     */
    public Calendar calendar;
    /**
     * Captured once from the clock when the instance is created and used as the initial time of
     * both pickers.
     */
    public int hourOfDay;
    public int minuteOfHour;

    {
        // This instance initializer runs at construction, before any lifecycle callback, so the
        // pickers open at the time the fragment object was made rather than when the dialog is
        // shown.
        calendar = Calendar.getInstance();
        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        minuteOfHour = calendar.get(Calendar.MINUTE);
    }


    /**
     * Builds the full preference tree in a fixed order: notify-me, also-notify, improve,
     * auto-follow, self-notify, alert, network. The order of the screen.addPreference calls sets
     * the order of the categories on screen.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
        // Read here so every channel-related call further down can use the same manager.
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        if (activity != null) {
            // The up arrow and title are set only when the host has a support action bar; without
            // one the screen is still built.
            ActionBar bar = activity.getSupportActionBar();
            if (bar != null) {
                bar.setDisplayShowHomeEnabled(true);
                bar.setHomeButtonEnabled(true);
                bar.setDisplayHomeAsUpEnabled(true);
                bar.setTitle(activity.getString(R.string.subscriptions_and_notifications));
            }

            pushSettings = new PushSettingsStore(activity);
            // Making a new screen and setting it replaces any earlier tree, so running this method
            // again does not stack duplicate categories.
            screen = getPreferenceManager().createPreferenceScreen(activity);
            setPreferenceScreen(screen);
            // Clearing every category field makes each following "== null" block run, so every
            // category is rebuilt on the new screen.
            notifyMeCategory = alsoNotifyCategory = improveCategory = autoFollowCategory = selfNotifyCategory = alertCategory = networkCategory = null;
            //Notify me category
            if (notifyMeCategory == null) {
                notifyMeCategory = new PreferenceCategory(activity);
                notifyMeCategory.setTitle(
                        activity.getString(R.string.pushsetting_notify_me_when_someone));
                screen.addPreference(notifyMeCategory);

                // Each checkbox in the notify-me, also-notify and improve groups follows one
                // pattern: key, title, then on O and later the channel sets the state and a click
                // listener handles taps, while earlier releases read the saved value and forward
                // every toggle to the store. Example: unticking this on an older release calls
                // setPushRecommend("NotificationFollow", 0).
                followPref = new CheckBoxPreference(activity);
                followPref.setKey("NotificationFollow");
                followPref.setTitle(R.string.follows_me);
                // On O and later the system exposes notification categories as channels, so the
                // checkbox mirrors a channel instead of holding its own flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AnalyticsHelper.setPushDefault(activity, notificationManager, PushChannel.FOLLOW, followPref);
                    followPref.setOnPreferenceClickListener(new FollowPushListener(this)); } else {
                    ScreenHelpers.setDefaultFromPref(activity, "NotificationFollow", followPref);
                    // Returning true lets the checkbox also persist the new value under its own
                    // key after the store is updated; returning false would reject the change.
                    followPref.setOnPreferenceChangeListener((preference, newValue) -> {
                        pushSettings.setPushRecommend("NotificationFollow", (boolean) newValue ? 1 : 0);
                        return true;
                    });
                }

                notifyMeCategory.addPreference(followPref);

                // Same pattern as the follow checkbox, tied to the PM_OR_CONV channel on O and
                // later and to key "NT_PM" before that.
                pmPref = new CheckBoxPreference(activity);
                pmPref.setKey("NT_PM");
                pmPref.setTitle(R.string.pushsetting_sent_me_a_private_message);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AnalyticsHelper.setPushDefault(activity, notificationManager, PushChannel.PM_OR_CONV, pmPref);
                    pmPref.setOnPreferenceClickListener(new PmPreferenceClickListener(this)); } else {
                    ScreenHelpers.setDefaultFromPref(activity, "NT_PM", pmPref);
                    pmPref.setOnPreferenceChangeListener((preference, newValue) -> {
                        pushSettings.setPushRecommend("NT_PM", (boolean) newValue ? 1 : 0);
                        return true;
                    });
                }

                notifyMeCategory.addPreference(pmPref);

                // Same pattern, tied to the LIKE_OR_THANK channel on O and later.
                likePref = new CheckBoxPreference(activity);
                likePref.setKey("NT_LIKE");
                likePref.setTitle(R.string.pushsetting_like_or_thanks_my_post);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AnalyticsHelper.setPushDefault(activity, notificationManager, PushChannel.LIKE_OR_THANK, likePref);
                    likePref.setOnPreferenceClickListener(new LikeThankClickListener(this)); } else {
                    ScreenHelpers.setDefaultFromPref(activity, "NT_LIKE", likePref);
                    likePref.setOnPreferenceChangeListener((preference, newValue) -> {
                        pushSettings.setPushRecommend("NT_LIKE", (boolean) newValue ? 1 : 0);
                        return true;
                    });
                }

                notifyMeCategory.addPreference(likePref);

                // Same pattern, tied to the QUOTE channel on O and later.
                quotePref = new CheckBoxPreference(activity);
                quotePref.setKey("NT_QUOTE");
                quotePref.setTitle(R.string.pushsetting_quoted_my_post);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AnalyticsHelper.setPushDefault(activity, notificationManager, PushChannel.QUOTE, quotePref);
                    quotePref.setOnPreferenceClickListener(new QuotePushListener(this)); } else {
                    ScreenHelpers.setDefaultFromPref(activity, "NT_QUOTE", quotePref);
                    quotePref.setOnPreferenceChangeListener((preference, newValue) -> {
                        pushSettings.setPushRecommend("NT_QUOTE", (boolean) newValue ? 1 : 0);
                        return true;
                    });
                }

                notifyMeCategory.addPreference(quotePref);

                // Same pattern, tied to the MENTION channel, with "NT_TAG" as its key on older
                // releases.
                mentionPref = new CheckBoxPreference(activity);
                mentionPref.setKey("NT_TAG");
                mentionPref.setTitle(R.string.pushsetting_mentioned_me);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AnalyticsHelper.setPushDefault(activity, notificationManager, PushChannel.MENTION, mentionPref);
                    mentionPref.setOnPreferenceClickListener(new MentionPushListener(this)); } else {
                    ScreenHelpers.setDefaultFromPref(activity, "NT_TAG", mentionPref);
                    mentionPref.setOnPreferenceChangeListener((preference, newValue) -> {
                        pushSettings.setPushRecommend("NT_TAG", (boolean) newValue ? 1 : 0);
                        return true;
                    });
                }

                notifyMeCategory.addPreference(mentionPref);

                // Same pattern, tied to the AWARD channel on O and later.
                awardPref = new CheckBoxPreference(activity);
                awardPref.setKey("NT_AWARD");
                awardPref.setTitle(R.string.pushsetting_gifted_me);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AnalyticsHelper.setPushDefault(activity, notificationManager, PushChannel.AWARD, awardPref);
                    awardPref.setOnPreferenceClickListener(new AwardPushListener(this)); } else {
                    ScreenHelpers.setDefaultFromPref(activity, "NT_AWARD", awardPref);
                    awardPref.setOnPreferenceChangeListener((preference, newValue) -> {
                        pushSettings.setPushRecommend("NT_AWARD", (boolean) newValue ? 1 : 0);
                        return true;
                    });
                }

                notifyMeCategory.addPreference(awardPref);
            }

            //also notify me category
            if (alsoNotifyCategory == null) {
                // The second group covers replies in subscribed topics and new topics in
                // subscribed forums, using the same channel or store pattern as the group above.
                alsoNotifyCategory = new PreferenceCategory(activity);
                alsoNotifyCategory.setTitle(activity.getString(R.string.pushsetting_also_notify_me_someone));
                screen.addPreference(alsoNotifyCategory);

                subscribedTopicPref = new CheckBoxPreference(activity);
                subscribedTopicPref.setKey("NT_POST");
                subscribedTopicPref.setTitle(R.string.replied_to_a_topic_i_subscribed);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AnalyticsHelper.setPushDefault(activity, notificationManager, PushChannel.SUBSCRIBE_TOPIC, subscribedTopicPref);
                    subscribedTopicPref.setOnPreferenceClickListener(new SubscribeTopicPushListener(this)); } else {
                    ScreenHelpers.setDefaultFromPref(activity, "NT_POST", subscribedTopicPref);
                    subscribedTopicPref.setOnPreferenceChangeListener((preference, newValue) -> {
                        pushSettings.setPushRecommend("NT_POST", (boolean) newValue ? 1 : 0);
                        return true;
                    });
                }

                alsoNotifyCategory.addPreference(subscribedTopicPref);

                newTopicPref = new CheckBoxPreference(activity);
                newTopicPref.setKey("NT_TOPIC");
                newTopicPref.setTitle(R.string.posted_to_a_forum_i_subscribed);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel constant is used as it stands; onResume reads the same constant
                    // back when re-ticking this box.
                    AnalyticsHelper.setPushDefault(activity, notificationManager, PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SYTARIA, newTopicPref);
                    newTopicPref.setOnPreferenceClickListener(new NewTopicPushListener(this)); } else {
                    ScreenHelpers.setDefaultFromPref(activity, "NT_TOPIC", newTopicPref);
                    newTopicPref.setOnPreferenceChangeListener((preference, newValue) -> {
                        pushSettings.setPushRecommend("NT_TOPIC", (boolean) newValue ? 1 : 0);
                        return true;
                    });
                }

                alsoNotifyCategory.addPreference(newTopicPref);
            }

            //Improve category
            if (improveCategory == null) {
                // This group is one of the three that onResume greys out when app notifications
                // are off.
                improveCategory = new PreferenceCategory(activity);
                improveCategory.setTitle(activity.getString(R.string.push_setting_improve_notification));
                screen.addPreference(improveCategory);

                // Same pattern, tied to the NEW_USER channel on O and later.
                newUserPref = new CheckBoxPreference(activity);
                newUserPref.setKey("NT_NEW_USER");
                newUserPref.setTitle(R.string.push_setting_new_user);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AnalyticsHelper.setPushDefault(activity, notificationManager, PushChannel.NEW_USER, newUserPref);
                    newUserPref.setOnPreferenceClickListener(new NewUserPushListener(this)); } else {
                    ScreenHelpers.setDefaultFromPref(activity, "NT_NEW_USER", newUserPref);
                    newUserPref.setOnPreferenceChangeListener((preference, newValue) -> {
                        pushSettings.setPushRecommend("NT_NEW_USER", (boolean) newValue ? 1 : 0);
                        return true;
                    });
                }
                improveCategory.addPreference(newUserPref);

                // Same pattern, tied to the PENDING_USER channel on O and later.
                pendingUserPref = new CheckBoxPreference(activity);
                pendingUserPref.setKey("NT_PENDING_USER");
                pendingUserPref.setTitle(R.string.push_setting_pending_user);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AnalyticsHelper.setPushDefault(activity, notificationManager, PushChannel.PENDING_USER, pendingUserPref);
                    pendingUserPref.setOnPreferenceClickListener(new PendingUserPushListener(this)); } else {
                    ScreenHelpers.setDefaultFromPref(activity, "NT_PENDING_USER", pendingUserPref);
                    pendingUserPref.setOnPreferenceChangeListener((preference, newValue) -> {
                        pushSettings.setPushRecommend("NT_PENDING_USER", (boolean) newValue ? 1 : 0);
                        return true;
                    });
                }
                improveCategory.addPreference(pendingUserPref);

                // Same pattern, tied to the PENDING_POST_OR_TOPIC channel on O and later.
                pendingPostPref = new CheckBoxPreference(activity);
                pendingPostPref.setKey("NT_PENDING_POST");
                pendingPostPref.setTitle(R.string.push_setting_pending_post);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AnalyticsHelper.setPushDefault(activity, notificationManager, PushChannel.PENDING_POST_OR_TOPIC, pendingPostPref);
                    pendingPostPref.setOnPreferenceClickListener(new PendingPostPushListener(this)); } else {
                    ScreenHelpers.setDefaultFromPref(activity, "NT_PENDING_POST", pendingPostPref);
                    pendingPostPref.setOnPreferenceChangeListener((preference, newValue) -> {
                        pushSettings.setPushRecommend("NT_PENDING_POST", (boolean) newValue ? 1 : 0);
                        return true;
                    });
                }
                improveCategory.addPreference(pendingPostPref);
            }

            //Auto follow category
            if (autoFollowCategory == null) {
                // Auto-follow rows have no channel on any release; each reads its saved flag,
                // defaulting to true when absent, and forwards changes to the store.
                autoFollowCategory = new PreferenceCategory(activity);
                autoFollowCategory.setTitle(activity.getString(R.string.auto_subscribe_thread_when_i));

                screen.addPreference(autoFollowCategory);
                CheckBoxPreference followTopicPref = new CheckBoxPreference(activity);
                String autofollowtopic = activity.getString(R.string.autofollow_setting_posted_a_new_topic);
                followTopicPref.setTitle(autofollowtopic);
                // Passing the read value as the default only matters when the key has no persisted
                // value; once one is saved, the checkbox shows that instead, so the net default is
                // true.
                boolean af_topic = PreferenceManager.getDefaultSharedPreferences(activity)
                        .getBoolean("AF_TOPIC", true);
                followTopicPref.setKey("AF_TOPIC");
                followTopicPref.setDefaultValue(af_topic);
                followTopicPref.setOnPreferenceChangeListener((preference, newValue) -> {
                    // Example: unticking "AF_TOPIC" calls setPushRecommend("AF_TOPIC", 0) and the
                    // checkbox then persists false.
                    pushSettings.setPushRecommend("AF_TOPIC", (boolean) newValue ? 1 : 0);
                    return true;
                });

                autoFollowCategory.addPreference(followTopicPref);

                CheckBoxPreference followPostPref = new CheckBoxPreference(activity);
                String autofollowpost = activity.getString(R.string.autofollow_setting_posted_a_new_reply);
                followPostPref.setTitle(autofollowpost);
                boolean af_post = PreferenceManager.getDefaultSharedPreferences(activity)
                        .getBoolean("AF_POST", true);
                followPostPref.setKey("AF_POST");
                followPostPref.setDefaultValue(af_post);
                // Same as the topic row, writing "AF_POST".
                followPostPref.setOnPreferenceChangeListener((preference, newValue) -> {
                    pushSettings.setPushRecommend("AF_POST", (boolean) newValue ? 1 : 0);
                    return true;
                });

                autoFollowCategory.addPreference(followPostPref);

                CheckBoxPreference followLikePref = new CheckBoxPreference(activity);
                String autofollowlike = activity.getString(R.string.autofollow_setting_liked_a_post);
                followLikePref.setTitle(autofollowlike);
                boolean af_like = PreferenceManager.getDefaultSharedPreferences(activity)
                        .getBoolean("AF_LIKE", true);
                followLikePref.setKey("AF_LIKE");
                followLikePref.setDefaultValue(af_like);
                // Same as the topic row, writing "AF_LIKE".
                followLikePref.setOnPreferenceChangeListener((preference, newValue) -> {
                    pushSettings.setPushRecommend("AF_LIKE", (boolean) newValue ? 1 : 0);
                    return true;
                });

                autoFollowCategory.addPreference(followLikePref);
            }


            if (selfNotifyCategory == null) {
                selfNotifyCategory = new PreferenceCategory(activity);
                selfNotifyCategory.setTitle(activity.getString(R.string.setting_also));
                screen.addPreference(selfNotifyCategory);

                // Unlike the other checkboxes, this change goes over the network: ForumUtils
                // builds a setting URL from the key and 1 or 0, and sends it as an ajax request
                // with no callback.
                CheckBoxPreference selfPref = new CheckBoxPreference(activity);
                String key = "SelfNotification";
                selfPref.setKey(key);
                selfPref.setTitle(R.string.add_my_post_to_you);
                boolean valueKey = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(key, true);
                selfPref.setDefaultValue(valueKey);
                selfPref.setOnPreferenceChangeListener((preference, newValue) -> {
                    boolean v = (boolean) newValue;
                    // The returned string is the request target passed on the next line; the
                    // listener returns true without waiting for the request, so the checkbox
                    // changes even if the request fails.
                    String userName = ForumUtils.buildAddSettingUrl(activity, key, v? 1 : 0);
                    ForumUtils.sendAjaxRequest(activity, userName, null);
                    return true;
                });

                selfNotifyCategory.addPreference(selfPref);
            }

            //alert setting
            if (alertCategory == null) {
                alertCategory = new PreferenceCategory(activity);
                alertCategory.setTitle(activity.getString(R.string.alert_settings));

                screen.addPreference(alertCategory);
                // On O and later sound is a property of each channel, so this row is a plain
                // preference whose tap goes to ClearPushListener instead of a checkbox.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Preference soundPf = new Preference(activity);
                    soundPf.setTitle(R.string.push_sound);
                    soundPf.setOnPreferenceClickListener(new ClearPushListener(this));
                    alertCategory.addPreference(soundPf); } else {
                    // Before O the sound option is a checkbox, ticked by default.
                    CheckBoxPreference soundPf = new CheckBoxPreference(activity);
                    soundPf.setKey("NT_SOUND");
                    soundPf.setTitle(R.string.push_sound);
                    soundPf.setDefaultValue(true);
                    soundPf.setOnPreferenceChangeListener((preference, newValue) -> {
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor editorSound = pref.edit();
                        // The checkbox persists under "NT_SOUND", and this listener mirrors the
                        // value into "melvodex_sound" as well.
                        editorSound.putBoolean("melvodex_sound", (boolean) newValue);
                        editorSound.apply();
                        return true;
                    });

                    alertCategory.addPreference(soundPf);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On O and later vibration is also a channel property, so this row's tap goes
                    // to ResetPushListener.
                    Preference vibratePf = new Preference(activity);
                    vibratePf.setTitle(R.string.account_settings_vibrate_when_label);
                    vibratePf.setOnPreferenceClickListener(new ResetPushListener(this));
                    alertCategory.addPreference(vibratePf); } else {
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                    String vibrate = "melvodex_vibrate_when2";
                    // The list stores a string value; "1" serves as both the preference default
                    // and the fallback when nothing is saved.
                    final ListPreference vibratePf = new ListPreference(activity);
                    vibratePf.setEntries(R.array.account_settings_vibrate_when_entries);
                    vibratePf.setEntryValues(R.array.account_settings_vibrate_when_values);
                    vibratePf.setDefaultValue("1");
                    vibratePf.setKey(vibrate);
                    vibratePf.setTitle(R.string.account_settings_vibrate_when_label);
                    vibratePf.setDialogTitle(R.string.account_settings_vibrate_when_label);
                    // The value is set from the saved string so that getEntry on the next line has
                    // a selection to show as the summary.
                    vibratePf.setValue(pref.getString(vibrate, "1"));
                    vibratePf.setSummary(vibratePf.getEntry());
                    vibratePf.setOnPreferenceChangeListener((preference, newValue) -> {
                        SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor editor = pref1.edit();
                        // Writes the same key the list persists under, so the saved value is set
                        // here and again by the list after the listener returns true.
                        editor.putString("melvodex_vibrate_when2", String.valueOf(newValue));
                        editor.apply();
                        // The listener runs before the list stores the new value, so getEntry
                        // would still return the old entry; the summary is looked up from
                        // newValue's position among the entry values instead.
                        int index = vibratePf.findIndexOfValue(newValue.toString());
                        preference.setSummary(vibratePf.getEntries()[index]);
                        return true;
                    });

                    alertCategory.addPreference(vibratePf);
                }

                /* Silent mode*/
                if (silentStartTime == null)
                    silentStartTime = PreferenceManager.getDefaultSharedPreferences(activity).getString("silent_begin", "00:00");
                if (silentEndTime == null)
                    silentEndTime = PreferenceManager.getDefaultSharedPreferences(activity).getString("silent_end", "08:00");
                if (silentTimeScope == null)
                    silentTimeScope = silentStartTime + " ~ " + silentEndTime;
                // The summary prefers "time_scope", which the pickers save, and falls back to the
                // scope built from the static fields.
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                silentModePref = new CheckBoxPreference(activity);
                silentModePref.setKey("melvodex_silentmode_2");
                silentModePref.setDefaultValue(true);
                silentModePref.setTitle(R.string.SETTING_SILENT_MODE);
                silentModePref.setSummary(sp.getString("time_scope", silentTimeScope));
                // The listener uses silentStartPref and silentEndPref, which are assigned a few
                // lines below, before any tap can fire it.
                silentModePref.setOnPreferenceChangeListener((preference, newValue) -> {
                    if ((boolean) newValue) {
                        silentStartPref.setEnabled(true);
                        silentEndPref.setEnabled(true);
                    } else {
                        silentStartPref.setEnabled(false);
                        silentEndPref.setEnabled(false);
                    }
                    return true;
                });

                // Once added to a category on the screen, the checkbox takes its persisted value
                // or the default true, which the enabled-state check below relies on.
                alertCategory.addPreference(silentModePref);

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                silentStartPref = new Preference(activity);
                silentStartPref.setTitle(getString(R.string.start_time));
                silentStartPref.setKey("silent_mode_start_time");
                // The summary is read from the saved "silent_begin" value, not from the static
                // field.
                silentStartPref.setSummary(pref.getString("silent_begin", "00:00"));
                silentStartPref.setOnPreferenceClickListener(paramPreference -> {
                    // The last argument selects a 24-hour picker; it opens at the hour and minute
                    // captured when the fragment was created.
                    final TimePickerDialog dialog = new TimePickerDialog(activity,
                            (timePicker, hour, minute) -> {
                                // Example: picking 22:30 sets the calendar to 22:30, formatTime
                                // gives "22:30", and with the default end the scope becomes "22:30
                                // ~ 08:00".
                                calendar.set(Calendar.HOUR_OF_DAY, hour);
                                calendar.set(Calendar.MINUTE, minute);
                                // Both halves of the scope are rebuilt from the static fields.
                                // Changing only the start keeps the last end time, whether it came
                                // from the saved one (or the default) or from an earlier pick.
                                silentStartTime = formatTime();
                                silentTimeScope = silentStartTime + " ~ " + silentEndTime;
                                SharedPreferences.Editor editor = pref.edit();
                                // formatTime is called again here and returns the same text,
                                // because the calendar has not changed since the line above.
                                editor.putString("silent_begin", formatTime());
                                editor.putString("time_scope", silentTimeScope);
                                editor.apply();
                                // apply() updates the in-memory preferences at once, so re-reading
                                // "silent_begin" here already returns the new time.
                                silentStartPref.setSummary(pref.getString("silent_begin", "00:00"));
                                silentModePref.setSummary(silentTimeScope);
                            }, hourOfDay, minuteOfHour, true);

                    dialog.show();
                    return true;
                });
                alertCategory.addPreference((silentStartPref));

                silentEndPref = new Preference(activity);
                silentEndPref.setTitle(getString(R.string.end_time));
                silentEndPref.setKey("silent_mode_end_time");
                silentEndPref.setSummary(pref.getString("silent_end", "08:00"));
                silentEndPref.setOnPreferenceClickListener(paramPreference -> {
                    // The end picker mirrors the start picker: it writes "silent_end" and rebuilds
                    // the scope using the current static start time.
                    final TimePickerDialog dialog = new TimePickerDialog(activity,
                            (timePicker, hour, minute) -> {
                                calendar.set(Calendar.HOUR_OF_DAY, hour);
                                calendar.set(Calendar.MINUTE, minute);
                                // Example: with start "00:00" and a pick of 07:15, the end becomes
                                // "07:15" and the scope "00:00 ~ 07:15".
                                silentEndTime = formatTime();
                                silentTimeScope = silentStartTime + " ~ " + silentEndTime;
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("silent_end", formatTime());
                                editor.putString("time_scope", silentTimeScope);
                                editor.apply();
                                silentEndPref.setSummary(pref.getString("silent_end", "08:00"));
                                silentModePref.setSummary(silentTimeScope);
                            }, hourOfDay, minuteOfHour, true);

                    dialog.show();
                    return true;
                });
                alertCategory.addPreference((silentEndPref));

                // Sets the initial state of the time rows to match the checkbox, because the
                // change listener only fires on later toggles.
                if (silentModePref.isChecked()) {
                    silentStartPref.setEnabled(true);
                    silentEndPref.setEnabled(true);
                } else {
                    silentStartPref.setEnabled(false);
                    silentEndPref.setEnabled(false);
                }
            }

            //Network Setting
            if (networkCategory == null) {
                // Shows push delivery status as read-only rows: Play services availability and
                // whether a token is stored.
                networkCategory = new PreferenceCategory(activity);
                networkCategory.setTitle(activity.getString(R.string.notification_push_setting_network_status));

                screen.addPreference(networkCategory);

                // 0 means Google Play services are available
                String playStatus = PlayServicesUtil.getPlayServicesStatus(activity) == 0
                        ? getString(R.string.notification_google_server_installed)
                        : getString(R.string.notification_google_server_not_install);
                Preference playPref = new Preference(activity);
                playPref.setTitle(activity.getString(R.string.notification_push_setting_google_play_service));

                // Any status other than 0 produces the not-installed text, whatever the specific
                // code.
                playPref.setSummary(playStatus);
                networkCategory.addPreference(playPref);

                tokenPref = new Preference(activity);
                tokenPref.setTitle(activity.getString(R.string.notification_push_token));

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                // When no token is saved, the getString default makes the check below pick the
                // missing-token summary.
                String token = sp.getString("firebase_push_token", "");
                if (StringUtils.isEmpty(token)) {
                    tokenPref.setSummary(activity.getString(R.string.notification_push_setting_missing_push_token));
                } else tokenPref.setSummary(activity.getString(R.string.notification_push_setting_status_ok));

                networkCategory.addPreference(tokenPref);
            }
        }
    }

    /**
     * Runs on every return to the screen, so changes made in the system notification settings show
     * up here.
     */
    @Override
    public void onResume() {
        super.onResume();

        // When app notifications are off at system level, only the three push categories are
        // greyed out; auto-follow, self-notify, alert and network stay usable.
        boolean enable = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        if (notifyMeCategory != null)
            notifyMeCategory.setEnabled(enable);
        if (alsoNotifyCategory != null)
            alsoNotifyCategory.setEnabled(enable);
        if (improveCategory != null)
            improveCategory.setEnabled(enable);


        int key;
        String keyString;
        // The tip key depends on the current state: with notifications on, the enabled message is
        // recorded under the "disable" tip key; with them off, the disabled message uses the
        // "enable" tip key. Each message is therefore shown once per state, so switching
        // notifications off later still shows the disabled message once.
        if (enable) {
            key = R.string.app_notification_enabled;
            keyString = "settings_already_see_disable_app_push_tip";
        } else {
            key = R.string.app_notification_disabled;
            keyString = "settings_already_see_enable_app_push_tip";
        }


        // With a default of false, the tip keeps showing on every resume until the flag for this
        // state has been set.
        if (!KinStatsHelper.getBooleanOr(activity,keyString , false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(key);
            // keyString is assigned in two branches, so it is copied into a single-assignment
            // local that the lambda can capture.
            String finalKeyString = keyString;
            // remember the tip as seen once the dialog is dismissed
            builder.setOnDismissListener(dialog -> KinStatsHelper.setBoolean(activity, true, finalKeyString));
            // Tapping Okay dismisses the dialog, which also fires the dismiss listener, so both
            // ways of closing record the flag.
            builder.setPositiveButton(R.string.Okay, (dialog, id)-> dialog.dismiss());
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        // On O and later the checkboxes are re-ticked from the channels, which can be changed
        // outside the app; setChecked does not call the change listeners, so no store writes
        // happen here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager != null) {
                if (followPref != null)
                    followPref.setChecked(NotificationChannels.isChannelEnabled(activity, notificationManager, PushChannel.FOLLOW));
                if (pmPref != null)
                    pmPref.setChecked(NotificationChannels.isChannelEnabled(activity, notificationManager, PushChannel.PM_OR_CONV));
                if (likePref != null)
                    likePref.setChecked(NotificationChannels.isChannelEnabled(activity, notificationManager, PushChannel.LIKE_OR_THANK));
                if (quotePref != null)
                    quotePref.setChecked(NotificationChannels.isChannelEnabled(activity, notificationManager, PushChannel.QUOTE));
                if (mentionPref != null)
                    mentionPref.setChecked(NotificationChannels.isChannelEnabled(activity, notificationManager, PushChannel.MENTION));
                if (awardPref != null)
                    awardPref.setChecked(NotificationChannels.isChannelEnabled(activity, notificationManager, PushChannel.AWARD));
                if (subscribedTopicPref != null)
                    subscribedTopicPref.setChecked(NotificationChannels.isChannelEnabled(activity, notificationManager, PushChannel.SUBSCRIBE_TOPIC));
                if (newTopicPref != null)
                    newTopicPref.setChecked(NotificationChannels.isChannelEnabled(activity, notificationManager, PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SYTARIA));
                if (newUserPref != null)
                    newUserPref.setChecked(NotificationChannels.isChannelEnabled(activity, notificationManager, PushChannel.NEW_USER));
                if (pendingUserPref != null)
                    pendingUserPref.setChecked(NotificationChannels.isChannelEnabled(activity, notificationManager, PushChannel.PENDING_USER));
                if (pendingPostPref != null)
                    pendingPostPref.setChecked(NotificationChannels.isChannelEnabled(activity, notificationManager, PushChannel.PENDING_POST_OR_TOPIC));
            }
        }
        if (notificationManager != null) {
            // Runs on every resume whenever the manager is present, on any release, after the
            // channel states have been read.
            NotificationChannels.createChannels(notificationManager);
        }
    }

    /**
     * Formats the shared calendar as 24-hour "HH:mm" with a new formatter in the default locale;
     * for example, 7:05 in the morning becomes "07:05".
     */
    public final String formatTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(calendar.getTime());
    }
}
