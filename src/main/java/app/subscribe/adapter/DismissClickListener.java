/*
 * Negative button of the unfollow confirmation; it ignores the options dialog passed in and just
 * dismisses the clicked dialog.
 */
package app.subscribe.adapter;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(ForumOptionsDialog forumOptionsDialog) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
