// Stand-in for the Giphy SDK's EventType (in com.giphy.sdk:ui, not served by the registry; the
// served core 1.0.2 lacks it): which kind of request a result came from.
package com.giphy.sdk.analytics.models.enums;

public enum EventType {
    GIF_TRENDING,
    GIF_SEARCH,
    GIF_RELATED,
    TEXT_TRENDING,
    TEXT_SEARCH,
    EMOJI
}
