/*
 * Receives the forum status for a user's topic list. A non-null status is stored on the fragment,
 * and the first page of topics is then requested. An error only hides the progress view, if there
 * is one.
 */
package app.profile.adapter;

import android.view.View;

import com.melvodex.base.forum.ForumStatus;

import rx.Subscriber;

/**
 * The forum status of a user's topic list has loaded: the first page of topics is asked for.
 */
public class ForumStatusSubscriber extends Subscriber<ForumStatus> {
    public final UserTopicsFragment fragment;

    public ForumStatusSubscriber(UserTopicsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (fragment.progressView != null) {
            fragment.progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNext(ForumStatus status) {
        // A null status keeps the fragment's earlier status, and topics are still loaded with it.
        if (status != null) {
            fragment.forumStatus = status;
        }
        fragment.loadTopics(true);
    }
}
