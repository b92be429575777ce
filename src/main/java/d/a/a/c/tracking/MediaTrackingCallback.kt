package d.a.a.c.tracking

import app.giphy.sdk.core.TrackingSettings
import app.giphy.sdk.core.network.api.MediaTrackingListener
import d.a.a.a.c.giphy.GifListResponse
import com.giphy.sdk.analytics.models.enums.EventType

/**
 * Adds tracking data to the media of a list response before passing it on to the completion
 * handler.
 */
internal class MediaTrackingCallback (
    /**
     * the event type whose ordinal is stored with each media item
     */
    private val eventType: EventType?,

    /**
     * This is used to determine if we include the event key as part of returned media objects or not
     */
    private val includeEventKey: Boolean,

    /**
     * This is used to determine if we include the item (tracking) key as part of returned media objects
     * or not.
     */
    private val includeTrackingKey: Boolean,

    /**
     * this is the action to call when the task is completed.
     */
    private val completionHandler: (GifListResponse?, Throwable?) -> Unit
) : MediaTrackingListener {
    override fun onResult(listResponse: Any?, e: Throwable?) {
        // A non-null result of another type throws ClassCastException here; null passes through.
        val response = listResponse as GifListResponse?
        val mediaItems = response?.data

        // Create or modify the existing user dictionaries and supplement new data, such as the
        // response key and the item's position
        if (response != null && mediaItems != null && response.meta != null) {
            // Items are tagged only when data and meta are both present; otherwise the response is
            // passed on unchanged.
            mediaItems.forEachIndexed { index, item ->
                val responseId = response.meta?.responseId

                // An existing user dictionary is reused, so keys already in it are kept.
                item.userDictionary = item.userDictionary ?: HashMap<String, String>().also {
                    item.userDictionary = it
                }

                // Skipped when meta has no responseId, so "rk" can be absent.
                responseId?.also {
                    item.userDictionary?.put("rk", it)
                }

                eventType?.also { type ->
                    item.userDictionary =
                        item.userDictionary ?: HashMap<String, String>().also {
                            item.userDictionary = it
                        }
                    // Stores the enum ordinal, so reordering EventType changes the stored values.
                    item.userDictionary?.put("etk", type.ordinal.toString())
                }

                if (includeEventKey) {
                    item.userDictionary =
                        item.userDictionary ?: HashMap<String, String>().also {
                            item.userDictionary = it
                        }
                    item.userDictionary?.put("iek", true.toString())
                }

                if (includeTrackingKey) {
                    item.userDictionary =
                        item.userDictionary ?: HashMap<String, String>().also {
                            item.userDictionary = it
                        }
                    item.userDictionary?.put("itk", true.toString())
                }

                // position of the item in the original data set
                val pos = response.pagination?.offset ?: 0

                // set the item's position
                item.userDictionary =
                    item.userDictionary ?: HashMap<String, String>().also {
                        item.userDictionary = it
                    }
                // The position is absolute: with a pagination offset of 25, the item at index 2
                // gets "pk" 27. Without pagination the offset counts as 0.
                val itemPosition: Number? = index + pos
                itemPosition?.also {
                    val itemPos = it.toInt()
                    item.userDictionary?.put("pk", itemPos.toString())
                }
            }
        }

        // Keeps only items whose tid is non-empty.
        val safeTrackedItems = response?.data?.filter { !it.bottleData?.tid.isNullOrEmpty() }

        safeTrackedItems?.forEach { item ->
            val settings = TrackingSettings
        }

        // Always called after tagging, even when the response is null or an error is given.
        completionHandler(response, e)
    }
}
