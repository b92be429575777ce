package app.ads.display;

import rx.functions.Action1;

/**
 * Copies each emitted Boolean into AdTargeting.facebookAppInstalled; a null or non-Boolean value throws
 * on the cast.
 */
public final class GdprFlagSetter implements Action1 {
  @Override public void call(Object b) {
    AdTargeting.facebookAppInstalled = (boolean) b;
  }
}
