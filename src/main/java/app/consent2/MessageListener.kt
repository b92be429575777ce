/*
 * Callback for delivering either a message or an error string.
 */
package app.consent2

interface MessageListener {
    fun onMessage(message: String)

    fun onError(error: String)
}
