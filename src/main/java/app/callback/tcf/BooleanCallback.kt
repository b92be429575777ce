/*
 * Internal callback that reports only whether an operation succeeded.
 */
package app.callback.tcf

internal interface BooleanCallback {
    fun onResult(success: Boolean)
}
