/*
 * Single-method callback that reports a yes-or-no outcome to its caller.
 */
package app.dialogs

interface ResultCallback {
    fun onResult(result: Boolean)
}
