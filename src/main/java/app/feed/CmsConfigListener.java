package app.feed;

import com.melvodex.base.forum.ForumStatus;

import app.network.request.SessionReporter;

public class CmsConfigListener implements CmsConfigChecker.CmsConfigResult {
    public final ConfigLoader state;

    public CmsConfigListener(ConfigLoader state) {
        this.state = state;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            // create fs
            state.forumStatus = ForumStatus.initialForumStatus(state.target, state.forum, "");
            state.forumStatus.setIsOpen(true);
            state.listener.onForumStatusLoaded(state.forumStatus);
            new SessionReporter(state.target, state.forumStatus).reportSession(false, false, true);
        } else {
            state.listener.onLoadFailed("");
        }
    }
}
