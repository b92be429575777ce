package app.thread.ui;

import android.widget.Toast;

import com.boiseriders.R;
import com.melvodex.postlib.model.PostData;

import app.core.StringUtils;
import app.post.action.DeletePostTask;

/**
 * Result of a delete with reason or mode. The post already left the list (hard delete) or was
 * redrawn as deleted, so only the dialog and the message remain.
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
    }

    @Override
    public void onError(String error) {
        ThreadFragment.hideProgressDialog(fragment);
        if (!StringUtils.isEmpty(error)) {
            Toast.makeText(fragment.activity, error, Toast.LENGTH_LONG).show();
        }
    }
}
