package app.feed.cards;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.feed.card.CardActionListener;
import app.feed.card.FeedCallbacks;

/**
 * Card clicks from the feed adapters. A card action (onCardAction / onAction) reaches the
 * host's primary-action handler: onCardPrimaryAction on the home feed, onCardClick on a forum
 * feed. Hosts override the ones they handle.
 */
public interface CardListener2 extends ActionHandler, FeedCallbacks, CardActionListener, CardListener {

    @Override
    default void onAction(CardActionName action, Object data, int adapterPosition) {
        onCardAction(action, data, adapterPosition);
    }

    @Override
    default void onCardAction(CardActionName action, Object data, int position) {
        onCardPrimaryAction(action, data, position);
        onCardClick(action, data, position);
    }

    /** A click by position only reaches onCardClick(action, position). */
    @Override
    default void onCardAction(CardActionName action, int position) {
        onCardClick(action, position);
    }

    default void onCardClick(CardActionName action, int position) {
    }

    default void onCardPrimaryAction(CardActionName action, Object data, int position) {
    }

    default void onCardCellAction(CardActionName action, Object data, int position) {
    }

    default void onCardTap(CardActionName action, Object data, int position) {
    }

    default void onCardSecondaryAction(CardActionName action, Object data, int position) {
    }

    default void onCardClick(CardActionName action, Object data, int position) {
    }

    default void onCardActionClick(CardActionName action, Object data, int position) {
    }

    default void onCardAllClick(CardActionName action, Object data, int position) {
    }
}
