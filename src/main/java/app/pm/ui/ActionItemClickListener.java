package app.pm.ui;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

import ui.topic.list.MenuItemAdapter;

/**
 * Listener for menu item actions
 */
public class ActionItemClickListener implements DialogInterface.OnClickListener
{
    /** action menu */
    public final MenuItemAdapter actions;
    /** activity instance */
    public final CreateMessageActivity activity;

    /**
     * constructor
     *
     * @param owner of listener
     * @param actions to choose from
     */
    public ActionItemClickListener(final CreateMessageActivity owner, final MenuItemAdapter actions)
    {
        this.activity = owner;
        this.actions = actions;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        // which indexes actions.actions, so that list must keep the same order as the rows shown
        // in the dialog.
        final String actionType = actions.actions.get(which);
        CreateMessageActivity.handleAction(activity, actionType);
    }
}
