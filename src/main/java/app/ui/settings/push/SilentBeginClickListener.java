/*
 * Opens a 24-hour time picker for the start of the silent period. A chosen time is written into
 * the fragment's shared calendar, formatted into the static silentBegin, and joined with silentEnd
 * into timeScope. Both values are saved to SharedPreferences and shown as the start and range
 * summaries.
 */
package app.ui.settings.push;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.TimePicker;

import java.util.Calendar;

public class SilentBeginClickListener implements Preference.OnPreferenceClickListener {
    public final SilentTimeSettingsFragment settings;
    public final SharedPreferences preferences;

    public SilentBeginClickListener(SilentTimeSettingsFragment settings, SharedPreferences preferences) {
        this.settings = settings;
        this.preferences = preferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        new TimePickerDialog(this.settings.activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // The calendar is shared with the end listener, so hour and minute are overwritten
                // before formatting; otherwise formatCalendar would show the other listener's last
                // pick.
                settings.calendar.set(Calendar.HOUR_OF_DAY, hour);
                settings.calendar.set(Calendar.MINUTE, minute);

                SilentTimeSettingsFragment.silentBegin = SilentTimeSettingsFragment.formatCalendar(settings);
                // The range joins the new start with the current end, e.g. begin "22:00" and end
                // "08:00" give "22:00 ~ 08:00".
                SilentTimeSettingsFragment.timeScope = SilentTimeSettingsFragment.silentBegin + " ~ " + SilentTimeSettingsFragment.silentEnd;

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("silent_begin", SilentTimeSettingsFragment.formatCalendar(settings));
                editor.putString("time_scope", SilentTimeSettingsFragment.timeScope);
                // commit writes synchronously, so the getString on the next line reads the new
                // value; "00:00" is only the fallback for a missing key.
                editor.commit();

                settings.silentStartPref.setSummary(preferences.getString("silent_begin", "00:00"));
                settings.timeScopePref.setSummary(SilentTimeSettingsFragment.timeScope);
            }
        }, this.settings.hourOfDay, this.settings.minuteOfHour, true).show();
        return true;
    }
}
