/*
 * Keeps a shared map of TCF data callbacks keyed by random listener ids. addListener registers
 * callbacks, removeListener takes them out, and the companion notify sends fresh data to them.
 * addListener checks the version and callback type, opens consent storage and the database, reads
 * TC data, stores the callback under a new id set on that data, and answers at once.
 * removeListener reports true only when a string key matches a stored entry. notify rebuilds TC
 * data for each stored callback and tags each result with that callback's id.
 */
package com.selmemex.mobilesdk.model.tcfcommands

import android.content.Context
import androidx.preference.PreferenceManager
import com.selmemex.mobilesdk.SdkState
import com.selmemex.mobilesdk.database.DatabaseManager
import app.feed.helper.FeedHelper
import app.callback.tcf.BooleanCallback
import app.callback.tcf.TCDataCallback
import app.storage.ConsentSource
import java.util.UUID

internal class EventStatusListenerCommandHandler() {

    /**
     * Refers to the companion's map, so listeners added through any instance are the ones notify
     * iterates.
     */
    private var listenerCallbacks = callbackList

    suspend fun addListener(version: Int, _callback: Any?, context: Any?) {

        // Versions above 2 are rejected without invoking the callback at all.
        if (version > 2) {
            FeedHelper.logError(this, "__tcfapi: version is not supported.")
            return
        }

        if (_callback !is TCDataCallback) {
            FeedHelper.logError(this, "__tcfapi: getTCFData unexpected callback type.")
            return
        }
        val callback = _callback

        val consentSource = SdkState.context?.let {
            ConsentSource(PreferenceManager.getDefaultSharedPreferences(context as? Context))
        }
        val local = SdkState.context?.let { DatabaseManager(context as Context) }

        // Either is null only when SdkState.context is null; the caller then gets null data with a
        // false success flag.
        if (consentSource == null || local == null) {
            callback.onTCData(null, false)
            FeedHelper.logError(this, "Unable to access local storage.")
            return
        }

        val tc = TCDataHandler().getTcData(local, consentSource)
        // Only non-null data gets a listener id; when it is null the callback is not stored, yet
        // still receives null with true.
        if (tc != null) {
            val id = UUID.randomUUID().toString()
            tc.listenerId = id
            listenerCallbacks[id] = callback
        }

        callback.onTCData(tc, true)
    }

    fun removeListener(version: Int, _callback: Any?, _key: Any?) {

        if (version > 2) {
            FeedHelper.logError(this, "__tcfapi: version no supported.")
            return
        }

        if (_callback !is BooleanCallback) {
            FeedHelper.logError(this, "__tcfapi: removeEventListener unexpected callback type.")
            return
        }

        val callback = _callback

        if (_key !is String) {
            callback.onResult(false)
            FeedHelper.logError(this, "__tcfapi: key for event listener is null.")
            return
        }

        val key = _key as String
        // An unknown or already removed id yields false, so removing the same key twice reports
        // false the second time.
        if (!listenerCallbacks.containsKey(key)) {
            callback.onResult(false)
            FeedHelper.logError(this, "__tcfapi: callback with passed id doesn't exist.")
            return
        }

        listenerCallbacks.remove(key)
        callback.onResult(true)
    }

    companion object {
        var callbackList = mutableMapOf<String, TCDataCallback>()
        suspend fun notify(
            notifyListeners: Boolean,
            local: DatabaseManager?,
            consentSource: ConsentSource?
        ) {
            if (local == null) {
                return
            }
            if (consentSource == null) {
                return
            }

            FeedHelper.logDebug(this, "__tcfapi: Event happened, callbacks notified")

            // The debug line above is logged even when listeners are not to be notified.
            if (!notifyListeners) {
                return
            }

            for ((index, callback) in callbackList) {
                // Data is read again for each callback so each result carries its own listenerId.
                val tc = TCDataHandler().getTcData(local, consentSource)
                if (tc != null) {
                    tc.listenerId = index
                }
                callback.onTCData(tc, true)
            }
        }
    }
}
