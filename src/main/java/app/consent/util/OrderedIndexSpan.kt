package app.consent.util

/**
 * Ordered span class with index value for list items
 * @param index The index value
 */
class OrderedIndexSpan(val index: Int) : SpanMarker
