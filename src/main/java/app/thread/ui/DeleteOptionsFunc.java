/*
 * First step of the topic-delete chain. call turns the extended flag into an Observable that, on
 * each subscription, builds and shows a dialog, then emits at most one Choice before completing.
 * Its output feeds DeleteTopicFunc. Because the dialogs are built inside the subscription, it has
 * to be subscribed on a thread that can show dialogs.
 */
package app.thread.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.boiseriders.R;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

/**
 * Asks how to delete the topic. True shows the form (reason, soft or hard, ban the starter) with
 * only the controls the forum supports; false a plain confirmation. Emits the choice, or nothing
 * when cancelled.
 */
public class DeleteOptionsFunc implements Func1<Boolean, Observable<DeleteOptionsFunc.Choice>> {

    /** Delete mode 1 is soft, 2 hard (permanent). */
    public static class Choice {
        public final String reason;
        /**
         * Either 1 or 2 as set by show; the plain confirmation always gives 1.
         */
        public final int mode;

        public Choice(String reason, int mode) {
            this.reason = reason;
            this.mode = mode;
        }
    }

    public final ThreadFragment fragment;

    public DeleteOptionsFunc(ThreadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Observable<Choice> call(Boolean extended) {
        return Observable.create(emitter -> show(extended, emitter), Emitter.BackpressureMode.BUFFER);
    }

    public final void show(boolean extended, Emitter<Choice> emitter) {
        if (!extended) {
            // Not cancelable, so the dialog closes only through a button, and every button
            // completes the emitter.
            new AlertDialog.Builder(fragment.activity).setTitle(fragment.activity.getString(R.string.delete_topic))
                    .setCancelable(false)
                    .setPositiveButton(fragment.activity.getString(R.string.submit), (dialog, which) -> {
                        // The plain confirmation sends an empty reason with soft mode.
                        emitter.onNext(new Choice("", 1));
                        emitter.onCompleted();
                    })
                    .setNegativeButton(fragment.activity.getString(R.string.cancel), (dialog, which) -> emitter.onCompleted())
                    .create().show();
            return;
        }
        LinearLayout layout = (LinearLayout) LayoutInflater.from(fragment.activity).inflate(R.layout.deletetopic, null);
        EditText reasonText = (EditText) layout.findViewById(R.id.delete_reason);
        RadioGroup deleteTypeGroup = (RadioGroup) layout.findViewById(R.id.delete_type);
        RadioButton softDelete = (RadioButton) layout.findViewById(R.id.soft_delete);
        RadioButton hardDelete = (RadioButton) layout.findViewById(R.id.hard_delete);
        CheckBox banBox = (CheckBox) layout.findViewById(R.id.delete_other_post);
        banBox.setText(fragment.activity.getString(R.string.ban) + " " + fragment.topic.getRealName());
        // Hidden controls are still read on submit: with the type group hidden, soft stays
        // checked, so the mode is 1.
        if (!fragment.forumStatus.isAdvanceDelete()) {
            deleteTypeGroup.setVisibility(View.GONE);
        }
        if (!fragment.forumStatus.isDeleteReason()) {
            reasonText.setVisibility(View.GONE);
        }
        if (!fragment.topic.isCanBan()) {
            banBox.setVisibility(View.GONE);
        }
        // Soft is preselected, so a submit without touching the type never deletes permanently.
        softDelete.setChecked(true);
        AlertDialog dialog = new AlertDialog.Builder(fragment.activity).setTitle(fragment.topic.getTitle())
                .setView(layout).setCancelable(false)
                .setPositiveButton(fragment.activity.getString(R.string.ForumMenuAdapter_topic_menu_delete), (d, which) -> {
                    // Hard checked gives mode 2, otherwise 1; the reason is sent as typed,
                    // possibly empty.
                    emitter.onNext(new Choice(reasonText.getText().toString(), hardDelete.isChecked() ? 2 : 1));
                    emitter.onCompleted();
                })
                .setNegativeButton(fragment.activity.getString(R.string.cancel), (d, which) -> emitter.onCompleted())
                .create();
        // Ticking ban closes this form and opens the ban dialog instead.
        banBox.setOnCheckedChangeListener((button, checked) -> {
            // Only ticking acts, not unticking. Completing with no Choice means no delete request
            // follows from this subscription.
            if (checked) {
                dialog.dismiss();
                emitter.onCompleted();
                fragment.showBanDialog(button, true);
            }
        });
        dialog.show();
    }
}
