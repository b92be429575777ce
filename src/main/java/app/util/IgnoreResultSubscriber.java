/*
 * An rx Subscriber that discards every value, completion and error; the ForumManager passed to the
 * constructor is not kept.
 */
package app.util;

public class IgnoreResultSubscriber extends rx.Subscriber{
    public IgnoreResultSubscriber(ForumManager instance) {

    }

    @Override
    public void onCompleted() {
    }
    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object aBoolean) {
    }
}
