/*
 * Handles the result of the approve request sent by MemberListFragment.followUser, on the main
 * thread. If the response lacks the moderator login, it shows a login dialog whose callback saves
 * cookies and repeats followUser with the same user and flag. Otherwise a true result marks the
 * user approved with the "normal" identity and redraws the list.
 */
package app.member.list;

import com.melvodex.base.model.UserBean;

import app.forum.subscribe.ApproveUserRequest;
import app.feed.helper.FeedHelper;

import rx.functions.Action1;

public class FollowResultAction implements Action1 {

    public final MemberListFragment fragment;
    public final UserBean user;
    public final boolean follow;

    public FollowResultAction(MemberListFragment fragment, UserBean user, boolean follow) {
        this.fragment = fragment;
        this.user = user;
        this.follow = follow;
    }

    @Override
    public void call(Object o) {
        // The raw Action1 receives Object, so this cast relies on the observable emitting
        // ApproveUserResponse.
        ApproveUserRequest.ApproveUserResponse response = (ApproveUserRequest.ApproveUserResponse) o;
        if (!response.loginMod) {
            FeedHelper.buildLoginModDialog(fragment.host, fragment.forumStatus, fragment.new LoginFollowCallback(user, follow))
                    .show();
            return;
        }
        if (response.result) {
            user.setApproved(true);
            user.setUserIdentity("normal");
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
