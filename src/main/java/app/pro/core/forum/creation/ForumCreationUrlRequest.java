/*
 * Thin subclass of ForumCreator: request only forwards its callback to createForum, so both the
 * request and the handling of its result belong to the parent.
 */
package app.pro.core.forum.creation;

import android.content.Context;

import app.feed.forum.ForumCreator;

/**
 * Asks the backend to create a forum (ForumCreator); the returned link goes to the callback, or ""
 * when there is none.
 */
public class ForumCreationUrlRequest extends ForumCreator {

    public ForumCreationUrlRequest(Context context) {
        super(context);
    }

    public void request(final CreateCallback callback) {
        createForum(callback);
    }
}
