package d.a.a.c.tracking

import android.graphics.Rect

/**
 * Starts enabled, with empty rects, no items and an empty TagIndex. Only index can be reassigned.
 */
internal class ViewabilityState {
    /**
     * This defines whether or not this instance is currently enabled
     */
    val isEnabled: Boolean = true

    /**
     * The visible rect
     */
    val visibleRect: Rect = Rect()

    /**
     * The clip rect
     */
    val clipRect: Rect = Rect()

    /**
     * This is the list of items
     */
    val items: List<Any> = ArrayList<Any>()

    /**
     * This is the index of tags by key
     */
    var index: TagIndex = TagIndex()
}
