/*
 * Login callback used before opening the poll screen. It stores the returned forum status on the
 * fragment, then opens ThreadPollActivity with that status's id and the fragment's topic, so the
 * status must be non-null.
 */
package app.thread.ui;

import com.syledor.tapatalkpro.forum.thread.ThreadPollActivity;
import com.melvodex.base.forum.ForumStatus;

import app.forum.join.ForumLoginHelper;

public class PollForumSelectListener implements ForumLoginHelper.LoginCallback {
    public final ThreadFragment fragment;


    public PollForumSelectListener(ThreadFragment threadFragment) {
        this.fragment = threadFragment;
    }

    @Override
    public void onLoginResult(boolean isSsoLogin, ForumStatus tmpForumStatus, String result, String ssoToken, boolean isPro) {
        fragment.forumStatus = tmpForumStatus;
        ThreadPollActivity.open(fragment.activity, tmpForumStatus.getId(), fragment.topic);
    }
}
