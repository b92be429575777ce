/*
 * Discards the Boolean from consuming a purchase after RestoreFlow's award succeeds.
 */
package app.vip.purchase

import rx.functions.Action1

internal object RestoreStatusIgnoreAction : Action1<Boolean> {
  override fun call(b: Boolean) {

  }
}
