/*
 * Base for presenters that fill a MediaSearchView, reached through WeakRefHolder's getTarget;
 * subclasses implement search.
 */
package app.forum.topic.ui;

import app.util.ref.WeakRefHolder;

public abstract class MediaSearchPresenter extends WeakRefHolder<MediaSearchView> {

    public MediaSearchPresenter(MediaSearchView target) {
        super(target);
    }

    public abstract void search(String query, boolean append);
}
