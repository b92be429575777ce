/*
 * Receives the tag load started in WelcomeFragment and ignores every event; the fragment passed in
 * is not stored.
 */
package app.onboarding.welcome;

import java.util.ArrayList;

import rx.Subscriber;

public class NoOpSubscriber extends Subscriber {
    @SuppressWarnings("unused")
    public NoOpSubscriber(WelcomeFragment fragment) {
    }
    
    @Override
    public void onCompleted() {
    }
    
    @Override
    public void onError(Throwable e) {
    }
    
    @Override
    public void onNext(Object o) {
        ArrayList tags = (ArrayList) o;
    }
}
