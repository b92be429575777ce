/*
 * Opens a thread when a view is tapped. It clears the activity's onboardingFlag and wraps the
 * thread id and the text of content in a ThreadErrorEvent of kind "thread". It then passes that
 * event, with the fragment's activity and forum status, to FeedHelper.openGalleryTopic.
 */
package app.thread.ui;

import android.view.View;

import app.feed.card.ThreadErrorEvent;
import app.feed.helper.FeedHelper;

public class ThreadOpenClickListener implements View.OnClickListener {

    public final ThreadFragment fragment;
    public final int threadId;
    public final CharSequence content;

    public ThreadOpenClickListener(ThreadFragment threadFragment, int threadId, CharSequence content) {
        this.fragment = threadFragment;
        this.threadId = threadId;
        this.content = content;
    }


    @Override
    public void onClick(View v) {
        fragment.activity.onboardingFlag = false;
        ThreadErrorEvent ev = new ThreadErrorEvent("thread",
                threadId, content.toString());
        FeedHelper.openGalleryTopic(ev, fragment.activity, fragment.forumStatus);
    }
}
