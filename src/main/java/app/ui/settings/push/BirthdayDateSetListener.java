/*
 * Stores a birth date picked in a date dialog on the account settings activity, saves it as the
 * user's birthday, then refreshes only the "birth" row and confirms with a toast.
 */
package app.ui.settings.push;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.boiseriders.R;
import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;

import app.core.DateUtils;
import app.core.ToastUtils;
import app.model.link.UserStats;

public class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final MelvodexAccountSettingsActivity activity;

    public BirthdayDateSetListener(MelvodexAccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        this.activity.birthYear = year;
        // DatePicker months are zero-based, so March arrives as 2 and is stored as 3; formatDate
        // receives this one-based value.
        this.activity.birthMonth = month + 1;
        this.activity.birthDay = dayOfMonth;

        String formattedBirthday = DateUtils.formatDate("", year, activity.birthMonth, dayOfMonth);
        UserStats.getInstance(this.activity.self).setBirthday(formattedBirthday, "");

        // The row is found by its "birth" key in the adapter's item list, so only that row is
        // rebound.
        int index = this.activity.adapter.items.indexOf("birth");
        this.activity.adapter.notifyItemChanged(index);

        ToastUtils.showMessage(this.activity.self.getString(R.string.birthday_update_success));
    }
}
