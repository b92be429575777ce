/*
 * Single-method callback that receives TC data, which may be null, plus a success flag.
 */
package app.callback.tcf

import com.selmemex.mobilesdk.model.tcfcommands.TCData

fun interface TCDataCallback {
    fun onTCData(tcData: TCData?, success: Boolean)
}
