/*
 * Opens the options dialog for the fragment's message, titled with its subject and built from the
 * pm_message_dialog layout with reply, reply-all and forward rows. A listener from this package is
 * set on each visible row, and the created dialog is kept on the fragment so those listeners can
 * dismiss it after acting.
 */
package app.pm.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.boiseriders.R;

public class MessageOptionsClickListener implements View.OnClickListener
{
    /** owner instance */
    public final PrivateMessageFragment owner;
  
    /**
     * constructor
     *
     * @param owner of listener
     */
    public MessageOptionsClickListener(final PrivateMessageFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setTitle(owner.message.getMsgSubject());
        final View dialogView = LayoutInflater.from(owner.activity).inflate(R.layout.pm_message_dialog, null);
        final LinearLayout reply = (LinearLayout) dialogView.findViewById(R.id.pm_content_reply);
        final LinearLayout replyAll = (LinearLayout) dialogView.findViewById(R.id.pm_content_replyall);
        final LinearLayout forward = (LinearLayout) dialogView.findViewById(R.id.pm_content_forward);
        // When the fragment hides reply-all, the row is gone and gets no listener.
        if (owner.replyAllHidden) {
            replyAll.setVisibility(View.GONE);
        } else {
            replyAll.setVisibility(View.VISIBLE);
            replyAll.setOnClickListener(new ForwardClickListener(owner));
        }
        reply.setOnClickListener(new ReplyClickListener(owner));
        forward.setOnClickListener(new DeleteMessageClickListener(owner));
        // Stored on the fragment before showing; the row listeners check owner.alertDialog and
        // dismiss it.
        builder.setView(dialogView);
        (owner.alertDialog = builder.create()).show();
    }
}
