package app.profile.adapter;

import com.melvodex.base.model.UserBean;

import rx.Subscriber;

/**
 * Receives the follow state of the profile's user (user/follow/check) and redraws the header.
 */
public class FollowUserSubscriber extends Subscriber<UserBean> {
    public final ProfileFragment fragment;

    public FollowUserSubscriber(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(UserBean user) {
        if (user == null) {
            return;
        }
        fragment.userBean = user;
        fragment.adapter.profileUser = user;
        fragment.adapter.notifyDataSetChanged();
    }
}
