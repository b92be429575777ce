package app.feed.cards;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * Receives a card action with the card's adapter position.
 */
public interface CardListener {
    void onCardClick(CardActionName actionName, int position);
}
