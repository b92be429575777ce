/*
 * Rx error action that casts the received value to Throwable and returns.
 */
package app.profile.avatar.upload

import rx.functions.Action1

object AvatarErrorHandler : Action1<Any> {
    override fun call(t: Any) {
        val throwable = t as Throwable
    }
}
