/*
 * Looks up the package com.facebook.katana through PackageManager, emits true if found and false
 * otherwise, then completes; any lookup exception, such as NameNotFoundException, is logged and
 * counts as not installed.
 */
package app.ads.display;

import android.content.Context;
import android.content.pm.PackageInfo;

import rx.Emitter;
import rx.functions.Action1;

public final class FacebookInstalledCheck implements Action1 {

  public final Context context;

  public FacebookInstalledCheck(Context context) {
    this.context = context;
  }

  @Override public void call(Object param) {
    Emitter emitter = (Emitter) param;
    PackageInfo info = null;
    try {
      info = context.getPackageManager()
          .getPackageInfo("com.facebook.katana", 0);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (info == null) {
      emitter.onNext(false);
    } else {
      emitter.onNext(true);
    }
    emitter.onCompleted();
  }
}
