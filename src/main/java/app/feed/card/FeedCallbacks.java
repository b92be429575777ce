package app.feed.card;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * Receives a card action with its data and adapter position.
 */
public interface FeedCallbacks {

    void onCardAction(CardActionName action, Object data, int position);

    /** FeedCardAdapter's name for it; a feed screen (FeedActionListener) takes it as a card's more icon. */
    default void onCallback(CardActionName action, Object data, int position) {
        onCardAction(action, data, position);
    }

}
