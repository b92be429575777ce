/*
 * Offers a small bottom toast-style dialog when the user's action earns a reward task. The
 * constructor asks KinManager for the best offer for the action. If one exists, it sets the task's
 * current number to its target, records a per-task flag in the default shared preferences under an
 * action-specific prefix, and builds a KinToastDialog. showIfOffered shows that dialog. A tap on
 * its button closes it and opens a KinRewardDialog for the same task.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.dialog.KinOpenFrom;

import app.forum.data.Task2;
import app.kin.offers.KinManager;
import app.preferences.KinStatsHelper;
import app.util2.AnalyticsHelper;

public class LikeTipDialog {
    public Activity activity;
    public KinToastDialog dialog;

    /**
     * Looks up the best offer for the action, using the user's like-post count. If none is found,
     * dialog stays null and showIfOffered() returns false.
     */
    public LikeTipDialog(Activity activity, String action) {
        this.activity = activity;
        KinManager kinManager = KinManager.getInstance();
        // The like-post count from KinStatsHelper is passed for every action, including new_topic
        // and post.
        Task2 task = kinManager.findBestOffer(action, KinStatsHelper.getKinLikePostCount(activity));
        if (task == null) {
            return;
        }
        // The task's current number is made equal to its target before either dialog receives the
        // task.
        task.setCurrentNumber(task.getTargetNumber());
        // action must not be null, because a switch on a null String throws NullPointerException.
        // Actions other than the three listed record no flag but still get a dialog.
        switch (action) {
            case "like_post":
                AnalyticsHelper.putBooleanConcatKey("Kin_already_show_toast_for_like",
                        task.getTaskId() , PreferenceManager.getDefaultSharedPreferences(activity).edit(), true);
                break;
            case "new_topic":
                AnalyticsHelper.putBooleanConcatKey("Kin_already_show_toast_for_topic",
                        task.getTaskId() , PreferenceManager.getDefaultSharedPreferences(activity).edit(), true);
                break;
            case "post":
                AnalyticsHelper.putBooleanConcatKey("Kin_already_show_toast_for_replies",
                        task.getTaskId() , PreferenceManager.getDefaultSharedPreferences(activity).edit(), true);
                break;
        }
        dialog = new KinToastDialog(activity, task);

    }

    /**
     * Returns true only when the constructor found an offer and built the dialog. Otherwise it
     * returns false and shows nothing.
     */
    public Boolean showIfOffered() {
        if(dialog!=null){
            dialog.show();
            return true;
        }else
            return false;
    }


    /**
     * An inner, non-static class, so it uses the outer activity to inflate its layout and to open
     * the reward dialog.
     */
    public class KinToastDialog extends Dialog implements View.OnClickListener {
        public Task2 task;

        public KinToastDialog(Context context, Task2 task) {
            super(context);
            this.task = task;

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(this.getWindow().getAttributes());
            params.gravity = Gravity.BOTTOM;
            // Unlike KinRewardDialog, the window wraps its content in both directions and sits at
            // the bottom with a transparent background.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            this.getWindow().setAttributes(params);
            this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        @Override
        public void onClick(View v) {
            dismiss();
            // The toast is dismissed before the reward dialog opens, so the two are not shown
            // together. The reward dialog is marked as opened from a trigger.
            new KinRewardDialog(activity, task, KinOpenFrom.OPEN_FROM_TRIGGER).show();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LayoutInflater inf = LayoutInflater.from(activity);
            View v = inf.inflate(R.layout.layout_toast_view_kin, null, false);
            setContentView(v);

            TextView textView = v.findViewById(com.facebook.R.id.text);
            View btnView = v.findViewById(R.id.view_btn);
            btnView.setOnClickListener(this);

            // An action outside these cases leaves the layout's default text unchanged.
            switch (task.getAction()) {
                case "like_post":
                    textView.setText(activity.getString(R.string.common_task_reach_like_posts, task.getTargetNumber(), task.getRewardCount()));
                    break;
                case "new_topic":
                    // A target of 1 uses the singular text with no arguments. For example, a
                    // target of 3 with a reward count of 10 fills the plural text with 3 and 10.
                    if (task.getTargetNumber() == 1) {
                        textView.setText(activity.getString(R.string.common_task_reach_start_new_topic));
                    } else {
                        textView.setText(activity.getString(R.string.common_task_reach_start_new_topics, task.getTargetNumber(), task.getRewardCount()));
                    }
                    break;
                case "post":
                    textView.setText(activity.getString(R.string.common_task_reach_making_replies, task.getTargetNumber(), task.getRewardCount()));
                    break;
            }
        }

    }
}
