package app.feed.card;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * Receives a card action with its data and adapter position.
 */
public interface FeedCallbacks {

    void onCardAction(CardActionName action, Object data, int position);

}
