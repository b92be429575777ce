/*
 * Receives an unfollow request's ParseResult. When its complete flag is false, it marks the
 * profile as not followed with one fewer follower, toasts the result text, redraws the header row
 * and broadcasts a follow-list update message. Errors and completion are ignored.
 */
package app.profile.adapter;

import android.widget.Toast;

import app.award.ParseResult;
import app.util.ForumUtils;

import rx.Subscriber;

public class UnfollowResultSubscriber extends Subscriber {
    public final ProfileFragment fragment;

    public UnfollowResultSubscriber(ProfileFragment fragment) {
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
            fragment.userBean.setIsFollowing(false);
            fragment.userBean.setFollowerCount(fragment.userBean.getFollowerCount() - 1);
            // String concatenation turns a null text into "null" rather than passing null.
            Toast.makeText(fragment.baseActivity, "" + result.text, Toast.LENGTH_SHORT).show();
            fragment.adapter.profileUser = fragment.userBean;
            fragment.adapter.notifyItemChanged(0);
            ForumUtils.postMessage("com.syledor.tapatalkpro.activity|update_follow_user");
        }
    }
}
