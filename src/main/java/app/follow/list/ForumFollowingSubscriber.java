/*
 * Forwards a forum following request to a FollowListCallback: each emitted list is passed on, and
 * an error becomes a null list so the screen still removes its loading indicators.
 */
package app.follow.list;

import com.melvodex.base.model.UserBean;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ForumFollowingSubscriber extends Subscriber {

    public final FollowListHelper.FollowListCallback callback;

    public ForumFollowingSubscriber(FollowListHelper followListHelper, FollowListHelper.FollowListCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (callback != null) callback.onFollowListLoaded(null);
    }

    @Override
    public void onNext(Object o) {
        // The raw emission is cast unchecked to a list of users.
        ArrayList<UserBean> userBeans = (ArrayList<UserBean>) o;
        if (callback != null) {
            callback.onFollowListLoaded((List<UserBean>) userBeans);
        }
    }
}
