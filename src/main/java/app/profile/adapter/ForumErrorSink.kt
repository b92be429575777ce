/*
 * Error callback for an Rx stream; casts the value to Throwable, nothing more.
 */
package app.profile.adapter

import rx.functions.Action1

object ForumErrorSink : Action1<Any> {
    override fun call(t: Any) {
        val e = t as Throwable
    }
}
