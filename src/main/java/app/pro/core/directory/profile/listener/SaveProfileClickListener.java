/*
 * Dialog button handler that opens the join screen with the entry-profile source and no extra
 * data. Unlike sign-out, it removes nothing stored, and the dialog closes on its own as an alert
 * button.
 */
package app.pro.core.directory.profile.listener;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

/**
 * A silent user keeps the profile by registering: the sign-up screen opens.
 */
public class SaveProfileClickListener implements DialogInterface.OnClickListener {
    public final EntryProfileFragment fragment;

    public SaveProfileClickListener(EntryProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ObJoinActivity.launch(fragment.activity, "data_from_entry_profile", null);
    }
}
