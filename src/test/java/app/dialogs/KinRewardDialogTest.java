/*
 * Checks the task card inside KinRewardDialog. Each test builds a Task2 with a target of 5 and a
 * chosen amount of progress, shows the dialog, and then reads the progress text, the button label
 * and the title from dialog.taskView.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.forum.data.Task2;

import com.boiseriders.R;
import com.syledor.tapatalkpro.dialog.KinOpenFrom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The earn-task card: progress and the button's text follow the task's progress. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class KinRewardDialogTest {

    /**
     * The constant 5 is the target and current is the progress made so far; the assertions read
     * the pair back as "current/5".
     */
    private static Task2 task(int current, String rewardType) {
        return new Task2("t1", "Reply 5 times", "", "Make five replies", "s", 20, rewardType, 5, current, "post", "r");
    }

    @Test
    public void unfinishedTaskShowsProgressAndOk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KinRewardDialog dialog = new KinRewardDialog(activity, task(3, "kin"), KinOpenFrom.OPEN_FROM_TRIGGER);
        dialog.show();
        // With progress 3 of 5 the progress bar shows "3/5" and the button still reads OK.
        assertEquals("3/5", dialog.taskView.getProgressBar().text);
        assertEquals(activity.getString(R.string.ok), dialog.taskView.getButton().getText().toString());
        assertEquals("Reply 5 times", dialog.taskView.getTitleView().getText().toString());
    }

    @Test
    public void finishedVipTaskOffersVip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KinRewardDialog dialog = new KinRewardDialog(activity, task(5, "vip"), KinOpenFrom.OPEN_FROM_TRIGGER);
        dialog.show();
        // With progress 5 of 5 and reward type "vip", the button label changes from OK to the
        // get-VIP string.
        assertEquals(activity.getString(R.string.common_task_get_vip), dialog.taskView.getButton().getText().toString());
    }
}
