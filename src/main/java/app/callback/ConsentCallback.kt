/*
 * Callback that reports whether a consent operation succeeded, with an optional error.
 */
package app.callback

import app.consent2.ErrorMessage

interface ConsentCallback {
    fun onResult(success : Boolean, error : ErrorMessage?)
}
