/*
 * Receives a follow request's ParseResult. When its complete flag is false, it shows the result
 * text, marks the profile as followed with one more follower, redraws the header row and
 * broadcasts a follow-list update message. Errors and completion are ignored.
 */
package app.profile.adapter;

import app.award.ParseResult;
import app.core.ToastUtils;
import app.util.ForumUtils;

import rx.Subscriber;

public class FollowResultSubscriber extends Subscriber {
    public final ProfileFragment fragment;

    public FollowResultSubscriber(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onNext(Object o) {
        ParseResult result = (ParseResult) o;
        if (!result.complete) {
            ToastUtils.showShort(fragment.baseActivity, result.text);
            fragment.userBean.setIsFollowing(true);
            fragment.userBean.setFollowerCount(fragment.userBean.getFollowerCount() + 1);
            fragment.adapter.profileUser = fragment.userBean;
            // Redraws only position 0, the row bound from adapter.profileUser.
            fragment.adapter.notifyItemChanged(0);
            ForumUtils.postMessage("com.syledor.tapatalkpro.activity|update_follow_user");
        }
    }
}
