/*
 * Resets the new-topic body to its default text and drops all attachments, but only when there is
 * at least one attachment; otherwise the tap does nothing.
 */
package app.forum.topic.ui;

import android.view.View;
import android.widget.EditText;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

import app.util.ForumUtils;

public class ResetContentClickListener implements View.OnClickListener {

    public final CreateTopicActivity activity;

    public ResetContentClickListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ForumUtils.isCollectionEmpty(activity.attachments)) {
            return;
        }

        activity.contentEditText.setText(activity.getDefaultContent(true));
        activity.contentEditText.requestFocus();
        EditText contentEditText = activity.contentEditText;
        // The selection is set after the text is replaced, so the cursor lands at the end of the
        // new text.
        contentEditText.setSelection(contentEditText.getText().length());

        activity.attachments.clear();
        activity.attachmentContainer.removeAllViews();
        activity.attachmentContainer.setVisibility(View.GONE);

        ForumUtils.showKeyboardForView(activity.activity, activity.contentEditText);
    }
}
