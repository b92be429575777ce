/*
 * Applies the poll length chosen in CreatePollActivity. It shows the chosen label in pollTimeView
 * and stores in timeLength the duration from now to the matching end date. PollOptionListener
 * records the chosen index, so it must run before this handler reads it.
 */
package app.feed.menu;

import android.content.DialogInterface;
import android.view.View;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

import app.core.DateUtils;
import app.forum.poll.PollExpirationCallback;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public final class PollDurationListener implements DialogInterface.OnClickListener {

    public final PollTarget target;

    public PollDurationListener(PollTarget target) {
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null target does nothing. Any other target must be a PollExpirationCallback or the
        // cast fails.
        if (target == null)
            return;

        PollExpirationCallback callback = (PollExpirationCallback) target;
        callback.activity.pollTimeView.setVisibility(View.VISIBLE);
        CreatePollActivity activity = callback.activity;
        // selectedTimeIndex must be a valid index into expirationTimes.
        activity.pollTimeView.setText(activity.expirationTimes[activity.selectedTimeIndex]);
        try {
            Date now = new Date();
            // Offset from today for the chosen duration option
            int years = 0;
            int months = 0;
            int days = 0;
            // Indexes 1 to 9 add days, 10 to 15 add months, and 16 and 17 add years. Index 0 or
            // any unlisted index adds nothing, so the end date is about now.
            switch (activity.selectedTimeIndex) {
                case 1:
                    days = 1;
                    break;
                case 2:
                    days = 2;
                    break;
                case 3:
                    days = 3;
                    break;
                case 4:
                    days = 4;
                    break;
                case 5:
                    days = 5;
                    break;
                case 6:
                    days = 6;
                    break;
                case 7:
                    days = 7;
                    break;
                case 8:
                    days = 14;
                    break;
                case 9:
                    days = 21;
                    break;
                case 10:
                    months = 1;
                    break;
                case 11:
                    months = 2;
                    break;
                case 12:
                    months = 3;
                    break;
                case 13:
                    months = 4;
                    break;
                case 14:
                    months = 5;
                    break;
                case 15:
                    months = 6;
                    break;
                case 16:
                    years = 1;
                    break;
                case 17:
                    years = 2;
                    break;
                default:
                    break;
            }
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            // Calendar is lenient, so overflow rolls forward. On the 28th of a 30-day month, index
            // 7 gives day 35, which becomes the 5th of the next month; months past December move
            // into the next year. The hour and minute stay those of the current time.
            calendar.set(calendar.get(Calendar.YEAR) + years, month + months, day + days);
            activity.timeLength = DateUtils.getDuration(now, new Date(calendar.getTimeInMillis()));
        } catch (ParseException e) {
            // A ParseException from the duration calculation is only printed. The label has
            // already been set, but timeLength keeps its old value.
            e.printStackTrace();
        }
    }
}
