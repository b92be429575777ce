package app.feed.cards;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.feed.card.CardActionListener;

/**
 * Receives a card action with the card's adapter position.
 */
public interface CardListener extends CardActionListener {
    void onCardClick(CardActionName actionName, int position);

    /** The donation and forum update cards' more icons call it by this name. */
    @Override
    default void onCardAction(CardActionName action, int position) {
        onCardClick(action, position);
    }
}
