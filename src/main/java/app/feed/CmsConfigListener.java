/*
 * Completes a ConfigLoader once the CMS config check reports its result, either filling in the
 * loader's forum status or reporting failure.
 */
package app.feed;

import com.melvodex.base.forum.ForumStatus;

import app.network.request.SessionReporter;

public class CmsConfigListener implements CmsConfigChecker.CmsConfigResult {
    public final ConfigLoader loader;

    public CmsConfigListener(ConfigLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResult(boolean result) {
        // On success the listener gets the status before the session is reported, and failure
        // passes an empty message. loader.listener must be set beforehand, since neither branch
        // checks it.
        if (result) {
            // create fs
            loader.forumStatus = ForumStatus.initialForumStatus(loader.target, loader.forum, "");
            loader.forumStatus.setIsOpen(true);
            loader.listener.onForumStatusLoaded(loader.forumStatus);
            new SessionReporter(loader.target, loader.forumStatus).reportSession(false, false, true);
        } else {
            loader.listener.onLoadFailed("");
        }
    }
}
