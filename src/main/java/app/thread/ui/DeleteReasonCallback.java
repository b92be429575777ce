/*
 * Delete-post result handler: both outcomes first hide the fragment's progress dialog and then
 * report to the user. Only a soft delete touches the post and the adapter.
 */
package app.thread.ui;

import android.widget.Toast;

import com.boiseriders.R;
import com.melvodex.postlib.model.PostData;

import app.core.StringUtils;
import app.post.action.DeletePostTask;

/**
 * Result of a delete with reason or mode. A hard-deleted post already left the list; a soft-deleted
 * one is marked deleted and redrawn, as DeletePostCallback2 does.
 */
public class DeleteReasonCallback implements DeletePostTask.DeletePostCallback {

    public final ThreadFragment fragment;
    public final PostData post;
    public final boolean isHard;

    public DeleteReasonCallback(ThreadFragment fragment, PostData post, boolean isHard) {
        this.fragment = fragment;
        this.post = post;
        this.isHard = isHard;
    }

    @Override
    public void onSuccess() {
        ThreadFragment.hideProgressDialog(fragment);
        Toast.makeText(fragment.activity, fragment.activity.getString(R.string.delete_post_successful_msg), Toast.LENGTH_LONG).show();
        // A soft-deleted post stays in the list flagged as deleted, and notifyDataSetChanged
        // redraws it.
        if (!isHard) {
            post.isDeleted = true;
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String error) {
        ThreadFragment.hideProgressDialog(fragment);
        // An empty error only hides the dialog, with no toast.
        if (!StringUtils.isEmpty(error)) {
            Toast.makeText(fragment.activity, error, Toast.LENGTH_LONG).show();
        }
    }
}
