/*
 * Maps each TCF API command to the string name it is called by.
 */
package com.selmemex.mobilesdk.model

enum class TcfApiCommand(val commandName: String) {
    GET_TC_DATA("getTCData"),
    PING("ping"),
    ADD_EVENT_LISTENER("addEventListener"),
    REMOVE_EVENT_LISTENER("removeEventListener")
}
