/*
 * Marker type with no members. Both poll listeners cast it to PollExpirationCallback.
 */
package app.feed.menu;

public interface PollTarget {}
