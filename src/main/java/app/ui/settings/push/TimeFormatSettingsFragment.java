/*
 * Builds a preference screen with two checkboxes, one for 24-hour time and one for smart time. The
 * 24-hour box shows a sample summary picked from KinStatsHelper's current format and defaults to
 * the device's 24-hour setting; TimeFormatChangeListener receives its changes. The smart-time box
 * defaults to on and reports to SmartTimeChangeListener.
 */
package app.ui.settings.push;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.format.DateFormat;

import com.boiseriders.R;

import app.endless.ThemeUtils;
import app.preferences.KinStatsHelper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class TimeFormatSettingsFragment extends PreferenceFragment {

    public AppCompatActivity activity;
    public PreferenceScreen preferenceScreen;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        ThemeUtils.applyActivityTheme(getActivity());

        super.onActivityCreated(savedInstanceState);

        // The host must be an AppCompatActivity with a support action bar, since neither the cast
        // nor the action bar is checked.
        activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle(activity.getResources().getString(R.string.setting_time_format));
        actionBar.setDisplayHomeAsUpEnabled(true);

        preferenceScreen = this.getPreferenceManager().createPreferenceScreen(activity);

        CheckBoxPreference is24hourPref = new CheckBoxPreference(activity);
        // The checked state is stored under this exact key string, so it must not be altered.
        is24hourPref.setKey("prefernece.timeformat");
        is24hourPref.setTitle(R.string.settings_show24hourtimeformat);
        // The summary follows KinStatsHelper.is24HourFormat, while the default below follows the
        // device's DateFormat setting, so the two can disagree.
        if (KinStatsHelper.is24HourFormat(activity)) {
            is24hourPref.setSummary(activity.getString(R.string.SettingsFragment_timeforumat_sample1));
        } else {
            is24hourPref.setSummary(activity.getString(R.string.SettingsFragment_timeforumat_sample2));
        }
        // The default only takes effect when nothing is stored under the key yet.
        if (DateFormat.is24HourFormat(activity)) {
            is24hourPref.setDefaultValue(true);
        } else {
            is24hourPref.setDefaultValue(false);
        }
        is24hourPref.setOnPreferenceChangeListener(new TimeFormatChangeListener(this));
        preferenceScreen.addPreference(is24hourPref);

        CheckBoxPreference showSmartTimePref = new CheckBoxPreference(activity);
        showSmartTimePref.setKey("settings_showsmarttime");
        showSmartTimePref.setTitle(R.string.settings_showsmarttime);
        showSmartTimePref.setDefaultValue(true);
        showSmartTimePref.setOnPreferenceChangeListener(new SmartTimeChangeListener(this));
        preferenceScreen.addPreference(showSmartTimePref);

        setPreferenceScreen(preferenceScreen);
    }
}
