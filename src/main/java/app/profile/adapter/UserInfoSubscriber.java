/*
 * Receives the user's UserBean and rebinds the header row from fragment.userBean. It hides the
 * loading view whether the load succeeds or fails.
 */
package app.profile.adapter;

import android.view.View;

import com.melvodex.base.model.UserBean;

import rx.Subscriber;

public class UserInfoSubscriber extends Subscriber {
    public final ProfileFragment fragment;

    public UserInfoSubscriber(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        fragment.loadingView.setVisibility(View.GONE);
        fragment.adapter.profileUser = fragment.userBean;
        fragment.adapter.notifyItemChanged(0);
    }

    @Override
    public void onNext(Object o) {
        UserBean bean = (UserBean) o;
        // A null bean keeps the previous userBean, which the header then shows; on error the same
        // rebind happens with whatever bean is held.
        if (bean != null) fragment.userBean = bean;
        fragment.loadingView.setVisibility(View.GONE);
        fragment.adapter.profileUser = fragment.userBean;
        fragment.adapter.notifyItemChanged(0);
    }
}
