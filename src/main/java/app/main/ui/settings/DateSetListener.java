package app.main.ui.settings;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;

import java.util.Locale;

import app.model.link.UserStats;

/**
 * Stores the picked birthday (yyyy-MM-dd) and sends it to the server through UserStats.
 */
public class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final MelvodexAccountSettingsActivity activity;

    public DateSetListener(MelvodexAccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        activity.birthYear = year;
        activity.birthMonth = month + 1;
        activity.birthDay = dayOfMonth;
        String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
        UserStats.getInstance(activity).setBirthday(date, "");
        activity.adapter.notifyItemChanged(activity.adapter.items.indexOf("birth"));
    }
}
