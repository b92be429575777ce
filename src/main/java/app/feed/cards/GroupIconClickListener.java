package app.feed.cards;

/**
 * Marker interface with no methods to implement.
 */
public interface GroupIconClickListener {

}
