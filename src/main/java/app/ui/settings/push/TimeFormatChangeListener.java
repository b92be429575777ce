/*
 * Change listener for the time-format preference: it sets a flag in the default shared
 * preferences, shows a sample summary for the chosen format, posts a "time_format_changed" message
 * through ForumUtils and accepts the value.
 */
package app.ui.settings.push;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.boiseriders.R;

import app.util.ForumUtils;

public class TimeFormatChangeListener implements Preference.OnPreferenceChangeListener
{
    public final TimeFormatSettingsFragment fragment;

    public TimeFormatChangeListener(TimeFormatSettingsFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public boolean onPreferenceChange(Preference p, Object val)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.activity).edit();
        editor.putBoolean("prefernece.default", true);
        editor.apply();
        // The value is cast to Boolean, so the preference must hold a two-state value; true picks
        // sample one, false sample two.
        if ((Boolean)val)
            p.setSummary(fragment.activity.getString(R.string.SettingsFragment_timeforumat_sample1));
        else
            p.setSummary(fragment.activity.getString(R.string.SettingsFragment_timeforumat_sample2));
        ForumUtils.postMessage("time_format_changed");
        // Returning true lets the preference save the new value after this callback.
        return true;
    }
}
