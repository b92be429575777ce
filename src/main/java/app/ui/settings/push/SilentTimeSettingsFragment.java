/*
 * Builds its preference screen in code in onActivityCreated, from values in the default
 * SharedPreferences. The static silentBegin, silentEnd and timeScope strings are reloaded on each
 * creation, before the listeners that take this fragment are made. The calendar and hour and
 * minute fields hold the time the fragment was created, and formatCalendar renders that calendar.
 * Below O the vibrate choice is a ListPreference stored under its own key; on O and later the
 * sound and vibrate rows are plain rows with click listeners only.
 */
package app.ui.settings.push;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.boiseriders.R;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Silent-mode and alert settings: a silent-mode switch with its time scope, the begin and end
 * pickers, the vibrate choice and, on O and later, a link to the system channel settings.
 */
public class SilentTimeSettingsFragment extends PreferenceFragment {

    /** Shared by every instance, like NotificationSettingsFragment's silent-mode fields. */
    public static String silentBegin;
    public static String silentEnd;
    public static String timeScope;

    /**
     * Null until onActivityCreated runs.
     */
    public AppCompatActivity activity;
    public Calendar calendar;
    public int hourOfDay;
    public int minuteOfHour;
    public Preference silentStartPref;
    public Preference silentEndPref;
    public CheckBoxPreference timeScopePref;

    {
        // The instance initializer runs at construction, so a fragment made at 14:05 starts with
        // hourOfDay 14 and minuteOfHour 5.
        calendar = Calendar.getInstance();
        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        minuteOfHour = calendar.get(Calendar.MINUTE);
    }

    /** The fragment's calendar as 24-hour "HH:mm". */
    public static String formatCalendar(SilentTimeSettingsFragment settings) {
        // A new formatter on each call, in the default locale; 9:05 gives "09:05".
        return new SimpleDateFormat("HH:mm").format(settings.calendar.getTime());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires an AppCompatActivity host.
        activity = (AppCompatActivity) getActivity();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(activity);

        // With nothing stored, begin is "00:00", end is "08:00" and the scope is built as "00:00 ~
        // 08:00".
        silentBegin = prefs.getString("silent_begin", "00:00");
        silentEnd = prefs.getString("silent_end", "08:00");
        timeScope = prefs.getString("time_scope", silentBegin + " ~ " + silentEnd);

        timeScopePref = new CheckBoxPreference(activity);
        // This key stores the switch's value, and the same key is read a few lines below to enable
        // the time rows.
        timeScopePref.setKey("melvodex_silentmode_2");
        timeScopePref.setDefaultValue(true);
        timeScopePref.setTitle(R.string.SETTING_SILENT_MODE);
        timeScopePref.setSummary(timeScope);
        timeScopePref.setOnPreferenceChangeListener(new SilentTimeToggleListener(this));
        screen.addPreference(timeScopePref);

        // The default true matches the switch's own default, so an unsaved switch counts as on and
        // both time rows start enabled.
        boolean silent = prefs.getBoolean("melvodex_silentmode_2", true);
        silentStartPref = new Preference(activity);
        silentStartPref.setTitle(R.string.start_time);
        silentStartPref.setSummary(silentBegin);
        // Enabled from the stored switch value at the time the screen is built.
        silentStartPref.setEnabled(silent);
        silentStartPref.setOnPreferenceClickListener(new SilentBeginClickListener(this, prefs));
        screen.addPreference(silentStartPref);

        silentEndPref = new Preference(activity);
        silentEndPref.setTitle(R.string.end_time);
        silentEndPref.setSummary(silentEnd);
        silentEndPref.setEnabled(silent);
        silentEndPref.setOnPreferenceClickListener(new SilentEndClickListener(this, prefs));
        screen.addPreference(silentEndPref);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // These rows have no key, so nothing is stored for them; their click listeners do the
            // work.
            Preference soundPref = new Preference(activity);
            soundPref.setTitle(R.string.push_sound);
            soundPref.setOnPreferenceClickListener(new ClearCacheClickListener(this));
            screen.addPreference(soundPref);
            Preference vibratePref = new Preference(activity);
            vibratePref.setTitle(R.string.account_settings_vibrate_when_label);
            vibratePref.setOnPreferenceClickListener(new ClearCacheClickListener2(this));
            screen.addPreference(vibratePref);
        } else {
            ListPreference vibratePref = new ListPreference(activity);
            // Below O the choice is stored under this key, and "1" applies when nothing is stored.
            vibratePref.setKey("melvodex_vibrate_when2");
            vibratePref.setTitle(R.string.account_settings_vibrate_when_label);
            vibratePref.setEntries(R.array.account_settings_vibrate_when_entries);
            vibratePref.setEntryValues(R.array.account_settings_vibrate_when_values);
            vibratePref.setDefaultValue("1");
            vibratePref.setOnPreferenceChangeListener(new ListPreferenceSummaryListener(this, vibratePref));
            screen.addPreference(vibratePref);
        }
        // The screen is set only after every row has been added.
        setPreferenceScreen(screen);
    }
}
