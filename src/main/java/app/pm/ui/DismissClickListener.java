/*
 * Dialog button listener whose only action is to dismiss the dialog that was clicked, whatever
 * button index is passed.
 */
package app.pm.ui;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

public class DismissClickListener implements DialogInterface.OnClickListener
{
    public final CreateMessageActivity activity;
    
    public DismissClickListener(final CreateMessageActivity owner)
    {
        this.activity = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
    }
}
