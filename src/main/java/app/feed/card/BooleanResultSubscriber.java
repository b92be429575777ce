/*
 * RxJava subscriber that calls unbind on its callback when a request emits true; false values,
 * errors and completion are all ignored.
 */
package app.feed.card;

import app.card.ActionCallback;

import rx.Subscriber;

/**
 * Subscriber for specifically boolean request results.
 */
public final class BooleanResultSubscriber extends Subscriber {
  public final ActionCallback callback;

  public BooleanResultSubscriber(ActionCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onCompleted() {
    // No-op.
  }

  @Override
  public void onError(Throwable e) {
    // No-op.
  }

  @Override
  public void onNext(Object o) {
    // Each emitted item is unboxed as a Boolean.
    final boolean isSuccess = ((Boolean) o);
    if (isSuccess) {
      this.callback.unbind();
    }
  }
}
