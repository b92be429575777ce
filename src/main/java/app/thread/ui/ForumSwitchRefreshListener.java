/*
 * Login callback that replaces the fragment's forumStatus with the status returned by the login
 * and then calls openUpload, so the upload runs against that new status; the other login results
 * are ignored.
 */
package app.thread.ui;

import com.melvodex.base.forum.ForumStatus;

import app.forum.join.ForumLoginHelper;

public class ForumSwitchRefreshListener implements ForumLoginHelper.LoginCallback {
    public final ThreadFragment fragment;

    public ForumSwitchRefreshListener(ThreadFragment threadFragment) {
        this.fragment = threadFragment;
    }

    @Override
    public void onLoginResult(boolean isSsoLogin, ForumStatus tmpForumStatus, String result, String ssoToken, boolean isPro) {
        fragment.forumStatus = tmpForumStatus;
        fragment.openUpload();
    }
}
