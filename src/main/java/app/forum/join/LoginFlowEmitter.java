/*
 * Rx Emitter action that records a prompt for the forum's user and then shows an AlertDialog.
 * Three listener objects turn the dialog's buttons and its closing into emitter events.
 */
package app.forum.join;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.boiseriders.R;

import rx.Emitter;
import rx.functions.Action1;

/**
 * After a Melvodex ID login on a forum not yet tied to the ID, asks whether to use the ID's
 * profile (avatar) on the forum: OK emits true, cancelling emits false, closing completes. The
 * prompt is recorded as "userId-time" in connect_tid_prefs, so it is not asked again for 30 days.
 */
public class LoginFlowEmitter implements Action1<Emitter<Boolean>> {
    public final JoinForumFragment fragment;

    public LoginFlowEmitter(JoinForumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Emitter<Boolean> emitter) {
        Activity activity = fragment.activity;
        String forumId = String.valueOf(fragment.forumStatus.getId());
        // Entries are kept per forum id as one comma-separated string.
        String entries = activity.getSharedPreferences("connect_tid_prefs", Context.MODE_PRIVATE).getString(forumId, "");
        String entry = fragment.forumStatus.getUserId() + "-" + System.currentTimeMillis();
        // The new entry is appended, so "12-1000" becomes "12-1000,12-2000". It is written before
        // the dialog shows, so it counts even if the user just closes the dialog.
        activity.getSharedPreferences("connect_tid_prefs", Context.MODE_PRIVATE).edit()
                .putString(forumId, entries.isEmpty() ? entry : entries + "," + entry).apply();
        new AlertDialog.Builder(activity)
                .setTitle(fragment.forumStatus.melvodexForum.getName())
                .setMessage(R.string.connect_tid_message)
                .setPositiveButton(R.string.ok, new EmitterClickListener(this, emitter))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(new CancelEmitterListener(this, emitter))
                .setOnDismissListener(new DismissEmitterListener(this, emitter))
                .show();
    }
}
