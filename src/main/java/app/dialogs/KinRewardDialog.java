/*
 * A bottom-anchored, full-width dialog that shows one reward task's progress in a KinTaskView. The
 * constructor sets up the window. onCreate inflates the task view, then fills in the progress text
 * and bar, the description and the button label, depending on whether the task's progress ratio
 * has reached 1.0. show attaches a back-key dismiss listener only 500 ms after the dialog appears.
 */
package app.dialogs;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.boiseriders.R;
import com.syledor.tapatalkpro.dialog.KinOpenFrom;
import com.syledor.tapatalkpro.dialog.KinTaskView;

import app.core.StringUtils;
import app.forum.data.Task2;
import app.constants.UserSession;
import app.util.handler.RunnableScheduler;

import kotlin.text.StringsKt;

public class KinRewardDialog extends AppCompatDialog {

    public Activity activity;
    public Task2 task;
    public int viewType;
    public KinOpenFrom openFrom;

    public KinTaskView taskView;

    public KinRewardDialog(Activity context, Task2 task, KinOpenFrom openFrom) {
        super(context, R.style.KinRewardDialogStyle);
        activity = context;
        this.task = task;
        // viewType is public and is read only in onCreate. Any value other than 2 set before then
        // leaves the dialog with no content view.
        viewType = 2;
        this.openFrom = openFrom;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The dialog's current window attributes are copied first, so only gravity, size and
        // animation are overridden. The transparent background set below lets the layout draw its
        // own shape.
        params.copyFrom(this.getWindow().getAttributes());
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.KinRewardDialogAnimationStyle;

        this.getWindow().setAttributes(params);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (2 == viewType) {
            taskView = (KinTaskView) View.inflate(activity, R.layout.common_dialog_layout_kin_task, null);
            if (null != taskView) {
                setContentView(taskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The task view's callback closes this dialog. Which action in the view triggers
                // it is decided inside KinTaskView.
                taskView.setCallback(( v )-> KinRewardDialog.this.dismiss());
            }
        }

        // This guard covers both another viewType and a failed inflation, so every taskView call
        // below can assume a non-null view.
        if (2 != viewType || null == taskView) {
            return;
        }
        // Fill the task view with the task's progress, description and action text
        taskView.setTask(task);
        taskView.setKinOpenFrom(openFrom);
        taskView.refreshViews(false);
        // For example, a current progress of 3 and a target number of 5 show "3/5".
        taskView.getProgressBar().setText(task.getCurrentProgress() + "/" + task.getTargetNumber());
        taskView.getProgressBar().setPercent(task.getProgressRatio());
        // A ratio below 1.0 means the task is unfinished, and the button just reads OK. At 1.0 or
        // above, the ring-complete text is shown and the button offers the reward.
        if (task.getProgressRatio() < 1.0F) {
            // The action is compared case-insensitively. An upload_avatar task whose current
            // number is 1, for a user with a stored email, shows a confirm-email message instead
            // of the task description.
            if (StringsKt.equals("upload_avatar", task.getAction(), true) && task.getCurrentNumber() == 1
                    && StringUtils.isNotEmpty(UserSession.getInstance().getEmail())) {
                taskView.getDescriptionView().setText(Html.fromHtml(taskView.getResources()
                        .getString(R.string.common_kin_task_dialog_to_confirm_email) + "<br/><br/><b>"
                        + taskView.getResources().getString(R.string.common_kin_task_dialog_to_complete_the_ring)
                        + "</b>"));
            } else {
                taskView.getDescriptionView().setText(Html.fromHtml(task.getDescription() + "<br/><br/><b>"
                        + taskView.getResources().getString(R.string.common_kin_task_dialog_to_complete_the_ring)
                        + "</b>"));
            }
            taskView.getButton().setText(taskView.getResources().getString(R.string.ok));
        } else {
            taskView.getDescriptionView().setText(Html.fromHtml(task.getDescription() + "<br/><br/><b>"
                    + taskView.getResources().getString(R.string.common_kin_task_dialog_ring_complete) + "</b>"));
            // A reward type of "vip", in any letter case, gets the VIP label. Every other reward
            // type gets the kin label.
            if (StringsKt.equals("vip", task.getRewardType(), true)) {
                taskView.getButton().setText(taskView.getResources().getString(R.string.common_task_get_vip));
            } else {
                taskView.getButton().setText(taskView.getResources().getString(R.string.common_get_kin));
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Until the delayed listener is set, the back key gets the dialog's default handling.
        // After that, back dismisses the dialog and all other keys are consumed.
        new RunnableScheduler().postDelayed(()-> setOnKeyListener(new DismissOnBackKeyListener(this)),500 );
    }
}
