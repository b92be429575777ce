/*
 * Handles the outcome of a post deletion for a thread fragment. Both paths close the fragment's
 * progress dialog first. Success also shows a toast, marks the post as deleted, passes it to
 * updatePostRemoval and refreshes the list adapter.
 */
package app.thread.ui;

import android.widget.Toast;

import com.boiseriders.R;
import com.melvodex.postlib.model.PostData;

import app.core.StringUtils;
import app.post.action.DeletePostTask;

public class DeletePostCallback2 implements DeletePostTask.DeletePostCallback {

    public final ThreadFragment fragment;
    public final PostData post;

    public DeletePostCallback2(ThreadFragment fragment, PostData post) {
        this.fragment = fragment;
        this.post = post;
    }

    @Override
    public void onSuccess() {
        ThreadFragment.hideProgressDialog(fragment);
        Toast.makeText(this.fragment.activity, this.fragment.activity.getString(R.string.delete_post_successful_msg), Toast.LENGTH_LONG).show();
        this.post.isDeleted = true;
        this.fragment.updatePostRemoval(false, new PostData[]{this.post});
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String errorDetail) {
        ThreadFragment.hideProgressDialog(fragment);
        // An empty or missing error detail closes the dialog without any message.
        if (!StringUtils.isEmpty(errorDetail))
            Toast.makeText(this.fragment.activity, errorDetail, Toast.LENGTH_LONG).show();
    }
}
