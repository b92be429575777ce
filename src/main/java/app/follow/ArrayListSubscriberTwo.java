/*
 * Subscriber that casts each emitted item to a list of users and does nothing on completion or
 * error; the owner argument is not stored.
 */
package app.follow;

import com.melvodex.base.model.UserBean;

import java.util.ArrayList;

import rx.Subscriber;

public class ArrayListSubscriberTwo extends Subscriber {
    public ArrayListSubscriberTwo(ProfileFollowChecker owner) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object o) {
        ArrayList<UserBean> v = (ArrayList) o;

    }
}
