package app.init;

import com.syledor.tapatalkpro.MelvodexApp;

import rx.Subscriber;

/**
 * Simple subscriber which just consumes all emissions and ignores them.
 */
public class NoOpSubscriber<T> extends Subscriber<T> {

    /**
     * The argument is not used.
     */
    public NoOpSubscriber(MelvodexApp app) {

    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T callback) {
    }
}
