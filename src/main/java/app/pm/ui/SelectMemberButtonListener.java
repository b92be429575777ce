/*
 * On click, starts GroupSelectMemberToMessageActivity for the composer's forum, with the
 * composer's current selectedUsers list and the value 6; the clicked view itself is not examined.
 */
package app.pm.ui;

import android.view.View;

import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.forum.search.GroupSelectMemberToMessageActivity;

public class SelectMemberButtonListener implements View.OnClickListener
{
    /** activity instance */
    public final CreateMessageActivity activity;

    /**
     * constructor
     */
    public SelectMemberButtonListener(final CreateMessageActivity owner)
    {
        this.activity = owner;
    }


    @Override
    public void onClick(final View v)
    {
        GroupSelectMemberToMessageActivity.start(activity,
            activity.forumStatus.melvodexForum,
            activity.selectedUsers, 6);
    }
}
