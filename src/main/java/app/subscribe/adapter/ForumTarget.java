package app.subscribe.adapter;

import com.melvodex.base.model.MelvodexForum;

import app.base.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * Holds the activity (weakly) and the forum that an unfollow operation works on.
 */
public class ForumTarget {
    /**
     * Held weakly so a pending unfollow does not keep the activity alive. It can read null by the
     * time the action runs.
     */
    public WeakReference<BaseActivity> forumRef;
    public MelvodexForum forum;

    public ForumTarget(BaseActivity forumRef, MelvodexForum forum) {
        this.forumRef = new WeakReference<>(forumRef);
        this.forum = forum;
    }
}
