/*
 * Lets the user pick the end of the silent period with a 24-hour time picker. The picked hour and
 * minute go into the fragment's shared calendar and are formatted into the static silentEnd, then
 * joined with silentBegin into timeScope. The values are saved under "silent_end" and "time_scope"
 * and shown as the end and range summaries.
 */
package app.ui.settings.push;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.TimePicker;

import java.util.Calendar;

public class SilentEndClickListener implements Preference.OnPreferenceClickListener {
    public final SilentTimeSettingsFragment settings;
    public final SharedPreferences preferences;

    public SilentEndClickListener(SilentTimeSettingsFragment settings, SharedPreferences preferences) {
        this.settings = settings;
        this.preferences = preferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        new TimePickerDialog(this.settings.activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // The calendar is shared with the start listener, so formatting must come after
                // both set calls to reflect this pick.
                SilentEndClickListener.this.settings.calendar.set(Calendar.HOUR_OF_DAY, hour);
                SilentEndClickListener.this.settings.calendar.set(Calendar.MINUTE, minute);

                SilentTimeSettingsFragment.silentEnd = SilentTimeSettingsFragment.formatCalendar(SilentEndClickListener.this.settings);
                // The range keeps the existing start, e.g. start "23:00" and new end "07:30"
                // produce "23:00 ~ 07:30"; a range crossing midnight is stored just as picked.
                SilentTimeSettingsFragment.timeScope = SilentTimeSettingsFragment.silentBegin + " ~ " + SilentTimeSettingsFragment.silentEnd;

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("silent_end", SilentTimeSettingsFragment.formatCalendar(SilentEndClickListener.this.settings));
                editor.putString("time_scope", SilentTimeSettingsFragment.timeScope);
                // commit is synchronous, so the read below sees the new end; "08:00" applies only
                // when the key is absent.
                editor.commit();

                SilentEndClickListener.this.settings.silentEndPref.setSummary(SilentEndClickListener.this.preferences.getString("silent_end", "08:00"));
                SilentEndClickListener.this.settings.timeScopePref.setSummary(SilentTimeSettingsFragment.timeScope);
            }
        }, this.settings.hourOfDay, this.settings.minuteOfHour, true).show();
        return true;
    }
}
