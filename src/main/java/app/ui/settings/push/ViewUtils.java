/*
 * Builds the settings page in code, with no XML. onActivityCreated first sets the action bar title
 * and up arrow. It then creates an empty preference screen and fills two categories. The first
 * holds three lists made by list(), a time-format link and a checkbox stored under
 * KEY_REMOVE_READ. The second holds links that start other activities. isRemoveReadInUnreadTab
 * reads the checkbox's key with the checkbox's default, so code elsewhere sees the value this page
 * shows. The activity field is set only in onActivityCreated, and list() uses it, so list() must
 * not run earlier.
 */
package app.ui.settings.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.boiseriders.R;
import com.syledor.tapatalkpro.chat.AutoFollowSettingactivity;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The app settings page: font size, time format, where unread topics open, user agent and the
 * unread-tab rule, then links to the notification, auto-follow and signature pages.
 */
public class ViewUtils extends PreferenceFragment {

    /**
     * The checkbox and isRemoveReadInUnreadTab share this key. Changing the string abandons values
     * saved under the old one, and both fall back to true.
     */
    public static final String KEY_REMOVE_READ = "settings_remove_read_in_unread_tab";

    /**
     * Null until onActivityCreated assigns it; list() builds its preferences against it.
     */
    public AppCompatActivity activity;

    /** Whether a topic leaves the unread tab once read; on unless the user turned it off. */
    public static boolean isRemoveReadInUnreadTab(Context context) {
        // The fallback true matches removeRead.setDefaultValue(true), so a user who never touched
        // the checkbox gets the same answer the page shows ticked.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_REMOVE_READ, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires an AppCompatActivity host; any other host throws ClassCastException
        // here.
        activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.settings_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Nothing is inflated, so each item below appears in the order its addPreference call
        // runs.
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(activity);
        setPreferenceScreen(screen);

        PreferenceCategory general = new PreferenceCategory(activity);
        general.setTitle(R.string.settings_general);
        screen.addPreference(general);
        // Font size is stored as one of the strings in settings_font_size_values, with "0" used
        // while nothing is saved.
        general.addPreference(list("settings_fontsize", R.string.settings_font_size,
                R.array.settings_font_size_entries, R.array.settings_font_size_values, "0"));

        Preference timeFormat = new Preference(activity);
        timeFormat.setTitle(R.string.setting_time_format);
        // A plain Preference with an intent starts SettingsActivity when tapped. The "channel"
        // extra is the only thing that tells this link apart from the signature link below, which
        // opens the same activity.
        timeFormat.setIntent(new Intent(activity, SettingsActivity.class).putExtra("channel", "time_format"));
        general.addPreference(timeFormat);

        // These strings are the stored preference names, spelled as they are. Changing them would
        // lose values saved under the current names.
        general.addPreference(list("prefernece.jumpunread", R.string.settings_jump_unread,
                R.array.settings_jump_unread_entries, R.array.settings_jump_unread_values, "1"));
        general.addPreference(list("prefernece.useragent", R.string.settings_user_agent,
                R.array.settings_user_agent_entries, R.array.settings_user_agent_values, "0"));

        CheckBoxPreference removeRead = new CheckBoxPreference(activity);
        removeRead.setKey(KEY_REMOVE_READ);
        removeRead.setTitle(R.string.settings_remove_read_unread);
        removeRead.setSummary(R.string.settings_remove_read_unread_summary);
        removeRead.setDefaultValue(true);
        removeRead.setOnPreferenceChangeListener(new AcceptAllPreferenceListener(this));
        general.addPreference(removeRead);

        PreferenceCategory notifications = new PreferenceCategory(activity);
        notifications.setTitle(R.string.settings_notification_title);
        screen.addPreference(notifications);
        Preference push = new Preference(activity);
        push.setTitle(R.string.settings_pushnotifications);
        push.setIntent(new Intent(activity, AdvanceSettingActivity.class).putExtra("channel", "melvodex_push_settings"));
        notifications.addPreference(push);
        Preference autoFollow = new Preference(activity);
        autoFollow.setTitle(R.string.setting_username_auto_subscribe);
        autoFollow.setIntent(new Intent(activity, AutoFollowSettingactivity.class));
        notifications.addPreference(autoFollow);
        Preference signature = new Preference(activity);
        signature.setTitle(R.string.settings_signature);
        signature.setIntent(new Intent(activity, SettingsActivity.class).putExtra("channel", "signature"));
        notifications.addPreference(signature);
    }

    /** A list whose summary shows the chosen entry. */
    private ListPreference list(String key, int title, int entries, int values, String defaultValue) {
        ListPreference pref = new ListPreference(activity);
        pref.setKey(key);
        pref.setTitle(title);
        pref.setDialogTitle(title);
        pref.setEntries(entries);
        pref.setEntryValues(values);
        pref.setDefaultValue(defaultValue);
        // The summary is set from the saved value while the page is built, so the current choice
        // shows as soon as the page opens. When nothing is saved, defaultValue is looked up
        // instead. Example: if saved "1" is at index 2 of the values array, entries[2] becomes the
        // summary.
        String value = PreferenceManager.getDefaultSharedPreferences(activity).getString(key, defaultValue);
        int index = pref.findIndexOfValue(value);
        // findIndexOfValue gives -1 when the value is not in the values array, for example after
        // that array changes. The summary then stays unset instead of indexing with -1.
        if (index >= 0) {
            pref.setSummary(pref.getEntries()[index]);
        }
        // The listener gets this preference itself, so on a change it can reach the same entries
        // array.
        pref.setOnPreferenceChangeListener(new ListSummaryListener(this, pref));
        return pref;
    }
}
