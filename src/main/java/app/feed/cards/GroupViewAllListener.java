package app.feed.cards;

/**
 * Declares no methods, so implementers gain only the type.
 */
public interface GroupViewAllListener {
}
