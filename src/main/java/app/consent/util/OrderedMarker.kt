package app.consent.util

/**
 * Marks where a bulleted list item starts
 */
class OrderedMarker : SpanMarker
