/*
 * Drops errors from consuming a purchase in RestoreResultAction.
 */
package app.vip.purchase

import rx.functions.Action1

internal object SyncErrorIgnoreAction : Action1<Throwable> {
  override fun call(t: Throwable) = Unit
}
