/*
 * Final step of the delete chain, receiving DeleteTopicFunc's Boolean.
 */
package app.thread.ui;

import android.widget.Toast;

import com.boiseriders.R;

import rx.Subscriber;

/**
 * Marks the topic deleted on the screen once the forum confirms the delete.
 */
public class DeleteTopicSubscriber extends Subscriber<Boolean> {

    public final ThreadFragment fragment;

    public DeleteTopicSubscriber(ThreadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(Boolean deleted) {
        // False leaves the screen unchanged and shows nothing.
        if (deleted) {
            fragment.topic.setDeleted(true);
            fragment.updateDeletedState();
            Toast.makeText(fragment.activity, fragment.activity.getString(R.string.delete_successful_msg), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onCompleted() {
    }
}
