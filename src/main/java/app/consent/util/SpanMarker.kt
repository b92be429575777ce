package app.consent.util

/**
 * Span marker interface
 */
interface SpanMarker
