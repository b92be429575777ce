/*
 * Routes calls to the exported __tcfapi entry point to TCF command handlers by command name,
 * passing the context from SdkState. Only apiVersion 2 is served. Any other version, and any
 * unrecognized command, is only logged, and the callback is never invoked for it.
 */
package com.selmemex.mobilesdk

import androidx.annotation.Keep
import com.selmemex.mobilesdk.model.TcfApiCommand
import com.selmemex.mobilesdk.model.tcfcommands.EventStatusListenerCommandHandler
import com.selmemex.mobilesdk.model.tcfcommands.PingReturnHandler
import com.selmemex.mobilesdk.model.tcfcommands.TCDataHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import app.feed.helper.FeedHelper.logError
import java.util.logging.Logger

/**
 * Kept at file level so listeners added by one call can still be reached when a later call removes
 * them.
 */
private val eventStatusListenerHandler = EventStatusListenerCommandHandler()

@Keep
@JvmName("__tcfapi")
fun TCFAPI(
    command: String,
    apiVersion: Int,
    parameter: Any?,
    callback: Any?
) {
    if (apiVersion == 2) {
        when (command) {
            // Runs on the Default dispatcher, so __tcfapi returns before the handler executes.
            TcfApiCommand.GET_TC_DATA.commandName -> CoroutineScope(Dispatchers.Default).launch {
                val tcDataHandler = TCDataHandler()
                tcDataHandler.executeCommand(parameter, callback, SdkState.context)
            }
            // Ping runs synchronously on the calling thread and is given no callback.
            TcfApiCommand.PING.commandName -> {
                val pingReturnHandler = PingReturnHandler()
                pingReturnHandler.executeCommand(parameter, SdkState.context)
            }
            TcfApiCommand.ADD_EVENT_LISTENER.commandName ->
                CoroutineScope(Dispatchers.Default).launch {
                eventStatusListenerHandler.addListener(
                    apiVersion,
                    parameter,
                    SdkState.context
                )
            }
            TcfApiCommand.REMOVE_EVENT_LISTENER.commandName ->
                eventStatusListenerHandler.removeListener(
                    apiVersion,
                    parameter,
                    callback
                )
            else -> logError(Logger.getLogger("__tcfapi"), "__tcfapi Unknown command.")
        }
    } else {
        logError(Logger.getLogger("__tcfapi"), "__tcfapi Unknown apiVersion.")
    }
}
