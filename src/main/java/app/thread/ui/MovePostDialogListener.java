/*
 * Click handler for the move-post dialog. With a non-empty title it resets the fragment's views,
 * sends one movePost request per selected post through a fresh QuoteSender, and hides the progress
 * dialog; with an empty title it only shows a toast. Either way an active action mode is finished
 * afterwards.
 */
package app.thread.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.boiseriders.R;
import com.melvodex.postlib.model.PostData;

import app.follow.QuoteSender;

import java.util.ArrayList;

public class MovePostDialogListener implements DialogInterface.OnClickListener {

    public final ThreadFragment fragment;
    public final EditText titleInput;
    public final ArrayList posts;

    public MovePostDialogListener(ThreadFragment fragment, EditText titleInput, ArrayList posts) {
        this.fragment = fragment;
        this.titleInput = titleInput;
        this.posts = posts;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!titleInput.getText().toString().equals("")) {
            ThreadFragment.callResetViews(fragment);

            // The raw list is cast element by element, so any entry that is not a PostData throws
            // a ClassCastException here.
            for (PostData sp : (ArrayList<PostData>) posts) {
                QuoteSender qs = new QuoteSender(fragment.forumStatus, fragment.activity);
                qs.movePost(sp.getPostId(), null);
            }

            ThreadFragment.hideProgressDialog(fragment);
        } else {
            Toast.makeText(fragment.activity, fragment.activity.getResources().getString(R.string.move_post_new_title_toast), Toast.LENGTH_LONG).show();
        }

        if(fragment.actionMode != null) {
            fragment.actionMode.finish();
        }
    }
}
