/*
 * Dialog button listener with an empty onClick, for buttons that need only the dialog's own
 * behaviour on click.
 */
package app.pm.ui;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

public class NoOpClickListener implements DialogInterface.OnClickListener
{
    public final CreateMessageActivity activity;
    
    public NoOpClickListener(final CreateMessageActivity owner)
    {
        this.activity = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
    }
}
