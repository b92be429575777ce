/*
 * Stores the loaded user as the fragment's userBean, which ReplyClickListener reads for the auid;
 * completion and errors are ignored, so userBean keeps its earlier value on failure.
 */
package app.pm.ui;

import com.melvodex.base.model.UserBean;

import rx.Subscriber;

public class UserLoadSubscriber extends Subscriber {
    /** owner instance */
    public final PrivateMessageFragment owner;


    /**
     * constructor
     *
     * @param owner of subscriber
     */
    public UserLoadSubscriber(final PrivateMessageFragment owner) {
        super();
        this.owner = owner;
    }


    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(final Throwable e) {
    }

    @Override
    public void onNext(final Object msg) {
        final UserBean userBean = (UserBean) msg;
        owner.userBean= userBean;
    }
}
