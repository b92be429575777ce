/*
 * Abstract adapter that only passes the activity and forum status on to BaseItemAdapter and adds
 * nothing of its own.
 */
package app.thread.ui;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;

import app.feed.card.BaseItemAdapter;

/**
 * The thread screen's card adapter type: BaseItemAdapter gives it the card-style loading row.
 */
public abstract class ThreadAdapter extends BaseItemAdapter {

    public ThreadAdapter(Activity activity, ForumStatus forumStatus) {
        super(activity, forumStatus);
    }
}
