/*
 * RxJava subscriber that ignores completion and errors and casts each received item to Boolean,
 * throwing ClassCastException for other types.
 */
package app.subscription;

import rx.Subscriber;

public final class BooleanSubscriber extends Subscriber {

  @Override
  public void onCompleted() {
  }

  @Override
  public void onError(Throwable t) {
  }

  @Override
  public void onNext(Object t) {
    Boolean result = (Boolean) t;
  }
}
