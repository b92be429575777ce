/*
 * Single-method callback that receives a ping result, which may be null.
 */
package app.callback.tcf

import com.selmemex.mobilesdk.model.tcfcommands.PingReturn

fun interface PingCallback {
    fun onPing(ping: PingReturn?)
}
